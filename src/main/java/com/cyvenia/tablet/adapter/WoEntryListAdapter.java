/*
 * Lists work-order material entries from the server, page by page, filtered by product code and an
 * on-going flag. Both task factories copy the current filters into a fresh PullWoEntryTask, so the
 * setters must run before a load to affect it. convertApiResultToData keeps every entry loaded
 * since the last refresh in mServerData, which also drives the page number, fetchMoreFromLocal and
 * isEmpty. The optional swipe-refresh view reflects loading state, and getView fills each recycled
 * row from one entry's work order.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.WorkOrderMaterialEntry;
import com.cyvenia.tablet.request.PullWoEntryTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WoEntryListAdapter extends ApiPaginalAdapter<WorkOrderMaterialEntry, List<WorkOrderMaterialEntry>> {

    private static final int PAGINAL_ROWS = 20;

    private SwipyRefreshLayout mRefreshView;

    /**
     * The filters default to null and are passed to the task unchanged when they are not set.
     */
    private String mProductCode;
    private Boolean mOnGoing;
    /**
     * Entries accumulated since the last refresh; cleared only by a refresh.
     */
    private List<WorkOrderMaterialEntry> mServerData = new ArrayList<>();

    public WoEntryListAdapter() {
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    public void setOnGoing(Boolean onGoing) {
        mOnGoing = onGoing;
    }

    /**
     * Emptiness is judged from the accumulated server data rather than from any other item count.
     */
    @Override
    public boolean isEmpty() {
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<WorkOrderMaterialEntry>> createRefreshApiTask() {
        PullWoEntryTask task = new PullWoEntryTask();
        task.setProductCode(mProductCode);
        task.setOnGoing(mOnGoing);
        // A refresh always restarts at page 1.
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<WorkOrderMaterialEntry>> createFetchMoreApiTask() {
        PullWoEntryTask task = new PullWoEntryTask();
        task.setProductCode(mProductCode);
        task.setOnGoing(mOnGoing);
        // For example, with 20 rows loaded this requests page ceil(20 / 20) + 1 = 2, and with 25
        // loaded it requests page ceil(1.25) + 1 = 3.
        task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1.0f / paginalRows) + 1));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<WorkOrderMaterialEntry> convertApiResultToData(List<WorkOrderMaterialEntry> result) {
        // Only a refresh drops the earlier entries; fetch-more appends to them.
        if (loadAction == PaginalAdapter.LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(result);
        return result;
    }

    @Override
    protected List<WorkOrderMaterialEntry> fetchMoreFromLocal(int startIndex) {
        // Returns a view into mServerData from startIndex with up to paginalRows + 1 entries, both
        // ends clamped. A start past the end yields an empty list.
        return mServerData.subList(Math.min(startIndex, mServerData.size()),
                Math.min(startIndex + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String error) {
        Toast.makeText(RuntimeContext.getApplication(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {
        // Loading state is ignored until setRefreshView has been called.
        if (mRefreshView == null) return;
        switch (loadAction) {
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
    protected void stopLoadingView(boolean reachEnd) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        // Reaching the end shows a no-more-data toast in addition to stopping the spinner.
        if (reachEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data,
                    Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            v = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_wo_entry, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        WorkOrderMaterialEntry item = getItem(position);
        // Every field here is read through workOrder and its product, so an entry needs both of
        // them set.
        holder.vProductCode.setText(item.workOrder.product.code + " | " + item.workOrder.product.spec);
        holder.vProductName.setText(item.workOrder.product.name);
        holder.vWorkOrderCode.setText(item.workOrder.code);
        // A missing sheetSource clears the text instead of failing.
        holder.vProductOrderCode.setText(item.workOrder.sheetSource != null
                ? item.workOrder.sheetSource.productOrderCode : null);
        // Counts are doubles, so a whole number shows with a decimal, for example 5 displays as
        // "5.0".
        holder.vRequirementCount.setText(Double.toString(item.requirementCount));
        holder.vPickedCount.setText(Double.toString(item.pickCount));
        return v;
    }

    class ViewHolder {

        @BindView(R.id.text_product_code)               TextView vProductCode;
        @BindView(R.id.text_product_name)               TextView vProductName;
        @BindView(R.id.text_work_order_code)            TextView vWorkOrderCode;
        @BindView(R.id.text_product_order_code)         TextView vProductOrderCode;
        @BindView(R.id.text_requirement_count)          TextView vRequirementCount;
        @BindView(R.id.text_picked_count)               TextView vPickedCount;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
