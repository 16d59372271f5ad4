package com.cyvenia.tablet.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirovio.lib.java8.Function;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * ArrayAdapter whose rows and drop-down rows show one label of the item.
 */
public abstract class LabelArrayAdapter<T> extends ArrayAdapter<T> {

    public LabelArrayAdapter(int resource) {
        super(SkeletonUtil.getStyledContext(), resource);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    protected abstract CharSequence getLabel(T item);

    /** Position of the first item whose key is the given one, -1 when there is none. */
    protected int positionOf(Function<T, String> key, String value) {
        for (int i = 0; i < getCount(); i++)
            if (TextUtils.equals(key.apply(getItem(i)), value)) return i;
        return -1;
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
        ((TextView) view).setText(getLabel(getItem(position)));
        return view;
    }
}
