/*
 * Shows a paged list filled by a WorkOrderListAdapter that is set to ongoing and filtered by the
 * code of the "obj_product" argument. onViewCreated binds the views. When a product is present,
 * loadData attaches the adapter, routes swipe gestures to refresh or fetch-more loads, and appends
 * the reported total to the action bar title.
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
import com.cyvenia.tablet.adapter.WorkOrderListAdapter;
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
public class ProductInfoWoInTransitFragment extends Fragment {

    @BindView(R.id.list)
    ListView vList;
    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;
    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;
    private FragmentNavigator mNavigator;

    private Product mProduct;
    /**
     * Survives view recreation, so the adapter and its settings are built only once per fragment
     * instance.
     */
    private WorkOrderListAdapter mWorkOrderAdapter;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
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

        // Without a product no load is started, and the list shows its empty view.
        if (mProduct != null)
            loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void loadData() {
        // On a recreated view the existing adapter is reused; only its list, refresh view and
        // callbacks are attached again below.
        if (mWorkOrderAdapter == null) {
            mWorkOrderAdapter = new WorkOrderListAdapter();
            mWorkOrderAdapter.setOnGoing(true);
            mWorkOrderAdapter.setProductCode(mProduct.code);
        }

        vList.setAdapter(mWorkOrderAdapter);
        mWorkOrderAdapter.setRefreshView(vRefresh);

        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A swipe from the top triggers LoadAction.Refresh and one from the bottom
                // triggers LoadAction.FetchMore; any other direction does nothing.
                switch (direction) {
                    case TOP:
                        mWorkOrderAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mWorkOrderAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });

        mWorkOrderAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // The total may arrive after the fragment is gone, so the title is left alone in
                // that case.
                if (ViewUtil.isFragmentDead(ProductInfoWoInTransitFragment.this))
                    return;

                // Reads the current action bar title and sets it again with the total passed
                // through ViewUtil.appendTotal.
                String title = SkeletonUtil.getSupportActionBar(ProductInfoWoInTransitFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(ProductInfoWoInTransitFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });
        // First load; later loads come only from the swipe listener.
        mWorkOrderAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }
}
