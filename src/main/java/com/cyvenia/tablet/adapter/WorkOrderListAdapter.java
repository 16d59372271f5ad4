/*
 * Shows a paged, filterable list of work orders loaded from the server, holding every fetched row
 * in one local list. The paging base class obtains a refresh task for page 1 or a fetch-more task
 * for the next page and hands each result to convertApiResultToData, which replaces or extends the
 * local list. Further rows are then served from that list through fetchMoreFromLocal. Five filters
 * are copied into each task when it is created, so the filter setters affect only loads started
 * afterwards. Progress shows on an optional swipe-refresh view, and errors and the end of the data
 * appear as toasts.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.WorkOrder;
import com.cyvenia.tablet.request.PullWorkOrderTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderListAdapter extends ApiPaginalAdapter<WorkOrder, List<WorkOrder>> {

    /**
     * Page size for every request; fetch-more page numbers are computed from it.
     */
    private static final int PAGINAL_ROWS = 20;

    /* Server data */
    private List<WorkOrder> mServerData;

    /* filter */
    private String mWorkOrderType;
    private String mWorkOrderCode;
    private String mProductCode;
    private String mFuzzy;
    /**
     * Boxed, so it may be null as well as true or false; each task receives the value unchanged.
     */
    private Boolean mOnGoing;

    private SwipyRefreshLayout mRefreshView;

    /**
     * Both inherited page sizes are set to 20, so a refresh and a fetch-more each ask for one page
     * of the same size.
     */
    public WorkOrderListAdapter() {
        mServerData = new ArrayList<>();
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setWorkOrderType(String workOrderType) {
        this.mWorkOrderType = workOrderType;
    }

    public void setWorkOrderCode(String workOrderCode) {
        this.mWorkOrderCode = workOrderCode;
    }

    public void setProductCode(String productCode) {
        this.mProductCode = productCode;
    }

    public void setFuzzy(String fuzzy) {
        this.mFuzzy = fuzzy;
    }

    public void setOnGoing(Boolean onGoing) {
        this.mOnGoing = onGoing;
    }

    @Override
    public boolean isEmpty() {
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        this.mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<WorkOrder>> createRefreshApiTask() {
        // The work-order type goes to the task constructor and the other filters go through
        // setters; a refresh always asks for page 1 with paginalRefreshRows rows.
        PullWorkOrderTask task = new PullWorkOrderTask(mWorkOrderType);
        task.setCode(mWorkOrderCode);
        task.setProductCode(mProductCode);
        task.setFuzzy(mFuzzy);
        task.setOnGoing(mOnGoing);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<WorkOrder>> createFetchMoreApiTask() {
        // Applies the same five filters as the refresh task, so appended pages are requested with
        // the same query.
        PullWorkOrderTask task = new PullWorkOrderTask(mWorkOrderType);
        task.setCode(mWorkOrderCode);
        task.setProductCode(mProductCode);
        task.setFuzzy(mFuzzy);
        task.setOnGoing(mOnGoing);
        // The page requested is the one after those held: 20 rows gives ceil(1.0)+1 = 2, and 21
        // rows gives ceil(1.05)+1 = 3.
        int serverPageCursor = (int) (1 + Math
            .ceil(mServerData.size() * 1.0f / paginalRows));
        task.addArgument("page", serverPageCursor);
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<WorkOrder> convertApiResultToData(List<WorkOrder> data) {
        // A refresh drops the old rows before the new batch is added, and a fetch-more only
        // appends; only the batch is returned.
        if (loadAction == LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(data);
        return data;
    }

    @Override
    protected List<WorkOrder> fetchMoreFromLocal(int cursor) {
        // Clamped to the list size at both ends; cursor 25 with 20 rows held yields an empty view
        // of mServerData rather than an exception.
        return mServerData.subList(Math.min(cursor, mServerData.size()),
            Math.min(cursor + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String message) {
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(LoadAction action) {
        if (mRefreshView == null) {
            return;
        }
        // Both loading actions turn the spinner on, and Stop turns it off.
        switch (action) {
            case Stop:
                mRefreshView.setRefreshing(false);
                break;
            case Refresh:
                mRefreshView.setRefreshing(true);
                break;
            case FetchMore:
                mRefreshView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected void stopLoadingView(boolean hitEnd) {
        // The spinner is hidden first; reaching the end also shows the no-more-data toast and a
        // debug log.
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data,
                Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates and binds only for a new row and caches the holder in the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = View
                .inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_work_order,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkOrder o = getItem(position);
        // o.product is read without a null check, so every work order needs one.
        holder.vProductCode
            .setText(new StringBuilder().append(o.product.code).append(" | ")
                .append(o.product.spec).toString());
        holder.vProductName.setText(o.product.name);
        holder.vWorkOrderCode.setText(o.code);
        // A null sheet source leaves the field empty, and setting it every time overwrites text
        // left from a recycled row.
        holder.vProductOrderCode.setText(o.sheetSource != null ? o.sheetSource.productOrderCode : null);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id is not tied to a particular work order.
        return position;
    }

    class ViewHolder {

        @BindView(R.id.text_product_code)
        TextView vProductCode;

        @BindView(R.id.text_product_name)
        TextView vProductName;

        @BindView(R.id.text_work_order_code)
        TextView vWorkOrderCode;

        @BindView(R.id.text_product_order_code)
        TextView vProductOrderCode;

        /**
         * Fills the four annotated fields from the views under v when the holder is built.
         */
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
