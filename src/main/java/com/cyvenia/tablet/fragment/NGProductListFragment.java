/*
 * Drives a drill-down product picker on a single ListView: the user chooses a source type, then a
 * work order or a warehouse location (or goes straight to a searchable product list), and finally
 * a product that is handed to another fragment. Each load method records the level in mMode,
 * attaches that level's adapter and configures pull-to-refresh; onItemClick dispatches on mMode to
 * go one level deeper. The selections mSourceType, mWorkOrder and mInvLocation are the navigation
 * state, mirrored as a clickable breadcrumb row and unwound by breadcrumb clicks and
 * onBackPressed. A scanned barcode returned through onActivityResult looks a product up directly.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.adapter.NGProductInBomAdapter;
import com.cyvenia.tablet.adapter.NGProductListAdapter;
import com.cyvenia.tablet.adapter.ProductSelectionSourceAdapter;
import com.cyvenia.tablet.adapter.WorkOrderListAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.WorkOrder;
import com.cyvenia.tablet.request.PullNGProductTask;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/**
 * set "string_selection_for" (defaults to "fragment_ng_product_info")
 * the selected product is passed on as "obj_product"
 */
@LoginNeeded
public class NGProductListFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, FragmentKeyPressedListener {

    /**
     * Values of mMode, one per list level; onItemClick and the search handler both branch on them,
     * so adding a level means adding a case in each.
     */
    public static final int MODE_SELECTION_SOURCE              = 0;
    public static final int MODE_ASSEMBLE_WORK_ORDER           = 1;
    public static final int MODE_WAREHOUSE                     = 2;
    public static final int MODE_PRODUCTS                      = 3;
    public static final int MODE_PRODUCTS_FROM_WORK_ORDER      = 4;
    public static final int MODE_PRODUCTS_FROM_WAREHOUSE       = 5;

    private SimpleDialogController mDialogController;
    /**
     * Set by every load method before its adapter is attached, so clicks and searches that arrive
     * afterwards are read against the list now on screen.
     */
    private int mMode;

    /**
     * Shared by every breadcrumb TextView: wrap_content with a 5 dp margin on all sides, built in
     * onCreateView so it exists before the first updateBreadcrumbView call.
     */
    private LayoutParams mBreadcrumbLayout;

    @BindView(R.id.group_breadcrumb)
    LinearLayout vBreadcrumbGroup;

    @BindView(R.id.group_list)
    FrameLayout vListGroup;

    @BindView(R.id.list)
    ListView vList;

    @BindView(R.id.refresh)
    SwipyRefreshLayout vRefresh;

    @BindView(android.R.id.empty)
    FrameLayout vEmptyView;

    /**
     * Assigned only in onCreateOptionsMenu and reassigned each time the menu is rebuilt; expanded
     * when the product-code source is chosen so the user can type at once.
     */
    private MenuItem vSearchMenuItem;

    /**
     * Null means the source list is showing; once set, first is read as 0, 1 or anything else by
     * onViewCreated, onItemClick and updateBreadcrumbView.
     */
    private Pair<Integer, String>     mSourceType;                          // type and name of the source
    private WorkOrder                 mWorkOrder;
    private InvLocation               mInvLocation;

    private FragmentNavigator         mNavigator;
    /**
     * Adapters are cached across level changes and reused, except the BOM adapter, which is
     * rebuilt for each work order.
     */
    private ProductSelectionSourceAdapter mProductSelectionSourceAdapter;
    private WorkOrderListAdapter      mWorkOrderListAdapter;
    private NGProductInBomAdapter mNgProductInBomAdapter;
    private InvLocationAdapter        mInvLocationListAdapter;
    private NGProductListAdapter mNgProductListAdapter;

    /**
     * Debounces search submissions on the main thread; it is cleared in onDestroyView so a delayed
     * load never runs after the views are unbound.
     */
    private Handler                   mHandler = new Handler(Looper.getMainLooper());

    private Unbinder unbinder;

