package com.cyvenia.tablet.adapter;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mirovio.skeleton.util.SkeletonUtil;

/**
 * Sources of the product lookup: 0 assemble work orders, 1 warehouses, 2 product code.
 */
public class ProductSelectionSourceAdapter extends ArrayAdapter<Pair<Integer, String>> {

    public ProductSelectionSourceAdapter() {
        super(SkeletonUtil.getStyledContext(), android.R.layout.simple_list_item_1);
        add(new Pair<>(0, "组装工单"));
        add(new Pair<>(1, "仓库"));
        add(new Pair<>(2, "品号"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setText(getItem(position).second);
        return v;
    }
}
