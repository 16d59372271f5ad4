/*
 * Shows a paged list of inventory sheet flows, optionally narrowed by a sheet code and a search
 * text, fetched 20 rows per page. The request tasks built for a refresh or a fetch-more carry both
 * filters, and convertApiResultToData collects each response in mServerData, whose size sets the
 * next page number. The spinner hooks and the end-of-list toast work as in the other paged
 * adapters. getView renders a sheet row and hides the note line when the note is empty.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.InvSheetFlow;
import com.cyvenia.tablet.request.PullInvSheetFlowTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvSheetFlowAdapter extends ApiPaginalAdapter<InvSheetFlow, List<InvSheetFlow>> {

    private static final int PAGINAL_ROWS = 20;

    private SwipyRefreshLayout mRefreshView;
    private List<InvSheetFlow> mServerData = new ArrayList<>();
    /**
     * Both filters stay null until their setters are called and are passed unchanged to every new
     * task, so changing them affects only later requests.
     */
    private Optional<String> mSheetCode;
    private Optional<String> mSearch;

    public InvSheetFlowAdapter() {
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setSheetCode(Optional<String> sheetCode){
       mSheetCode = sheetCode;
    }

    public void setSearch(Optional<String> search){
        mSearch = search;

    }

    @Override
    public boolean isEmpty() {
        // Empty until at least one server row has been stored.
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<InvSheetFlow>> createRefreshApiTask() {
        PullInvSheetFlowTask taskRefresh = new PullInvSheetFlowTask(mSheetCode, mSearch);
        // A refresh asks for page 1; the matching Refresh branch of convertApiResultToData clears
        // the cache first.
        taskRefresh.addArgument("page", 1);
        taskRefresh.addArgument("rows", paginalRefreshRows);
        return taskRefresh;
    }

    @Override
    protected AbstractApiTask<List<InvSheetFlow>> createFetchMoreApiTask() {
        PullInvSheetFlowTask taskFetchMore = new PullInvSheetFlowTask(mSheetCode, mSearch);
        // With 20 cached rows this is ceil(1.0)+1 = 2; with 0 rows it is 1; with 25 rows it is
        // ceil(1.25)+1 = 3.
        int nextPage = (int)(Math.ceil(mServerData.size() * 1.f / paginalRows) + 1.0);
        taskFetchMore.addArgument("page", nextPage);
        taskFetchMore.addArgument("rows", paginalRows);
        return taskFetchMore;
    }

    @Override
    protected List<InvSheetFlow> convertApiResultToData(List<InvSheetFlow> result) {
        // Refresh replaces the cached rows, and any other action appends the batch.
        if (loadAction == PaginalAdapter.LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(result);
        return result;
    }

    @Override
    protected List<InvSheetFlow> fetchMoreFromLocal(int fetchStartPosition) {
        // Both bounds are clamped to the cache size. The range spans paginalRows + 1 rows, 21 with
        // the default, and is empty when the start is past the end.
        return mServerData.subList(Math.min(fetchStartPosition, mServerData.size()),
                Math.min(fetchStartPosition + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction action) {
        // Without a refresh view, the loading state is not shown.
        if (mRefreshView == null) return;

        switch (action) {
            case Stop:
                mRefreshView.setRefreshing(false);
                break;
            case Refresh:
            case FetchMore:
                mRefreshView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected void stopLoadingView(boolean hitEnd) {
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);

        // Reached when the list hits its end; the user sees a short toast.
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and keeps its holder in the tag; a recycled row reuses
        // that holder.
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_inv_sheet_flow, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InvSheetFlow sheet = getItem(position);

        holder.vSheetCodeType.setText(sheet.formatSheetCode());
        // totalQty is appended as is, with no number formatting.
        holder.vQtyText.setText("数量: "+sheet.totalQty);
        holder.vApplicantText.setText(sheet.audit.applicantEmployeeName);
        // When isMyTask is true the row shows the source summary; otherwise it shows the username
        // of the current assignee.
        holder.vSourceText.setText(sheet.isMyTask() ? sheet.getSourceSummary() : ("当前分配给:"+sheet.assignee.username));
        holder.vStateText.setText(sheet.state);
        // A note is shown only when it is non-empty.
        if (!Checker.isEmpty(sheet.note)) {
            holder.vNoteText.setVisibility(View.VISIBLE);
            holder.vNoteText.setText(sheet.note);
        } else {
            // recycled rows may still show a previous note
            holder.vNoteText.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }

    /**
     * Holds the six text views of one sheet row, bound by ButterKnife in the constructor.
     */
    class ViewHolder {

        @BindView(R.id.text_sheet_code)
        TextView vSheetCodeType;
        @BindView(R.id.text_qty)
        TextView vQtyText;
        @BindView(R.id.text_applicant)
        TextView vApplicantText;
        @BindView(R.id.text_source)
        TextView vSourceText;
        @BindView(R.id.text_state)
        TextView vStateText;
        @BindView(R.id.text_note)
        TextView vNoteText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
