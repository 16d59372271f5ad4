/*
 * Shows the inventory movements for the product passed in the arguments as a paged list with swipe
 * refresh. The view is bound, then the list's empty view and the refresh colours are set, and
 * loadData runs only when a product is present. A top swipe reloads from the start, a bottom swipe
 * fetches the next page, and the adapter reports a total that is written into the action bar
 * title.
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
import com.cyvenia.tablet.adapter.InvMovementAdapter;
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
public class ProductInfoInvMovementFragment extends Fragment {

    /**
     * The host activity must implement FragmentNavigator.FragmentNavigatorGetter, or the cast in
     * onCreate throws.
     */
    private FragmentNavigator mNavigator;
    private Unbinder unbinder;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(R.id.list)
    ListView vList;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    /**
     * Can be null, in which case no data is loaded and the list shows its empty view.
     */
    private Product mProduct;

    /**
     * Created once and kept across view re-creation, so loaded rows survive while the fragment
     * stays alive.
     */
    private InvMovementAdapter mInvMovementAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mProduct = (Product) getArguments().getSerializable("obj_product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.unbinder = ButterKnife.bind(this, view);

        // The empty view shows whenever the adapter has no rows, including before the first load
        // returns.
        vList.setEmptyView(vEmptyView);
        vList.setBackground(null);

        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        if (mProduct != null) {
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    private void loadData() {
        // Reuses an existing adapter, but attaches it to the current list and refresh view on
        // every call, because those belong to the latest view.
        if (mInvMovementAdapter == null) {
            mInvMovementAdapter = new InvMovementAdapter(mProduct.code);
        }

        vList.setAdapter(mInvMovementAdapter);
        mInvMovementAdapter.setRefreshView(vRefresh);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top swipe reloads from the start and a bottom swipe fetches the next page; any
                // other direction is ignored.
                switch (direction) {
                    case TOP:
                        mInvMovementAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mInvMovementAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });

        mInvMovementAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // The total can arrive after the fragment has been detached, when there is no
                // action bar to update.
                if (ViewUtil.isFragmentDead(ProductInfoInvMovementFragment.this)) {
                    return;
                }

                // The new title is built from whatever title is currently shown, using this app's
                // ViewUtil.appendTotal rather than the library ViewUtil.
                String oldTitle = SkeletonUtil.getSupportActionBar(
                        ProductInfoInvMovementFragment.this).getTitle().toString();

                SkeletonUtil.getSupportActionBar(
                        ProductInfoInvMovementFragment.this).setTitle(
                        ViewUtil.appendTotal(oldTitle, total));
            }
        });

        // The initial load is a Refresh, the same action as a top swipe.
        mInvMovementAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

}
