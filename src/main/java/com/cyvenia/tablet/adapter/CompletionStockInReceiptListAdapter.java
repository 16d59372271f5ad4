/*
 * Backs a paginated list of completion stock-in receipts loaded from the server, filtered by
 * status, product code and warehouse code. The base adapter asks for a refresh or fetch-more task,
 * and convertApiResultToData merges each result into mServerData. Both the next page number and
 * isEmpty are derived from that list. getView binds each row through a cached ViewHolder, and an
 * optional SwipyRefreshLayout shows loading progress. Set the filters before a load starts,
 * because each task copies them when it is created.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionStockInReceipt;
import com.cyvenia.tablet.request.PullCompletionStockInReceiptTask;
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

public class CompletionStockInReceiptListAdapter extends
        ApiPaginalAdapter<CompletionStockInReceipt, List<CompletionStockInReceipt>> {

    /**
     * Filter values are copied into every request task at creation, so a change only affects later
     * loads.
     */
    private int mStatus;
    private String mProductCode;
    private String mInvLocationCode;
    /**
     * Used as the page size for both refresh and fetch-more requests.
     */
    private static final int PAGINAL_ROWS = 20;
    /**
     * Accumulates every row received so far; a refresh clears it and a fetch-more appends to it.
     */
    private List<CompletionStockInReceipt> mServerData = new ArrayList<>();

    /**
     * May stay null, in which case the loading state is simply not shown.
     */
    private SwipyRefreshLayout mRefreshView;

    public CompletionStockInReceiptListAdapter() {
        // Set page rows
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setProductCode(String productCode) {
        mProductCode = productCode;
    }

    /**
     * Despite the parameter name, this stores the value that the request tasks use as the
     * warehouse filter.
     */
    public void setInvLocationCode(String productCode) {
        mInvLocationCode = productCode;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the accumulated server rows rather than by the rows already
        // displayed.
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        this.mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<CompletionStockInReceipt>> createRefreshApiTask() {
        // A refresh always asks for page 1, and convertApiResultToData then drops all previously
        // held rows.
        PullCompletionStockInReceiptTask task = new PullCompletionStockInReceiptTask(mStatus);
        task.setProductCode(mProductCode);
        task.setWarehouse(mInvLocationCode);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<CompletionStockInReceipt>> createFetchMoreApiTask() {
        PullCompletionStockInReceiptTask task = new PullCompletionStockInReceiptTask(mStatus);
        task.setProductCode(mProductCode);
        task.setWarehouse(mInvLocationCode);
        // The next page is one past the pages already held. With 40 rows and 20 per page,
        // ceil(40/20)+1 gives page 3; with 45 rows, ceil(2.25)+1 gives page 4.
        task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1.0F
                / paginalRows) + 1.0));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<CompletionStockInReceipt> convertApiResultToData(
            List<CompletionStockInReceipt> result) {
        // On Refresh the old rows are discarded first. The method returns the whole accumulated
        // list, not only the newly received page.
        if (loadAction == PaginalAdapter.LoadAction.Refresh)
            mServerData.clear();
        mServerData.addAll(result);
        return mServerData;
    }

    @Override
    protected List<CompletionStockInReceipt> fetchMoreFromLocal(int displayCount) {
        // Both bounds are clamped to the list size, so a displayCount past the end yields an empty
        // list. For example, with 50 rows, displayCount 20 and 20 rows per page, this returns
        // subList(20, 41), which is 21 rows.
        return mServerData.subList(Math.min(displayCount, mServerData.size()),
                Math.min(displayCount + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String reason) {
        // Uses the application context, so the failure reason can be shown without holding an
        // activity.
        Toast.makeText(RuntimeContext.getApplication(), reason, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {

        // Without a refresh view there is nothing to show, so every load action is ignored.
        if (mRefreshView == null) {
            return;
        }

        // Refresh and FetchMore both show the same spinner, and Stop hides it.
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
    protected void stopLoadingView(boolean hitEnd) {
        // The spinner is hidden whether or not the end was reached; reaching the end is only
        // logged.
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        if (hitEnd) {
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflated with a styled context and no parent, because the list attaches the row
            // itself.
            convertView = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_completion_stock_in_receipt, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder(convertView);

            // The holder is kept in the view's tag so that recycled rows can skip the view
            // lookups.
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        final CompletionStockInReceipt object = getItem(position);

        holder.vProductCode.setText(object.productCode);
        // The product name and spec share one TextView, separated by " | ".
        holder.vProductName.setText(object.productName + " | " + object.productSpec);
        holder.vWarehouse.setText(object.wareHouse);
        holder.vCompletionDate.setText(DateUtil.formatDateTime(object.completionDate));
        holder.vSubmitQty.setText(Integer.toString(object.completionCount));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Holds the five TextViews of one row, located by the ids in the annotations when the holder
     * is constructed.
     */
    class ViewHolder {
        @BindView(R.id.text_product_code)
        TextView vProductCode;
        @BindView(R.id.text_product_name)
        TextView vProductName;
        @BindView(R.id.text_warehouse)
        TextView vWarehouse;
        @BindView(R.id.text_completion_date)
        TextView vCompletionDate;
        @BindView(R.id.text_submit_qty)
        TextView vSubmitQty;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
