/*
 * Feeds a paged list of preparation tasks from the server into a list view, keeping every loaded
 * row in one local list. The paging base class asks this adapter for a refresh task (page 1) or a
 * fetch-more task (the page after what is held). It passes each result through
 * convertApiResultToData to update the local list and reads further rows from that list via
 * fetchMoreFromLocal. The search text is copied into each task when the task is created, so a
 * change applies only to the next load. Loading shows on an optional swipe-refresh view, and
 * failures and the end of the data show as toasts.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.WoPreparationTask;
import com.cyvenia.tablet.request.PullWoPreparationTaskTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class WoPreparationTaskListAdapter extends ApiPaginalAdapter<WoPreparationTask, List<WoPreparationTask>> {

    /**
     * Rows per server page for both refresh and fetch-more requests; fetch-more page numbers are
     * derived from it.
     */
    private static final int PAGINAL_ROWS = 20;

    /* Server data */
    private List<WoPreparationTask> mServerData;

    /* Search filter */
    private String mSearch;

    /**
     * Optional; both loading-view methods check it for null, so the adapter works without one.
     */
    private SwipyRefreshLayout mRefreshView;

    /**
     * Both inherited page sizes are set to 20, so a refresh loads the same number of rows as one
     * fetched page.
     */
    public WoPreparationTaskListAdapter() {
        mServerData = new ArrayList<>();
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setSearch(String search) {
        this.mSearch = search;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness comes from the accumulated server rows, so it stays true until a non-empty
        // result arrives and becomes true again after a refresh that returns nothing.
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        this.mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<WoPreparationTask>> createRefreshApiTask() {
        PullWoPreparationTaskTask task = new PullWoPreparationTaskTask();
        task.setSearch(mSearch);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<WoPreparationTask>> createFetchMoreApiTask() {
        PullWoPreparationTaskTask task = new PullWoPreparationTaskTask();
        task.setSearch(mSearch);
        // The next page is one past the pages already held: 40 rows at 20 per page gives
        // ceil(2.0)+1 = 3, 45 rows gives ceil(2.25)+1 = 4, and an empty list gives page 1.
        int serverPageCursor = (int) (1 + Math
            .ceil(mServerData.size() * 1.0f / paginalRows));
        task.addArgument("page", serverPageCursor);
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<WoPreparationTask> convertApiResultToData(List<WoPreparationTask> data) {
        // A refresh replaces the accumulated rows and a fetch-more appends to them; the return
        // value is only the new batch, not the whole list.
        if (loadAction == LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(data);
        return data;
    }

    @Override
    protected List<WoPreparationTask> fetchMoreFromLocal(int cursor) {
        // Both bounds are clamped to the list size, so a cursor past the end gives an empty list
        // instead of an exception; with 30 rows held and cursor 20 the range is 20 to 30. The
        // result is a view backed by mServerData, not a copy.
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
        // Refresh and fetch-more show the same spinner, and Stop hides it; any other action leaves
        // it unchanged.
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
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        // hitEnd comes from the base class; here it only adds a toast and a debug log after the
        // spinner is hidden.
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data,
                Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as a tag, so views are looked up only when
        // a row is first inflated.
        if (convertView == null) {
            convertView = View
                .inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_wo_preparation_task,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WoPreparationTask task = getItem(position);
        // Every item needs a non-null product; its code and spec are joined as "code | spec".
        holder.vProductCode
            .setText(new StringBuilder().append(task.product.code).append(" | ")
                .append(task.product.spec).toString());
        holder.vProductName.setText(task.product.name);
        // Without a work-order entry the four fields are cleared explicitly, because a recycled
        // row would otherwise keep the text of the item it last showed. With an entry, its
        // workOrder and that order's product are read without null checks.
        if (task.woEntry != null) {
            holder.vWorkOrderCode.setText(task.woEntry.workOrder.code);
            // A missing sheet source passes null, which the TextView shows as empty text.
            holder.vProductOrderCode.setText(task.woEntry.workOrder.sheetSource != null
                ? task.woEntry.workOrder.sheetSource.productOrderCode : null);
            holder.vEndProductCode.setText(task.woEntry.workOrder.product.code);
            holder.vProcessingInfo.setText(task.processInfoNames);
        } else {
            holder.vWorkOrderCode.setText("");
            holder.vProductOrderCode.setText("");
            holder.vEndProductCode.setText("");
            holder.vProcessingInfo.setText("");
        }
        holder.vPreparationQty
            .setText(NumberUtil.format(task.preparationQty, "0.00"));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names a slot in the list rather than a task and shifts
        // when the rows change.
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

        @BindView(R.id.text_preparation_qty)
        TextView vPreparationQty;

        @BindView(R.id.text_processing_info)
        TextView vProcessingInfo;

        @BindView(R.id.text_end_product_code)
        TextView vEndProductCode;

        /**
         * ButterKnife.bind fills the annotated fields from the views under v.
         */
        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
