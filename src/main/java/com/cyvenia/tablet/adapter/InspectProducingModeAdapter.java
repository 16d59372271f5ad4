package com.cyvenia.tablet.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvenia.tablet.R;
import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * List modes of the producing-record inspection: 0 first inspect requested, 1 last inspect
 * requested, 2 on producing (by machine).
 */
public class InspectProducingModeAdapter extends ArrayAdapter<Pair<Integer, String>> {

    public InspectProducingModeAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1);
        add(new Pair<>(0, getContext().getString(R.string.label_list_first_inspect)));
        add(new Pair<>(1, getContext().getString(R.string.label_list_last_inspect)));
        add(new Pair<>(2, getContext().getString(R.string.label_list_on_producing)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(getItem(position).second);
        return v;
    }
}
