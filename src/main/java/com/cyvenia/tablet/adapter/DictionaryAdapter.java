package com.cyvenia.tablet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.model.Dictionary;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Spinner of one Dictionary group in sortOrder, shown by dictValue.
 */
public class DictionaryAdapter extends ArrayAdapter<Dictionary> {

    public DictionaryAdapter(String dictGroup) {
        this(dictGroup, false);
    }

    /**
     * nonNegativeOnly drops the entries with negative keys.
     */
    public DictionaryAdapter(String dictGroup, boolean nonNegativeOnly) {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addAll(Dictionary.findByGroup(dictGroup, nonNegativeOnly));
    }

    /**
     * -1 when no entry has this key.
     */
    public int getPositionByDictKey(String dictKey) {
        for (int i = 0; i < getCount(); i++)
            if (TextUtils.equals(getItem(i).dictKey, dictKey)) return i;
        return -1;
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
