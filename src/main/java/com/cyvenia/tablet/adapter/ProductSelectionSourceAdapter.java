package com.cyvenia.tablet.adapter;

import android.util.Pair;

/**
 * Sources of the product lookup: 0 assemble work orders, 1 warehouses, 2 product code.
 */
public class ProductSelectionSourceAdapter extends LabelArrayAdapter<Pair<Integer, String>> {

    public ProductSelectionSourceAdapter() {
        super(android.R.layout.simple_list_item_1);
        add(new Pair<>(0, "组装工单"));
        add(new Pair<>(1, "仓库"));
        add(new Pair<>(2, "品号"));
    }

    @Override
    protected CharSequence getLabel(Pair<Integer, String> item) {
        return item.second;
    }
}
