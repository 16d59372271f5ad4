/*
 * Shows a paged list of processing tasks, filtered by an optional craft, procedure node id and
 * product code. The ApiPaginalAdapter base chooses between a refresh and a fetch-more. This class
 * builds the matching PullProcessingTaskTask, collects every page in mData and works out the next
 * page from the size of mData. It also maps load states to the refresh spinner and toasts. Each
 * row shows the product, the node and the counts, and shows the source duty only when a setting
 * for the logged-in user's craft requires it.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.ProcessingTask;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.request.PullProcessingTaskTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ProcessingTaskAdapter extends ApiPaginalAdapter<ProcessingTask, List<ProcessingTask>> {
    private static final int PAGINAL_ROWS = 20;

    private Optional<String> mProductCode = Optional.empty();
    /**
     * Only mProductCode starts as empty; mCraft and mProcedureNodeId stay null until their setters
     * run, and the request is built with whatever they hold.
     */
    private Optional<String> mCraft;
    private Optional<Long> mProcedureNodeId;
    /**
     * Every task loaded since the last refresh, in arrival order; its size decides which page is
     * requested next.
     */
    private List<ProcessingTask> mData = new ArrayList<>();
    private SwipyRefreshLayout mRefreshView;

    public ProcessingTaskAdapter() {
        super();
        // Both inherited page sizes are set to the same value, so a refresh reloads exactly the
        // first page and fetch-more pages line up with it.
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setProcedureNodeId(Optional<Long> procedureNodeId) {
        mProcedureNodeId = procedureNodeId;
    }

    public void setProductCode(Optional<String> productCode) {
        mProductCode = productCode;
    }

    public void setCraft(Optional<String> craft) {
        mCraft = craft;
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<ProcessingTask>> createRefreshApiTask() {
        PullProcessingTaskTask task =
                new PullProcessingTaskTask(mCraft, mProcedureNodeId, mProductCode);
        // A refresh always starts again from page 1.
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);

        return task;
    }

    @Override
    protected AbstractApiTask<List<ProcessingTask>> createFetchMoreApiTask() {
        PullProcessingTaskTask task =
                new PullProcessingTaskTask(mCraft, mProcedureNodeId, mProductCode);
        // Next page is ceil(loaded / rows) + 1. With 20 rows, 20 loaded asks for page 2, and 25
        // loaded gives ceil(1.25) = 2 and asks for page 3.
        task.addArgument("page", (int) (Math.ceil(mData.size() * 1.0F / paginalRows) + 1.0));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<ProcessingTask> convertApiResultToData(List<ProcessingTask> result) {
        // On Refresh the old pages are dropped before the new one is added; fetch-more results are
        // appended. The return value is only the new page.
        if (loadAction == LoadAction.Refresh)
            mData.clear();
        mData.addAll(result);
        return result;
    }

    @Override
    protected List<ProcessingTask> fetchMoreFromLocal(int fromIndex) {
        // Both bounds are clamped to the cache size, so an index past the end gives an empty list.
        // The end allows paginalRows + 1 items: with 30 cached, fromIndex 0 and 20 rows, it
        // returns indices 0 to 20, which is 21 items. The subList is a view backed by mData.
        return mData.subList(
                Math.min(fromIndex, mData.size()),
                Math.min(fromIndex + paginalRows + 1, mData.size()));
    }

    @Override
    public void onLoadFailed(String message) {
        // Uses the application context from RuntimeContext, so no Activity is needed to show the
        // failure message.
        Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(LoadAction action) {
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
        // The spinner is hidden in every case; only when the list has reached its end is the
        // no-more-data toast shown and logged.
        if (mRefreshView != null) mRefreshView.setRefreshing(false);
        if (isListHitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its holder kept in the tag only when there is no row to reuse;
        // a reused row gets its holder back from the tag.
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_processing_task, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProcessingTask data = getItem(position);
        // Code and spec share one line, joined as "code | spec".
        holder.vProductCode.setText(data.product.code + " | " + data.product.spec);
        holder.vProductName.setText(data.product.name);
        holder.vProcedureNode.setText(data.procedureNode.name);
        holder.vProcessingCount.setText(Integer.toString(data.processingCount));
        // Remaining is computed here as processingCount minus doneCount: 30 planned and 12 done
        // shows 18. The value is not clamped, so more done than planned shows a negative number.
        holder.vRemainingCount.setText(Integer.toString(data.processingCount - data.doneCount));
        // The choice depends on the logged-in craft, not on this task, so every row gets the same
        // result. Both branches set the visibility, which matters because a reused row keeps
        // whatever visibility it had before.
        holder.vSourceDutyGroup.setVisibility(
                Setting.isNeedMachine(LoginState.getInstance().getCraft().dictKey)
                        ? View.VISIBLE : View.GONE);
        // The source duty text is set even when its group is hidden.
        holder.vSourceDuty.setText(data.sourceDuty);

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so an id follows the row's place in the list, not
        // the task itself.
        return position;
    }

    class ViewHolder {
        @BindView(R.id.text_product_code)
        TextView vProductCode;

        @BindView(R.id.text_product_name)
        TextView vProductName;

        @BindView(R.id.text_procedure_node)
        TextView vProcedureNode;

        @BindView(R.id.text_processing_count)
        TextView vProcessingCount;

        @BindView(R.id.text_remaining_count)
        TextView vRemainingCount;

        @BindView(R.id.group_source_duty)
        ViewGroup vSourceDutyGroup;

        @BindView(R.id.text_source_duty)
        TextView vSourceDuty;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
