/*
 * Holds the two list modes as (key, label) pairs, with labels taken from string resources.
 */
package com.cyvenia.tablet.adapter;

import android.util.Pair;

import com.cyvenia.tablet.R;

/**
 * List modes of the producing records: 0 by machine, 1 all.
 */
public class ProducingRecordListModeAdapter extends LabelArrayAdapter<Pair<Integer, String>> {

    public ProducingRecordListModeAdapter() {
        super(android.R.layout.simple_list_item_1);
        // Insertion order sets the positions, so key 0 sits at position 0 and key 1 at position 1.
        add(new Pair<>(0, getContext().getString(R.string.label_machine)));
        add(new Pair<>(1, getContext().getString(R.string.label_all)));
    }

    @Override
    protected CharSequence getLabel(Pair<Integer, String> item) {
        return item.second;
    }
}
