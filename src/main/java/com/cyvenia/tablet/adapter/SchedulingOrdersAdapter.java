/*
 * Shows a paged list of merged scheduling orders fetched from the server, filtered by craft,
 * machine, code and visibility. The refresh and fetch-more task factories read the filter fields,
 * so a setter takes effect only on the next task created. Each result passes through
 * convertApiResultToData, which keeps every row loaded since the last refresh in mData. mData also
 * drives the next page number and fetchMoreFromLocal. setLoadingView and stopLoadingView drive an
 * optional swipe-refresh spinner, and getView fills a recycled row from the order at a position.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.MergedSchedulingOrder;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.request.PullSchedulingOrdersTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Objects;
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

public class SchedulingOrdersAdapter extends ApiPaginalAdapter<MergedSchedulingOrder, List<MergedSchedulingOrder>> {

    /**
     * Page size, used for both refresh and fetch-more requests.
     */
    private static final int PAGINAL_ROWS = 20;

    private SwipyRefreshLayout mRefreshView;

    /**
     * mMachineId and mCraft have no initial value, so they are null until their setters run. They
     * are handed to the task as they are.
     */
    private Optional<Long> mMachineId;
    private Optional<String> mCode = Optional.empty();
    private Optional<String> mCraft;
    private Optional<Boolean> mVisible = Optional.empty();
    /**
     * Rows loaded since the last refresh, in arrival order. The page arithmetic and
     * fetchMoreFromLocal both rely on it.
     */
    private List<MergedSchedulingOrder> mData = new ArrayList<>();

    public SchedulingOrdersAdapter() {
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setMachineId(Optional<Long> machineId) {
        mMachineId = machineId;
    }

    public void setCode(Optional<String> code) {
        mCode = code;
    }

    public void setCraft(Optional<String> craft) {
        mCraft = craft;
    }

    public void setVisible(Optional<Boolean> visible) {
        mVisible = visible;
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<MergedSchedulingOrder>> createRefreshApiTask() {
        // A refresh always asks for page 1, whatever is already loaded.
        PullSchedulingOrdersTask task = new PullSchedulingOrdersTask(mCraft, mMachineId, mCode, mVisible);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<MergedSchedulingOrder>> createFetchMoreApiTask() {
        PullSchedulingOrdersTask task = new PullSchedulingOrdersTask(mCraft, mMachineId, mCode, mVisible);
        // Next page is ceil(loaded / rows) + 1. For example, 40 loaded gives 2 + 1 = 3, and 45
        // loaded gives ceil(2.25) + 1 = 4, so a short last page is requested again.
        task.addArgument("page", (int) (Math.ceil(mData.size() * 1.0f / paginalRows) + 1));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<MergedSchedulingOrder> convertApiResultToData(List<MergedSchedulingOrder> result) {
        // A refresh replaces the accumulated rows; any other load action appends the batch after
        // them.
        if (loadAction == PaginalAdapter.LoadAction.Refresh) {
            mData.clear();
        }
        mData.addAll(result);
        // Returns only the new batch, not the whole of mData.
        return result;
    }

    @Override
    protected List<MergedSchedulingOrder> fetchMoreFromLocal(int startIndex) {
        // Returns a subList view into mData, clamped to its size. With 25 rows, startIndex 10
        // gives items 10 to 24, and startIndex 30 gives an empty list. The upper bound allows up
        // to paginalRows + 1 items.
        return mData.subList(Math.min(startIndex, mData.size()),
                Math.min(startIndex + paginalRows + 1, mData.size()));
    }

    @Override
    public void onLoadFailed(String error) {
        // Uses the application context, so the toast does not depend on any activity still being
        // alive.
        Toast.makeText(RuntimeContext.getApplication(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {
        // Without a refresh view, loading state is not shown at all.
        if (mRefreshView == null) return;
        // Refresh and FetchMore both show the same spinner; only Stop hides it.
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

        // reachEnd adds a user toast and a debug log on top of hiding the spinner.
        if (reachEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data,
                    Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever rows are inserted or removed ahead
        // of an item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is given. The holder is stored in the
        // tag so later calls skip the view lookups.
        if (v == null) {
            v = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_scheduling_order, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        MergedSchedulingOrder order = getItem(position);
        // Shown as code and spec joined by " | ", for example "A1 | 10mm".
        holder.vProductCode.setText(order.product.code
                + " | " + order.product.spec);
        holder.vProductName.setText(order.product.name);
        holder.vMachine.setText(Machine.findByCode(order.machineCode).name);

        // The merge category line is hidden when it is empty.
        holder.vMergeCategoryText.setVisibility(Checker.isEmpty(order.mergeCategory)
                ? View.GONE : View.VISIBLE);
        holder.vMergeCategoryText.setText(order.mergeCategory);

        // Objects.equals also accepts null, so a null pattern leaves the line visible with null
        // text.
        holder.vSchedulingPatternText.setVisibility(Objects.equals(order.schedulingPattern, "整单")
                ? View.GONE : View.VISIBLE);
        holder.vSchedulingPatternText.setText(order.schedulingPattern);

        // Each branch sets visibility explicitly, because a recycled row may have been hidden by a
        // previous order.
        if (Checker.isEmpty(order.sourceMaterials)) {
            holder.vSourceMaterialsText.setVisibility(View.GONE);
        } else {
            holder.vSourceMaterialsText.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            // Values are joined with "|". For example, A and B build "A|B|", and the delete below
            // trims this to "A|B".
            for (NGDetailLeague league : order.sourceMaterials) {
                sb.append(league.leagueValue).append("|");
            }
            // Safe only because this branch runs for a non-empty list, so at least one separator
            // was appended.
            sb.delete(sb.length() - 1, sb.length());
            holder.vSourceMaterialsText.setText(sb.toString());
        }

        holder.vProcedureCount.setText(Integer.toString(order.totalQty));
        // Remaining is total minus completed, for example 100 - 30 = 70. It goes negative if more
        // was completed than ordered.
        holder.vRemainingCount.setText(Integer.toString(order.totalQty - order.completionQty));

        // The whole note group is hidden when there is no note, not just its text.
        if (!Checker.isEmpty(order.note)) {
            holder.vNoteGroup.setVisibility(View.VISIBLE);
            holder.vNoteText.setText(order.note);
        } else {
            holder.vNoteGroup.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Holds the row's views so getView does not look them up again on each rebind.
     */
    class ViewHolder {

        @BindView(R.id.text_product_code)        TextView   vProductCode;
        @BindView(R.id.text_product_name)        TextView   vProductName;
        @BindView(R.id.text_machine)             TextView   vMachine;

        @BindView(R.id.text_merge_category)      TextView   vMergeCategoryText;
        @BindView(R.id.text_scheduling_pattern)  TextView   vSchedulingPatternText;

        @BindView(R.id.text_produce_count)       TextView   vProcedureCount;
        @BindView(R.id.text_remaining_count)     TextView   vRemainingCount;

        @BindView(R.id.text_source_materials)    TextView   vSourceMaterialsText;

        @BindView(R.id.group_note)               ViewGroup  vNoteGroup;
        @BindView(R.id.text_note)                TextView   vNoteText;

        ViewHolder(View v) {
            // Fills the annotated fields from v through the matching ViewBinding class.
            ButterKnife.bind(this, v);
        }
    }
}