    /**
     * The hosting activity must implement FragmentNavigator.FragmentNavigatorGetter, otherwise the
     * cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new SimpleDialogController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called, which supplies the search and scan items.
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_product_selection);

        mBreadcrumbLayout = new LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        mBreadcrumbLayout.setMargins(
                ViewUtil.dip2px(5.0F), ViewUtil.dip2px(5.0F),
                ViewUtil.dip2px(5.0F), ViewUtil.dip2px(5.0F));

        return inflater.inflate(R.layout.general_breadcrumb_paginal_list, container, false);
    }

    /**
     * Binds the views, then reopens the level matching the navigation state kept in fields, which
     * outlive the view, so returning from a pushed fragment shows the same list. Example:
     * mSourceType.first is 0 and mWorkOrder is set, so the first two checks fail and the BOM list
     * of that work order's product is loaded.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);
        vRefresh.setColorSchemeResources(R.color.white); //the animation color
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // source types: 0 = assemble work order, 1 = warehouse, 2 = product code
        if (mSourceType == null)
            loadSelectionSource();
        else if (mSourceType.first == 0 && mWorkOrder == null)
            loadWorkOrders(null, null);
        else if (mSourceType.first == 1 && mInvLocation == null)
            loadInvLocation(null);
        else if (mSourceType.first == 2) {
            loadProducts(null);
            vSearchMenuItem.expandActionView();
        }
        else if (mWorkOrder != null)
            loadProductsInBom(mWorkOrder.product.code);
        else if (mInvLocation != null)
            loadProductFromWarehouse(null, mInvLocation.code);

        // Built after the list so the crumbs match the restored selection; it stays empty while
        // mSourceType is null.
        updateBreadcrumbView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_ng_product_list, menu);
        vSearchMenuItem = menu.findItem(R.id.menu_search);
        SearchView searchView = (SearchView) vSearchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.label_search_hint_product));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return search(query);
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the default handling; loads happen only on
                // submit.
                return false;
            }

            // Drops any pending load, then schedules one for the current mode 500 ms later, so
            // only the last of several quick submits runs. Returns true only for the four
            // searchable modes; the source list and BOM list return false and leave the submit to
            // the SearchView.
            private boolean search(final String query) {
                if (mMode == MODE_ASSEMBLE_WORK_ORDER) {
                    // Clearing every callback is sound here because this handler only ever carries
                    // these delayed searches.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadWorkOrders(null, query);
                        }
                    }, 500);
                    return true;
                }
                else if (mMode == MODE_WAREHOUSE) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadInvLocation(query);
                        }
                    }, 500);
                    return true;
                }
                else if (mMode == MODE_PRODUCTS) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadProducts(query);
                        }
                    }, 500);
                    return true;
                }
                else if (mMode == MODE_PRODUCTS_FROM_WAREHOUSE) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The location is read when the delayed load runs, not at submit time;
                            // if it was cleared in between, nothing loads.
                            if (mInvLocation != null)
                                loadProductFromWarehouse(query, mInvLocation.code);
                        }
                    }, 500);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending searches are dropped before unbinding, since they would call into the list and
        // refresh views.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    private void loadSelectionSource() {
        mMode = MODE_SELECTION_SOURCE;
        if (mProductSelectionSourceAdapter == null) {
            mProductSelectionSourceAdapter = new ProductSelectionSourceAdapter();
        }
        vList.setAdapter(mProductSelectionSourceAdapter);
        // The source level has no paging, so pull-to-refresh is turned off.
        vRefresh.setEnabled(false);
    }

    /**
     * The adapter is created once with a fixed type and ongoing flag; later calls only change the
     * fuzzy filter and re-attach the refresh view, listener and total callback before reloading
     * from the first page.
     */
    private void loadWorkOrders(String workOrderType, String fuzzy) {
        mMode = MODE_ASSEMBLE_WORK_ORDER;
        if (mWorkOrderListAdapter == null) {
            mWorkOrderListAdapter = new WorkOrderListAdapter();
            mWorkOrderListAdapter.setWorkOrderType("5109");
            mWorkOrderListAdapter.setOnGoing(false);
        }
        mWorkOrderListAdapter.setFuzzy(fuzzy);
        mWorkOrderListAdapter.setRefreshView(vRefresh);
        mWorkOrderListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                // The total may arrive after the fragment is gone; bailing out keeps it from
                // touching a detached action bar.
                if (ViewUtil.isFragmentDead(NGProductListFragment.this)) {
                    return;
                }
                // Reads the title currently shown and passes it with the total to
                // ViewUtil.appendTotal.
                String title = SkeletonUtil.getSupportActionBar(NGProductListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(NGProductListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });

        vList.setAdapter(mWorkOrderListAdapter);
        // A top pull reloads from scratch (Refresh), a bottom pull asks for the next page
        // (FetchMore); other directions are ignored.
        vRefresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mWorkOrderListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mWorkOrderListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);
        mWorkOrderListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    /**
     * A new adapter is built every time because the product code is given to its constructor; this
     * list has no paging, so refresh is disabled.
     */
    private void loadProductsInBom(String productCode) {
        mMode = MODE_PRODUCTS_FROM_WORK_ORDER;
        mNgProductInBomAdapter = new NGProductInBomAdapter(productCode);
        vList.setAdapter(mNgProductInBomAdapter);
        vRefresh.setEnabled(false);

        mNgProductInBomAdapter.loadData();
        // Rebuilds the options menu for the new mode.
        getActivity().invalidateOptionsMenu();
    }

