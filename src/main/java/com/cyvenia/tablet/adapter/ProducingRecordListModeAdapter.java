package com.cyvenia.tablet.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.R;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * List modes of the producing records: 0 by machine, 1 all.
 */
public class ProducingRecordListModeAdapter extends ArrayAdapter<Pair<Integer, String>> {

    public ProducingRecordListModeAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1);
        add(new Pair<>(0, getContext().getString(R.string.label_machine)));
        add(new Pair<>(1, getContext().getString(R.string.label_all)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(getItem(position).second);
        return v;
    }
}
