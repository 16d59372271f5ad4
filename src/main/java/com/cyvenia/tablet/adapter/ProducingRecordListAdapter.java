/*
 * Loads producing records page by page from the server and shows them in a list. The base adapter
 * asks for a refresh task or a fetch-more task. Each task is built from the current filter values,
 * so a setter takes effect only on the next load. Results build up in mServerData, whose size
 * decides the next page number. fetchMoreFromLocal serves slices of that cache. getView fills a
 * recycled row with product, machine, inspection, weight, material, scheduling and memo text,
 * hiding groups that would be empty. An optional swipe layout shows the loading state.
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
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.ProducingRecord;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.cyvenia.tablet.request.PullProducingRecordTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Objects;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ProducingRecordListAdapter extends ApiPaginalAdapter<ProducingRecord, List<ProducingRecord>> {
    /**
     * Page size for refresh requests, fetch-more requests and local slices alike.
     */
    private static final int PAGINAL_ROWS = 20;
    /**
     * Filters start empty and are read only when a task is built.
     */
    private Optional<String> mMachineCode = Optional.empty();
    private Optional<Integer> mFirstInspectStatus = Optional.empty();
    private Optional<Integer> mLastInspectStatus = Optional.empty();
    private Optional<Boolean> mFilterCompleted = Optional.empty();
    private Optional<String> mCode = Optional.empty();
    private SwipyRefreshLayout mRefreshView;
    /**
     * All records received from the server in arrival order, cleared on refresh; its size drives
     * the fetch-more page number.
     */
    private List<ProducingRecord> mServerData = new ArrayList<>();

    public ProducingRecordListAdapter() {
        // Both base-class page sizes are equal, so a refresh reloads exactly one page's worth of
        // rows.
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setMachineCode(Optional<String> machineCode) {
        this.mMachineCode = machineCode;
    }

    public void setFirstInspectStatus(Optional<Integer> firstInspectStatus) {
        this.mFirstInspectStatus = firstInspectStatus;
    }

    public void setLastInspectStatus(Optional<Integer> lastInspectStatus) {
        this.mLastInspectStatus = lastInspectStatus;
    }

    public void setCode(Optional<String> code) {
        this.mCode = code;
    }

    public void setFilterCompleted(Optional<Boolean> filterCompleted) {
        this.mFilterCompleted = filterCompleted;
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        this.mRefreshView = refreshView;
    }


    @Override
    protected AbstractApiTask<List<ProducingRecord>> createRefreshApiTask() {
        PullProducingRecordTask task =
                new PullProducingRecordTask(mMachineCode, mFirstInspectStatus, mLastInspectStatus, mCode, mFilterCompleted);
        // A refresh always restarts from page 1.
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<ProducingRecord>> createFetchMoreApiTask() {
        PullProducingRecordTask task =
                new PullProducingRecordTask(mMachineCode, mFirstInspectStatus, mLastInspectStatus, mCode, mFilterCompleted);
        // The next page is one past the cached pages, with a partial page rounded up. With 20 rows
        // per page, 0 cached gives page 1, 40 gives ceil(2.0)+1 = 3 and 45 gives ceil(2.25)+1 = 4.
        int page = (int) (Math.ceil(1.0f * mServerData.size() / paginalRows) + 1);
        task.addArgument("page", page);
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<ProducingRecord> convertApiResultToData(List<ProducingRecord> result) {
        // loadAction is the base-class state of the load in progress. On refresh the cache is
        // emptied first, so earlier results are not kept alongside the new page.
        if (loadAction == LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(result);
        // Only the new batch is returned, while the cache keeps the running total.
        return result;
    }

    @Override
    protected List<ProducingRecord> fetchMoreFromLocal(int lastIndex) {
        // Both bounds are clamped to the cache size, so a lastIndex past the end yields an empty
        // list. The slice covers up to paginalRows + 1 records: lastIndex 20 with 50 cached gives
        // indices 20 to 40. It is a view over mServerData, not a copy.
        return mServerData.subList(Math.min(lastIndex, mServerData.size()),
                Math.min(lastIndex + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        // Uses the application context, so the toast does not depend on any activity.
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(LoadAction action) {
        // With no swipe layout set, the loading state is simply not shown.
        if (mRefreshView == null) return;
        switch (action) {
            case Stop:
                mRefreshView.setRefreshing(false);
                break;
            case Refresh:
                mRefreshView.setRefreshing(true);
                break;
            // Fetch-more uses the same spinner as refresh.
            case FetchMore:
                mRefreshView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected void stopLoadingView(boolean isReachEnd) {
        // Hides the spinner before any end-of-list notice.
        if (mRefreshView != null) mRefreshView.setRefreshing(false);
        if (isReachEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    /**
     * Caches a row's views so that they are looked up once per inflated row and not on every
     * getView call.
     */
    class ViewHolder {
        @BindView(R.id.text_product_code)
        TextView vProductCode;
        @BindView(R.id.text_machine)
        TextView vMachine;
        @BindView(R.id.text_first_inspect_status)
        TextView vFirstInspectStatus;
        @BindView(R.id.text_remaining_count)
        TextView vRemainingCount;
        @BindView(R.id.text_product_name)
        TextView vProductName;
        @BindView(R.id.group_weight)
        ViewGroup vWeightGroup;
        @BindView(R.id.text_weight)
        TextView vWeight;
        @BindView(R.id.text_source_materials)
        TextView vSourceMaterials;
        @BindView(R.id.group_note)
        ViewGroup vNoteGroup;
        @BindView(R.id.text_note)
        TextView vNote;
        @BindView(R.id.text_scheduling_pattern)
        TextView vSchedulingPattern;

        ViewHolder(View root) {
            ButterKnife.bind(this, root);
        }
    }

    @Override
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        ViewHolder holder = null;
        // New rows are inflated with the styled context and keep their holder in the view tag;
        // recycled rows get their holder back from that tag.
        if (convertView == null) {
            convertView = android.view.View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_producing_record, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProducingRecord record = getItem(position);
        holder.vProductCode.setText(record.product.code + " | " + record.product.spec);
        holder.vMachine.setText(Machine.findByCode(record.actualMachineCode).name);
        holder.vProductName.setText(record.product.name);
        holder.vFirstInspectStatus.setText(record.getFirstInspectStatusText());
        // The color resource comes from the first inspection status through ProducingRecord's
        // mapping.
        holder.vFirstInspectStatus.setTextColor(RuntimeContext.getResources().getColor(ProducingRecord.getInspectStatusFontColor(record.firstInspectStatus)));
        // Produces the label, a colon and the remaining quantity, for example label + ":" + "12".
        holder.vRemainingCount.setText(RuntimeContext.getString(R.string.label_remaining_count)
                + ":" + Integer.toString(record.getRemainingQty()));

        StringBuilder sourceMaterialBuilder = new StringBuilder();
        // Material values are joined with trailing commas and the last comma is then removed, so A
        // and B give "A,B". The trim runs only when there is at least one entry, and so at least
        // one comma.
        if (!Checker.isEmpty(record.sourceMaterials)) {
            for (NGDetailLeague ngDetailLeague : record.sourceMaterials) {
                sourceMaterialBuilder.append(ngDetailLeague.leagueValue).append(",");
            }
            sourceMaterialBuilder.delete(sourceMaterialBuilder.length() - 1, sourceMaterialBuilder.length());
        }
        holder.vSourceMaterials.setText(sourceMaterialBuilder.toString());

        String weight = null;
        // Weight text is built only when both the gross and the net weight are nonzero; otherwise
        // the view gets null.
        if (!Checker.isZero(record.product.grossWeight) && !Checker.isZero(record.product.netWeight)) {
            weight = RuntimeContext.getString(R.string.label_weight, record.product.grossWeight, record.product.netWeight);
        }
        holder.vWeight.setText(weight);
        // The weight group is shown when either the weight text or the material text is non-empty,
        // and hidden otherwise.
        holder.vWeightGroup.setVisibility(!Checker.isEmpty(weight) || !Checker.isEmpty(sourceMaterialBuilder) ?
                android.view.View.VISIBLE : android.view.View.GONE);

        // The pattern comes only from the first merged scheduling order; get(0) needs the list to
        // hold at least one order.
        SchedulingOrder schedulingOrder = record.mergedSchedulingOrderVOs.get(0);
        final String SCHEDULING_PATTERN_SINGLE = "整单";
        // A pattern equal to SCHEDULING_PATTERN_SINGLE becomes null; Objects.equals keeps a null
        // pattern from throwing.
        String schedulingPattern = Objects.equals(schedulingOrder.schedulingPattern, SCHEDULING_PATTERN_SINGLE) ?
                null : schedulingOrder.schedulingPattern;
        // A merge category goes in front of any remaining pattern: category C with pattern P gives
        // "C;P", and category C alone gives "C".
        if (!Checker.isEmpty(schedulingOrder.mergeCategory)) {
            schedulingPattern = !Checker.isEmpty(schedulingPattern) ? schedulingOrder.mergeCategory + ";" + schedulingPattern : schedulingOrder.mergeCategory;
        }
        holder.vSchedulingPattern.setText(schedulingPattern);

        // The note group shows if a scheduling pattern exists or if any merged order has a memo.
        boolean hasNote = !Checker.isEmpty(schedulingPattern);
        // LinkedHashSet drops duplicate memos but keeps first-seen order, so two orders sharing a
        // memo show it once.
        Set<String> memoSet = new LinkedHashSet<>();
        for (SchedulingOrder order : record.mergedSchedulingOrderVOs) {
            if (Checker.isEmpty(order.memo)) continue;
            memoSet.add(order.memo);
            hasNote = true;
        }
        // Memos are joined with ";"; with none, the text is empty.
        holder.vNote.setText(String.join(";", memoSet));
        holder.vNoteGroup.setVisibility(hasNote ? android.view.View.VISIBLE : android.view.View.GONE);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids change whenever the list contents shift.
        return position;
    }

}
