package com.cyvenia.tablet.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Selection sources of the producing screen, positioned by their key: 0 machines, 1 procedure
 * nodes.
 */
public class ProducingSelectionSourceAdapter extends ArrayAdapter<Pair<Integer, String>> {

    public ProducingSelectionSourceAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1);
        add(new Pair<>(0, "\u673a\u53f0"));
        add(new Pair<>(1, "\u5236\u7a0b"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(getItem(position).second);
        return v;
    }
}
