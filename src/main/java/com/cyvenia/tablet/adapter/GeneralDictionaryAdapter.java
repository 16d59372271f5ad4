package com.cyvenia.tablet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Spinner of one NGGeneralDictionary group in sortOrder, shown by dictValue.
 */
public class GeneralDictionaryAdapter extends ArrayAdapter<NGGeneralDictionary> {

    public GeneralDictionaryAdapter(String dictGroup) {
        this(dictGroup, false);
    }

    /**
     * withEmpty puts a "-" entry first, which stands for no choice.
     */
    public GeneralDictionaryAdapter(String dictGroup, boolean withEmpty) {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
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
        for (int i = 0; i < getCount(); i++)
            if (TextUtils.equals(getItem(i).dictKey, dictKey)) return i;
        return -1;
    }

    /**
     * -1 when no entry has this value.
     */
    public int getPositionByDictValue(String dictValue) {
        for (int i = 0; i < getCount(); i++)
            if (TextUtils.equals(getItem(i).dictValue, dictValue)) return i;
        return -1;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).serverId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return setText(super.getDropDownView(position, convertView, parent), position);
    }

    private View setText(View view, int position) {
        ((TextView) view).setText(getItem(position).dictValue);
        return view;
    }
}
