/*
 * Shows a paged list of entries from a WoEntryListAdapter, filtered by the code of the Product
 * passed under "obj_product". When a product is present, onViewCreated calls loadData. loadData
 * attaches the adapter, maps top and bottom swipes to refresh and fetch-more loads, and appends
 * the total reported by the adapter to the action bar title.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.WoEntryListAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@LoginNeeded
public class ProductInfoWoOccupationFragment extends Fragment {

    @BindView(R.id.list)
    ListView vList;
    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;
    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;
    private FragmentNavigator mNavigator;

    private Product mProduct;
    /**
     * Kept across view recreation, so the same adapter, with its product code, serves each new
     * ListView.
     */
    private WoEntryListAdapter mWoEntryListAdapter;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        // The product may be absent; onViewCreated checks it before loading.
        mProduct = (Product) getArguments().getSerializable("obj_product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // A missing product leaves the list unloaded, showing only the empty view.
        if (mProduct != null)
            loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData() {
        // Created only on the first load; unlike the in-transit list, no ongoing flag is set here.
        if (mWoEntryListAdapter == null) {
            mWoEntryListAdapter = new WoEntryListAdapter();
            mWoEntryListAdapter.setProductCode(mProduct.code);
        }

        vList.setAdapter(mWoEntryListAdapter);
        // Passed on every load because each recreated view has a new refresh layout.
        mWoEntryListAdapter.setRefreshView(vRefresh);

        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP triggers LoadAction.Refresh and BOTTOM triggers LoadAction.FetchMore; other
                // directions are ignored.
                switch (direction) {
                    case TOP:
                        mWoEntryListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mWoEntryListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });

        mWoEntryListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // Skips the title update if the fragment is no longer alive when the adapter
                // reports its total.
                if (ViewUtil.isFragmentDead(ProductInfoWoOccupationFragment.this))
                    return;

                // The new title is the current one combined with the total by
                // ViewUtil.appendTotal.
                String title = SkeletonUtil.getSupportActionBar(ProductInfoWoOccupationFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(ProductInfoWoOccupationFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        // Starts the initial load right after the listeners are set, so the first total reaches
        // the consumer.
        mWoEntryListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

}
