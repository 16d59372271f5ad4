package com.cyvenia.tablet.adapter;

import com.cyvenia.tablet.model.Dictionary;

/**
 * Spinner of one Dictionary group in sortOrder, shown by dictValue.
 */
public class DictionaryAdapter extends LabelArrayAdapter<Dictionary> {

    public DictionaryAdapter(String dictGroup) {
        this(dictGroup, false);
    }

    /**
     * nonNegativeOnly drops the entries with negative keys.
     */
    public DictionaryAdapter(String dictGroup, boolean nonNegativeOnly) {
        super(android.R.layout.simple_spinner_item);
        addAll(Dictionary.findByGroup(dictGroup, nonNegativeOnly));
    }

    /**
     * -1 when no entry has this key.
     */
    public int getPositionByDictKey(String dictKey) {
        return positionOf(item -> item.dictKey, dictKey);
    }

    public void removeItem(String dictKey) {
        int position = getPositionByDictKey(dictKey);
        if (position >= 0) remove(getItem(position));
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    protected CharSequence getLabel(Dictionary item) {
        return item.dictValue;
    }
}