    private void loadInvLocation(String fuzzy) {
        mMode = MODE_WAREHOUSE;
        if (mInvLocationListAdapter == null)
            mInvLocationListAdapter = new InvLocationAdapter(false);
        vList.setAdapter(mInvLocationListAdapter);
        vRefresh.setEnabled(false);
        // A null filter becomes an empty Optional.
        mInvLocationListAdapter.loadData(Optional.ofNullable(fuzzy));
        getActivity().invalidateOptionsMenu();
    }

    private void loadProducts(String productCode) {
        loadProducts(MODE_PRODUCTS, productCode, null);
    }

    private void loadProductFromWarehouse(String productCode, String invLocationCode) {
        loadProducts(MODE_PRODUCTS_FROM_WAREHOUSE, productCode, invLocationCode);
    }

    /**
     * Shared by the plain product search and the warehouse product list. Both filters are
     * overwritten on each call, so entering MODE_PRODUCTS passes null and drops a location code
     * left from the warehouse branch. The photo-update flag is applied only when the adapter is
     * first created.
     */
    private void loadProducts(int mode, String productCode, String invLocationCode) {
        mMode = mode;
        if (mNgProductListAdapter == null) {
            mNgProductListAdapter = new NGProductListAdapter();

            // Requires fragment arguments to be set; getBoolean returns false when the key is
            // absent.
            if (getArguments().getBoolean("bool_photo_need_update_only")) {
                mNgProductListAdapter.setPhotoNeedUpdateOnly();
            }
        }
        mNgProductListAdapter.setProductCode(productCode);
        mNgProductListAdapter.setInvLocationCode(invLocationCode);
        mNgProductListAdapter.setRefreshView(vRefresh);

        vList.setAdapter(mNgProductListAdapter);
        vRefresh.setDirection(SwipyRefreshLayoutDirection.BOTH);
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                switch (direction) {
                    case TOP:
                        mNgProductListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;
                    case BOTTOM:
                        mNgProductListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });
        vRefresh.setEnabled(true);

