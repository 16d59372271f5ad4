package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.model.NGGeneralDictionary;

/**
 * Spinner of one NGGeneralDictionary group in sortOrder, shown by dictValue.
 */
public class GeneralDictionaryAdapter extends LabelArrayAdapter<NGGeneralDictionary> {

    public GeneralDictionaryAdapter(String dictGroup) {
        this(dictGroup, false);
    }

    /**
     * withEmpty puts a "-" entry first, which stands for no choice.
     */
    public GeneralDictionaryAdapter(String dictGroup, boolean withEmpty) {
        super(android.R.layout.simple_spinner_item);
        if (withEmpty) {
            NGGeneralDictionary empty = new NGGeneralDictionary();
            empty.dictValue = "-";
            add(empty);
        }
        addAll(NGGeneralDictionary.findByGroup(dictGroup));
    }

    /**
     * -1 when no entry has this key.
     */
    public int getPositionByDictKey(String dictKey) {
        return positionOf(item -> item.dictKey, dictKey);
    }

    /**
     * -1 when no entry has this value.
     */
    public int getPositionByDictValue(String dictValue) {
        return positionOf(item -> item.dictValue, dictValue);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(NGGeneralDictionary item) {
        return item.dictValue;
    }
}
