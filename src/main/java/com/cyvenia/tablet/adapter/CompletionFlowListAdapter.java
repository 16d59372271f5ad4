/*
 * Feeds a paged list of completion flows to a list view. The flows come from
 * PullCompletionFlowTask, filtered by status, an all-craft flag, product code and warehouse code.
 * The overridden hooks build either a page-1 refresh task or a next-page task, cache every result
 * in mServerData and switch the refresh spinner on and off. isEmpty is answered from that cache.
 * getView shows either product details or order details per row, depending on the stock-in type.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionFlow;
import com.cyvenia.tablet.request.PullCompletionFlowTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CompletionFlowListAdapter extends ApiPaginalAdapter<CompletionFlow, List<CompletionFlow>> {

    /**
     * All rows received since the last refresh; this list drives isEmpty, the next page number and
     * local paging.
     */
    private List<CompletionFlow> mServerData = new ArrayList<>();

    private String mProductCode;
    private String mInvLocationCode;
    /**
     * The filters keep Java defaults until set: status 0, all-craft false and both codes null, and
     * these values reach the task unchanged.
     */
    private int mStatus;
    private boolean mAllCraft;

    private static final int PAGINAL_ROWS = 20;
    private SwipyRefreshLayout mRefreshView;

    public CompletionFlowListAdapter() {
        super();
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setAllCraft(boolean allCraft) {
        mAllCraft = allCraft;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public void setInvLocationCode(String invLocationCode) {
        mInvLocationCode = invLocationCode;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is taken from the cached server rows, so the list counts as empty until a load
        // has added at least one row.
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<CompletionFlow>> createRefreshApiTask() {
        // Each task is built fresh from the current filter fields, so setter calls after a load
        // affect only the next refresh or fetch.
        PullCompletionFlowTask task = new PullCompletionFlowTask(mStatus, mAllCraft);
        task.setProductCode(mProductCode);
        task.setWarehouse(mInvLocationCode);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<CompletionFlow>> createFetchMoreApiTask() {
        PullCompletionFlowTask task = new PullCompletionFlowTask(mStatus, mAllCraft);
        task.setProductCode(mProductCode);
        task.setWarehouse(mInvLocationCode);
        // The next page is the number of cached pages plus one. With 20 rows per page, 20 cached
        // rows gives page 2, and 21 cached rows gives ceil(1.05)+1 = 3.
        task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1.0f / paginalRows) + 1));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<CompletionFlow> convertApiResultToData(List<CompletionFlow> result) {
        // A refresh discards earlier rows before appending, so the cache matches what a freshly
        // loaded list shows.
        if (loadAction == PaginalAdapter.LoadAction.Refresh)
            mServerData.clear();
        mServerData.addAll(result);
        return result;
    }

    @Override
    protected List<CompletionFlow> fetchMoreFromLocal(int startRow) {
        // Clamping both bounds means a startRow at or past the end returns an empty view of
        // mServerData instead of throwing.
        return mServerData.subList(Math.min(startRow, mServerData.size()),
                Math.min(startRow + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String e) {
        Toast.makeText(RuntimeContext.getApplication(), e, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction action) {
        // With no refresh view, loading state is not shown; Refresh and FetchMore both turn on the
        // same spinner.
        if (mRefreshView == null) {
            return;
        } else {
            switch (action) {
                case Stop:
                    mRefreshView.setRefreshing(false);
                    return;
                case Refresh:
                    mRefreshView.setRefreshing(true);
                    return;
                case FetchMore:
                    mRefreshView.setRefreshing(true);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    protected void stopLoadingView(boolean hitEnd) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        // Reaching the last page adds a short toast and a debug log on top of stopping the
        // spinner.
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // Only a new row is inflated and given a ViewHolder tag; a recycled row reuses its
            // existing tag.
            view = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_completion_stock_in_receipt, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CompletionFlow item = getItem(position);

        // stock-in type 0 shows product info, other types show order info
        if (item.stockInType == 0) {
            // The label text is set on every bind because a recycled row may have shown the other
            // stock-in type.
            holder.vSubmitQtyLabel.setText(R.string.label_submit_qty);
            holder.vProductCode.setText(item.getFirstEntry().productCode +
                    " | " + item.getFirstEntry().productSpec);
            holder.vProductName.setText(item.getFirstEntry().productName);
        } else {
            holder.vSubmitQtyLabel.setText(R.string.label_submit_container_qty);
            holder.vWarehouse.setText(item.code);
            holder.vProductCode.setText(item.productOrderCode);
            holder.vProductName.setText(item.customerCode + " | " + item.category);
        }

        // priority 0 is shown as urgent
        if (item.priority == 0) {
            holder.vPriority.setText(R.string.label_urgent);
        } else {
            // Null clears any urgent mark left on a recycled row.
            holder.vPriority.setText(null);
        }

        holder.vWarehouse.setText(item.wareHouse);
        holder.vCompletionDate.setText(DateUtil.formatDateTime(item.completionDate));
        holder.vSubmitQty.setText(Integer.toString(item.completionCount));

        return view;
    }

    class ViewHolder {
        @BindView(R.id.text_product_code)
        TextView vProductCode;

        @BindView(R.id.text_product_name)
        TextView vProductName;

        @BindView(R.id.text_warehouse)
        TextView vWarehouse;

        @BindView(R.id.text_completion_date)
        TextView vCompletionDate;

        @BindView(R.id.label_submit_qty)
        TextView vSubmitQtyLabel;

        @BindView(R.id.text_submit_qty)
        TextView vSubmitQty;

        @BindView(R.id.text_priority)
        TextView vPriority;

        ViewHolder(View v) {
            // Fills the seven @BindView fields from v by view id.
            ButterKnife.bind(this, v);
        }
    }
}
