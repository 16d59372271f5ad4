package com.cyvenia.tablet.adapter;

import android.util.Pair;

/**
 * Selection sources of the producing screen, positioned by their key: 0 machines, 1 procedure
 * nodes.
 */
public class ProducingSelectionSourceAdapter extends LabelArrayAdapter<Pair<Integer, String>> {

    public ProducingSelectionSourceAdapter() {
        super(android.R.layout.simple_list_item_1);
        add(new Pair<>(0, "\u673a\u53f0"));
        add(new Pair<>(1, "\u5236\u7a0b"));
    }

    @Override
    protected CharSequence getLabel(Pair<Integer, String> item) {
        return item.second;
    }
}