        // Set before the first load so the title total is applied to its result.
        mNgProductListAdapter.setTotalConsumer(new Consumer<Long>() {
            @Override
            public void consume(Long total) {
                if (ViewUtil.isFragmentDead(NGProductListFragment.this)) {
                    return;
                }
                String title = SkeletonUtil.getSupportActionBar(NGProductListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(NGProductListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });

        mNgProductListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Rebuilds the row from scratch: the source label, then "> work order code" and "> location
     * name" for whichever selection is set. Each clickable label gets its own id so onClick can
     * tell which level was tapped.
     */
    public void updateBreadcrumbView() {
        vBreadcrumbGroup.removeAllViews();
        if (mSourceType == null)
            return;

        TextView textBreadcrumbSource = new TextView(SkeletonUtil.getStyledContext());
        // This id is what onClick matches to return to the source list.
        textBreadcrumbSource.setId(R.id.breadcrumb_source_type);
        // TODO: I18n
        textBreadcrumbSource.setText(
                mSourceType.first == 0?
                        "组装工单" :
                        (mSourceType.first == 1? "仓库" : "品号"));
        textBreadcrumbSource.setOnClickListener(this);
        textBreadcrumbSource.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
        textBreadcrumbSource.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));

        // The same LayoutParams instance is passed to every addView call in this method.
        vBreadcrumbGroup.addView(textBreadcrumbSource, mBreadcrumbLayout);
        if (mWorkOrder != null) {
            TextView textBreadcrumbDivide1 = new TextView(getActivity());
            textBreadcrumbDivide1.setText(">");
            textBreadcrumbDivide1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
            vBreadcrumbGroup.addView(textBreadcrumbDivide1, mBreadcrumbLayout);

            TextView textBreadcrumbWorkOrder = new TextView(getActivity());
            // Matched in onClick to reopen the work order list.
            textBreadcrumbWorkOrder.setId(R.id.breadcrumb_work_order);
            textBreadcrumbWorkOrder.setText(mWorkOrder.code);
            textBreadcrumbWorkOrder.setOnClickListener(this);
            textBreadcrumbWorkOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
            textBreadcrumbWorkOrder.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
        vBreadcrumbGroup.addView(textBreadcrumbWorkOrder, mBreadcrumbLayout);

        }
        if (mInvLocation != null) {
            TextView textBreadcrumbDivide1 = new TextView(getActivity());
            textBreadcrumbDivide1.setText(">");
            textBreadcrumbDivide1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
            vBreadcrumbGroup.addView(textBreadcrumbDivide1, mBreadcrumbLayout);

            TextView textBreadcrumbInvLocation = new TextView(getActivity());
            // Matched in onClick to reopen the location list.
            textBreadcrumbInvLocation.setId(R.id.breadcrumb_warehouse);
            textBreadcrumbInvLocation.setText(mInvLocation.name);
            textBreadcrumbInvLocation.setOnClickListener(this);
            textBreadcrumbInvLocation.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_normal));
            textBreadcrumbInvLocation.setTextColor(getActivity().getResources().getColor(R.color.text_gray_dark));
            vBreadcrumbGroup.addView(textBreadcrumbInvLocation, mBreadcrumbLayout);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Opens the barcode scanner fragment with barcode type 1; onActivityResult handles results
        // that carry "string_barcode_scan_result".
        case R.id.menu_scan_qrcode:
            Bundle arguments = new Bundle();
            arguments.putInt("int_barcode_type", 1);
            mNavigator.navigateTo("fragment_barcode_scan", arguments);
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Dispatches on mMode. Branch levels store the tapped item, refresh the breadcrumb and load
     * the next level; leaf levels send the tapped Product as "obj_product" to the fragment named
     * by "string_selection_for" and stay on the current list. Example: in MODE_SELECTION_SOURCE a
     * row whose pair has first 1 sets mSourceType, shows the source crumb and loads locations, so
     * the next tap is read as MODE_WAREHOUSE.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (mMode) {
        case MODE_SELECTION_SOURCE:
            // The selection is stored before the breadcrumb rebuild, which reads it.
            mSourceType = mProductSelectionSourceAdapter.getItem(position);
            updateBreadcrumbView();
            if (mSourceType.first == 0) {
                loadWorkOrders(null, null);
            }
            else if (mSourceType.first == 1) {
                loadInvLocation(null);
            }
            else {
                loadProducts(null);
                vSearchMenuItem.expandActionView();
            }
            break;
        case MODE_ASSEMBLE_WORK_ORDER:
            mWorkOrder = mWorkOrderListAdapter.getItem(position);
            updateBreadcrumbView();
            loadProductsInBom(mWorkOrder.product.code);
            break;
        case MODE_PRODUCTS_FROM_WORK_ORDER:
            Bundle arguments = new Bundle();
            arguments.putSerializable("obj_product", (Product) mNgProductInBomAdapter.getItem(position));
            mNavigator.navigateTo(
                    getArguments().getString("string_selection_for",
                            "fragment_ng_product_info"), arguments);
            break;
        case MODE_WAREHOUSE:
            mInvLocation = mInvLocationListAdapter.getItem(position);
            updateBreadcrumbView();
            loadProductFromWarehouse(null, mInvLocation.code);
            break;
        case MODE_PRODUCTS:
        case MODE_PRODUCTS_FROM_WAREHOUSE:
            // Reuses the Bundle variable declared in the MODE_PRODUCTS_FROM_WORK_ORDER case, since
            // switch cases share one scope.
            arguments = new Bundle();
            arguments.putSerializable("obj_product", (Product) mNgProductListAdapter.getItem(position));
            mNavigator.navigateTo(
                    getArguments().getString("string_selection_for",
                            "fragment_ng_product_info"), arguments);
            break;
        }
    }

