package com.cyvenia.tablet.adapter;

import android.util.Pair;

import com.cyvenia.tablet.R;

/**
 * List modes of the producing-record inspection: 0 first inspect requested, 1 last inspect
 * requested, 2 on producing (by machine).
 */
public class InspectProducingModeAdapter extends LabelArrayAdapter<Pair<Integer, String>> {

    public InspectProducingModeAdapter() {
        super(android.R.layout.simple_list_item_1);
        add(new Pair<>(0, getContext().getString(R.string.label_list_first_inspect)));
        add(new Pair<>(1, getContext().getString(R.string.label_list_last_inspect)));
        add(new Pair<>(2, getContext().getString(R.string.label_list_on_producing)));
    }

    @Override
    protected CharSequence getLabel(Pair<Integer, String> item) {
        return item.second;
    }
}
