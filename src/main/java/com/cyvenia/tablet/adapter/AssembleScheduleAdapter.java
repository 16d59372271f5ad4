/*
 * Feeds a paged list of assembly schedules to a list view and renders each one as a row. The
 * schedules come from PullAssembleScheduleTask, filtered by craft, product order code and product
 * code. The overridden hooks build either a page-1 refresh task or a task for the next page. They
 * also keep every received row in mData and switch the refresh spinner on and off. Filter and
 * refresh-view setters take effect on the next task built.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.AssembleSchedule;
import com.cyvenia.tablet.request.PullAssembleScheduleTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AssembleScheduleAdapter extends ApiPaginalAdapter<AssembleSchedule, List<AssembleSchedule>> {

    private Optional<String> mProductOrderCode = Optional.empty();

    private Optional<String> mProductCode = Optional.empty();

    /**
     * Unlike the other two filters, this one starts as null, not Optional.empty(), and is handed
     * to the task unchanged until setCraft runs.
     */
    private Optional<String> mCraft;

    private static final int PAGINAL_ROWS = 20;

    private SwipyRefreshLayout mRefreshView;

    /**
     * Every row received since the last refresh, in arrival order; the next page number and local
     * paging are both derived from it.
     */
    private List<AssembleSchedule> mData = new ArrayList<>();

    public AssembleScheduleAdapter(){
        super();
        // Both the first page and later pages ask the server for 20 rows.
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setCraft(Optional<String> craft) {
        mCraft = craft;
    }

    public void setProductOrderCode(Optional<String> productOrderCode) {
        mProductOrderCode = productOrderCode;
    }

    public void setProductCode(Optional<String> productCode) {
        mProductCode = productCode;
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<AssembleSchedule>> createRefreshApiTask() {
        PullAssembleScheduleTask task = new PullAssembleScheduleTask(mCraft, mProductOrderCode, mProductCode);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<AssembleSchedule>> createFetchMoreApiTask() {
        PullAssembleScheduleTask task = new PullAssembleScheduleTask(mCraft, mProductOrderCode, mProductCode);
        // The next page is the number of pages already held plus one. For example, 40 cached rows
        // gives ceil(2.0)+1 = 3, and 45 rows gives ceil(2.25)+1 = 4.
        task.addArgument("page", (int) (Math.ceil(mData.size() * 1.0f / paginalRows) + 1));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<AssembleSchedule> convertApiResultToData(List<AssembleSchedule> result) {
        // A refresh replaces the cache and any other load appends to it; the result itself is
        // returned unchanged.
        if (loadAction == PaginalAdapter.LoadAction.Refresh)
            mData.clear();
        mData.addAll(result);
        return result;
    }

    @Override
    protected List<AssembleSchedule> fetchMoreFromLocal(int startRow) {
        // Both bounds are clamped to the cache size, so a startRow past the end yields an empty
        // list. For example, 40 with 30 rows cached gives subList(30, 30). The returned list is a
        // view backed by mData.
        return mData.subList(Math.min(startRow, mData.size()), Math.min(startRow + paginalRows + 1, mData.size()));
    }

    @Override
    public void onLoadFailed(String e) {
        Toast.makeText(RuntimeContext.getApplication(), e, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction action) {
        // Without a refresh view, loading state is not shown; Refresh and FetchMore both turn on
        // the same spinner.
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
        // Reaching the end only adds a short toast and a debug log; the spinner is stopped either
        // way.
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled row already carries its ViewHolder as its tag, so inflation and binding
        // happen only for new rows.
        if (view == null) {
            view = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_assemble_schedule, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AssembleSchedule item = getItem(position);
        holder.vProductName.setText(item.product.name);
        holder.vProductCode.setText(item.product.code + " | " + item.product.spec);
        holder.vProcedureNode.setText("制程数:" + item.processingTasks.size());
        holder.vProcessingCount.setText(Integer.toString(item.processingCount));
        holder.vRemainingCount.setText(Integer.toString(item.remainingCount));
        // A missing work group clears the text, so a recycled row does not keep the previous
        // item's group.
        holder.vSourceDuty.setText(item.workGroup != null ? item.workGroup.name : null);
        return view;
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

        @BindView(R.id.text_source_duty)
        TextView vSourceDuty;

        ViewHolder(View v) {
            // Fills the @BindView fields from v by view id.
            ButterKnife.bind(this, v);
        }
    }
}