    /**
     * Breadcrumb taps jump back several levels at once: the source label clears all state and
     * shows the source list; the work order or location label clears both selections but keeps the
     * source and reloads that source's list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.breadcrumb_source_type) {
            mSourceType   = null;
            mWorkOrder    = null;
            mInvLocation  = null;

            updateBreadcrumbView();
            loadSelectionSource();
        }
        else if (v.getId() == R.id.breadcrumb_work_order) {
            mWorkOrder    = null;
            mInvLocation  = null;

            updateBreadcrumbView();
            loadWorkOrders(null, null);
        }
        else if (v.getId() == R.id.breadcrumb_warehouse) {
            mWorkOrder    = null;
            mInvLocation  = null;

            updateBreadcrumbView();
            loadInvLocation(null);
        }
    }
    
    /**
     * Unwinds one level per press, innermost first. Example: on a BOM list, back shows the work
     * order list, a second press shows the source list, a third calls goBack. Always returns true,
     * so the host treats the key as consumed.
     */
    @Override
    public boolean onBackPressed() {
        if (mWorkOrder != null) {
            mWorkOrder    = null;
            updateBreadcrumbView();
            loadWorkOrders(null, null);
        }
        else if (mInvLocation != null) {
            mInvLocation  = null;
            updateBreadcrumbView();
            loadInvLocation(null);
        }
        else if (mSourceType != null) {
            mSourceType   = null;
            updateBreadcrumbView();
            loadSelectionSource();
        }
        else {
            mNavigator.goBack();
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful navigator results are handled; a missing intent or a missing scan key is
        // ignored.
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT && resultCode == Activity.RESULT_OK) {
            if (data == null 
                    || !data.getExtras().containsKey("string_barcode_scan_result"))
                return;
            final String productCode = data.getExtras().getString("string_barcode_scan_result");
            PullNGProductTask task = new PullNGProductTask(productCode);
            // The progress dialog appears when the lookup starts and is dismissed by the finished
            // and failed listeners alike.
            task.addStartListener(new TaskListener.TaskStartListener() {
                @Override
                public void onTaskStart() {
                    mDialogController.showProgressDialog(getString(R.string.msg_loading));
                }
            });
            task.addFinishedListener(new TaskListener.TaskFinishedListener<Product>() {
                @Override
                public void onTaskFinished(Product result) {
                    mDialogController.dismissProgressDialog();
                    // A null result and a failed task both show the same not-found toast with the
                    // scanned code.
                    if (result == null) {
                        ViewUtil.showToast(getActivity(), getString(R.string.msg_product_not_existed, productCode));
                    }
                    else {
                        Bundle arguments = new Bundle();
                        arguments.putSerializable("obj_product", result);
                        // On success the product is forwarded exactly as a list tap would forward
                        // it.
                        mNavigator.navigateTo(
                                getArguments().getString("string_selection_for",
                                        "fragment_ng_product_info"), arguments);
                    }
                }
            });
            task.addFailedListener(new TaskListener.TaskFailedListener<Product>() {
                @Override
                public void onTaskFailed(Product result, TaskException e) {
                    mDialogController.dismissProgressDialog();
                    ViewUtil.showToast(getActivity(), getString(R.string.msg_product_not_existed, productCode));
                }
            });
            TaskManager.runImmediately(task);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event unhandled here.
        return false;
    }
}
