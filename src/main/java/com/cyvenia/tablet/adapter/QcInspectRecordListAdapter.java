/*
 * Loads QC inspection records page by page from the server into a list. Each refresh puts the
 * records from QcInspectRecord.findSubmittingRecords ahead of the first server page. Status and
 * own-records-only filters are fixed in the constructor, while the product code can change between
 * loads. Only server results go into mServerData, whose size sets the fetch-more page number.
 * getView colors each row by its decision and shows a marker for records whose serverId is 0.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.request.PullQcInspectRecordTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class QcInspectRecordListAdapter extends ApiPaginalAdapter<QcInspectRecord, List<QcInspectRecord>> {
    private static final int PAGINAL_ROWS = 20;
    private SwipyRefreshLayout mRefreshView;
    private List<QcInspectRecord> mServerData = new ArrayList<>();
    /**
     * Not set by the constructor, so it stays null until setProductCode is called; tasks receive
     * it as it stands.
     */
    private Optional<String> mProductCode;
    private Optional<Integer> mStatus;
    private Optional<Boolean> mMyRecordOnly;

    public QcInspectRecordListAdapter(Optional<Integer> status, Optional<Boolean> myRecordOnly) {
        this.mStatus = status;
        this.mMyRecordOnly = myRecordOnly;
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setProductCode(Optional<String> productCode) {
        this.mProductCode = productCode;
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        this.mRefreshView = refreshView;
    }


    @Override
    protected AbstractApiTask<List<QcInspectRecord>> createRefreshApiTask() {
        // A refresh restarts at page 1 with the refresh page size.
        PullQcInspectRecordTask task = new PullQcInspectRecordTask(mStatus, mMyRecordOnly, mProductCode);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<QcInspectRecord>> createFetchMoreApiTask() {
        PullQcInspectRecordTask task = new PullQcInspectRecordTask(mStatus, mMyRecordOnly, mProductCode);
        // Only server records are counted, so the locally added records do not shift the page: 0
        // cached gives page 1, and 20 cached gives ceil(1.0)+1 = 2.
        int page = (int) (Math.ceil(1.0f * mServerData.size() / paginalRows) + 1);
        task.addArgument("page", page);
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<QcInspectRecord> convertApiResultToData(List<QcInspectRecord> result) {
        // A refresh returns the local records followed by the server page; fetch-more returns only
        // the new server page.
        List<QcInspectRecord> returnData = new ArrayList<>();
        if (loadAction == LoadAction.Refresh) {
            mServerData.clear();
            // These local records go into the returned list but never into mServerData.
            returnData.addAll(QcInspectRecord.findSubmittingRecords());
        }
        mServerData.addAll(result);
        returnData.addAll(result);
        return returnData;
    }

    @Override
    protected List<QcInspectRecord> fetchMoreFromLocal(int lastIndex) {
        // Slices only server records, clamped to the cache size, so an index past the end gives an
        // empty view rather than an exception.
        return mServerData.subList(Math.min(lastIndex, mServerData.size()),
                Math.min(lastIndex + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        // Shows the server's error text as a short toast through the application context.
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(LoadAction action) {
        // Without a swipe layout, loading changes are ignored.
        if (mRefreshView == null) return;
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
    protected void stopLoadingView(boolean isReachEnd) {
        if (mRefreshView != null) mRefreshView.setRefreshing(false);
        // When the end is reached, the spinner is already off before the notice toast appears.
        if (isReachEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    /**
     * Caches each row's five views so they are looked up once per inflated row.
     */
    class ViewHolder {
        @BindView(R.id.text_product_code)
        TextView vProductCode;
        @BindView(R.id.text_product_name)
        TextView vProductName;
        @BindView(R.id.text_inspectDate)
        TextView vInspectDateText;
        @BindView(R.id.text_decision)
        TextView vDecisionText;
        @BindView(R.id.img_submit_state)
        ImageView vSubmitState;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and tagged with a new holder; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_qc_inspec_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QcInspectRecord record = getItem(position);
        holder.vProductCode.setText(record.productCode + " | " + record.productSpec);
        holder.vProductName.setText(record.productName);
        holder.vInspectDateText.setText(DateUtil.formatDateTime(record.inspectDate));
        // A decision of 1 shows NG; any other value shows OK.
        holder.vDecisionText.setText(record.decision == 1 ? "NG" : "OK");
        // Both branches set both colors because a recycled row keeps the colors from its previous
        // record.
        if (record.decision == 1) {
            holder.vProductCode.setTextColor(RuntimeContext.getResources().getColor(R.color.red));
            holder.vDecisionText.setTextColor(RuntimeContext.getResources().getColor(R.color.red));
        } else {
            holder.vProductCode.setTextColor(RuntimeContext.getResources().getColor(R.color.blue));
            holder.vDecisionText.setTextColor(RuntimeContext.getResources().getColor(R.color.blue));
        }
        // The marker appears only when serverId is 0, and it is hidden otherwise for the same
        // recycling reason.
        holder.vSubmitState.setVisibility(record.serverId == 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

}
