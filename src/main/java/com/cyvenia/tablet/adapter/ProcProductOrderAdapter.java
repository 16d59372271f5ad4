/*
 * Shows a paged list of production orders, filtered by an optional craft and an optional order
 * code. The ApiPaginalAdapter base chooses between a refresh and a fetch-more. This class builds
 * the request for each case, keeps every page it receives in mData, and works out the next page
 * number from the size of mData. It also turns load states into the refresh spinner and toasts.
 * The filters are read each time a request is built, so a setter call takes effect on the next
 * request.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.ProductOrder;
import com.cyvenia.tablet.request.PullProcProductOrdersTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProcProductOrderAdapter extends ApiPaginalAdapter<ProductOrder, List<ProductOrder>> {
    /**
     * Page size for both refresh and fetch-more requests, and the divisor in the next-page
     * calculation.
     */
    private static final int PAGINAL_ROWS = 20;

    /**
     * Unlike mProductOrderCode, mCraft has no default and stays null until setCraft is called.
     */
    private Optional<String> mCraft;
    private Optional<String> mProductOrderCode = Optional.empty();
    /**
     * Every item loaded since the last refresh, in arrival order; its size decides which page is
     * requested next.
     */
    private List<ProductOrder> mData = new ArrayList<>();
    private SwipyRefreshLayout mRefreshView;

    public ProcProductOrderAdapter() {
        super();
        // Both inherited page sizes are set to the same value, so a refresh reloads exactly the
        // first page and later pages line up with it.
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setCraft(Optional<String> craft) {
        mCraft = craft;
    }

    public void setProductOrderCode(Optional<String> code) {
        mProductOrderCode = code;
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<ProductOrder>> createRefreshApiTask() {
        PullProcProductOrdersTask task = new PullProcProductOrdersTask(mCraft, mProductOrderCode);
        // A refresh always restarts from page 1, so pages are numbered from 1.
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<ProductOrder>> createFetchMoreApiTask() {
        PullProcProductOrdersTask task = new PullProcProductOrdersTask(mCraft, mProductOrderCode);
        // Next page is ceil(loaded / rows) + 1. With 20 rows, 0 loaded asks for page 1 and 40
        // loaded asks for page 3. With 45 loaded, ceil(2.25) gives 3 and it asks for page 4.
        task.addArgument("page", (int) (Math.ceil(mData.size() * 1.0F / paginalRows) + 1.0));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<ProductOrder> convertApiResultToData(List<ProductOrder> result) {
        // loadAction is the base class's current action. On Refresh the cached pages are dropped
        // before the new one is added; on any other action the result is appended after them. Only
        // the new page is returned, not mData.
        if (loadAction == LoadAction.Refresh) {
            mData.clear();
        }
        mData.addAll(result);
        return result;
    }

    @Override
    protected List<ProductOrder> fetchMoreFromLocal(int fromIndex) {
        // Both bounds are clamped to the cache size, so a fromIndex past the end gives an empty
        // list. The end allows paginalRows + 1 items: with 50 cached, fromIndex 20 and 20 rows, it
        // returns indices 20 to 40, which is 21 items. The subList is a view backed by mData.
        return mData.subList(
                Math.min(fromIndex, mData.size()),
                Math.min(fromIndex + paginalRows + 1, mData.size()));
    }


    @Override
    public void onLoadFailed(String message) {
        // Uses the application context from RuntimeContext, so no Activity reference is needed to
        // show the message.
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(LoadAction action) {
        // With no refresh view set, load states are not shown at all.
        if (mRefreshView == null) return;
        // Refresh and FetchMore show the same spinner and Stop hides it; any other action leaves
        // the spinner as it is.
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
    protected void stopLoadingView(boolean isListHitEnd) {
        if (mRefreshView != null) mRefreshView.setRefreshing(false);
        // The spinner is hidden in every case; reaching the end also shows the no-more-data toast
        // and logs it.
        if (isListHitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder stored in the tag only when there is no row to
        // reuse; a reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_proc_product_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductOrder data = getItem(position);
        holder.vProductOrderCode.setText(data.code);
        // Quantities are doubles shown with Double.toString, so an amount of 5 appears as "5.0".
        holder.vProcessingCount.setText(Double.toString(data.orderQty));
        holder.vRemainingCount.setText(Double.toString(data.remainingQty));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id follows the row's place in the list, not
        // the order itself.
        return position;
    }

    class ViewHolder {
        @BindView(R.id.text_product_order_code)
        TextView vProductOrderCode;

        @BindView(R.id.text_processing_count)
        TextView vProcessingCount;

        @BindView(R.id.text_remaining_count)
        TextView vRemainingCount;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
