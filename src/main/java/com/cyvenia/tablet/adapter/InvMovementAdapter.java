/*
 * Shows a paged list of inventory movements for one item code, requested from the server 20 rows
 * at a time. The overrides here serve as hooks for ApiPaginalAdapter: two methods build the
 * request task for the first page or the next page, convertApiResultToData folds each response
 * into mServerData, and the loading hooks switch an optional SwipyRefreshLayout spinner. The next
 * page number, isEmpty and local paging are all derived from mServerData. getView renders each row
 * through a recycled ViewHolder.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.InvMovement;
import com.cyvenia.tablet.request.PullInvMovementTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Function;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvMovementAdapter extends ApiPaginalAdapter<InvMovement, List<InvMovement>> {

    /**
     * Page size for both refresh and fetch-more requests and for local paging.
     */
    private static final int PAGINAL_ROWS = 20;

    private SwipyRefreshLayout mRefreshView;
    /**
     * All rows received since the last refresh, in arrival order; its size decides which page to
     * ask for next.
     */
    private List<InvMovement> mServerData = new ArrayList<>();
    /**
     * The item whose movements are requested; set only in the constructor.
     */
    private String mItemCode;

    public InvMovementAdapter(String itemCode) {
        paginalRows = PAGINAL_ROWS;
        paginalRefreshRows = PAGINAL_ROWS;
        mItemCode = itemCode;
    }

    @Override
    public boolean isEmpty() {
        // Looks at the accumulated server rows, so the list counts as empty until a response has
        // added at least one row.
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout view) {
        mRefreshView = view;
    }

    @Override
    protected AbstractApiTask<List<InvMovement>> createRefreshApiTask() {
        PullInvMovementTask taskRefresh = new PullInvMovementTask(mItemCode);
        // A refresh always restarts at page 1, matching convertApiResultToData, which clears
        // mServerData for a Refresh.
        taskRefresh.addArgument("page", 1);
        taskRefresh.addArgument("rows", paginalRefreshRows);
        return taskRefresh;
    }

    @Override
    protected AbstractApiTask<List<InvMovement>> createFetchMoreApiTask() {
        PullInvMovementTask taskFetchMore = new PullInvMovementTask(mItemCode);
        // Counts the pages already held and asks for the one after: 40 cached rows give
        // ceil(2.0)+1 = 3, 45 rows give ceil(2.25)+1 = 4, so a short last page is skipped; an
        // empty cache gives page 1.
        int nextPage = (int)(Math.ceil(mServerData.size() * 1.f / paginalRows) + 1.0);
        taskFetchMore.addArgument("page", nextPage);
        taskFetchMore.addArgument("rows", paginalRows);
        return taskFetchMore;
    }

    @Override
    protected List<InvMovement> convertApiResultToData(List<InvMovement> result) {
        // Only a refresh drops the cache; every other action appends, so mServerData grows page by
        // page.
        if (loadAction == PaginalAdapter.LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(result);
        // Returns just the new batch, not the whole cache.
        return result;
    }

    @Override
    protected List<InvMovement> fetchMoreFromLocal(int fetchStartPosition) {
        // Both bounds are clamped to the cache size, so subList cannot go out of range and a start
        // past the end yields an empty list. The end is start + paginalRows + 1, so with start 0
        // and 50 cached rows it returns indices 0 to 20, which is 21 items.
        return mServerData.subList(Math.min(fetchStartPosition, mServerData.size()),
                Math.min(fetchStartPosition + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction action) {
        // The spinner is optional; until setRefreshView is called, loading state is simply not
        // shown.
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

        // hitEnd means no further rows came back, so the user gets a short "no more data" toast.
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: only a new row inflates the layout and stores its holder in the tag,
        // and a reused row reads it back.
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_inv_movement, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InvMovement movement = getItem(position);

        // Builds "category name(category code)sheet code", with an empty name when
        // sheetCategoryName is null.
        holder.vSheetCodeText.setText(Optional.ofNullable(movement.extraInfo.sheetCategoryName).orElse("")+"("+ movement.sheetCategoryCode+")"+movement.sheetCode);
        // show the part after the first '-' when present
        holder.vApplicantText.setText(Optional.ofNullable(movement.createdBy).map(new Function<String, String>() {
            @Override
            public String apply(String fullName) {
                // For "A-B-C" the split gives three parts and str[1] is "B", so only the segment
                // between the first and second '-' shows. A name with no '-' is shown whole, and
                // so is "A-", because split drops trailing empty parts.
                String[] str = fullName.split("-");
                return str.length > 1 ? str[1] : fullName;
            }
        }).orElse(""));
        holder.vLocationText.setText(movement.location.name+"("+movement.location.code+")");
        // The label comes from the INV_SHEET_TYPE dictionary entry keyed by sheetType as text,
        // followed by the count formatted to two decimals, for example "label: 3.00".
        holder.vQtyText.setText(Dictionary.findByGroupAndKey("INV_SHEET_TYPE", Integer.toString(movement.sheetType)).dictValue+": "+ NumberUtil.format(Double.valueOf(movement.count), "0.00"));
        // Sheet type 1 is shown green and 2 red; any other type falls back to blue, so a recycled
        // row never keeps an old colour.
        switch (movement.sheetType){
            case 1:
                holder.vQtyText.setTextColor(RuntimeContext.getResources().getColor(R.color.text_green));
                break;
            case 2:
                holder.vQtyText.setTextColor(RuntimeContext.getResources().getColor(R.color.text_red));
                break;
            default:
                holder.vQtyText.setTextColor(RuntimeContext.getResources().getColor(R.color.text_blue));
        }
        // Labels the surplus count at the location, formatted to two decimals.
        holder.vTextSurplusText.setText("结余:"+NumberUtil.format(movement.extraInfo.surplusLocationCount,"0.00"));
        // A product order code takes precedence over a work order code. When both are empty the
        // text is set to "", which clears any value left by a recycled row.
        holder.vProductOrderCodeText.setText(!Checker.isEmpty(movement.extraInfo.productOrderCode) ? "订单号:" + movement.extraInfo.productOrderCode : !Checker.isEmpty(movement.extraInfo.workOrderCode) ? "工单号:" + movement.extraInfo.workOrderCode : "");

        holder.vSourceText.setText(movement.getSourceSummary());


        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across refreshes.
        return position;
    }

    class ViewHolder {

        @BindView(R.id.text_sheet_code)
        TextView vSheetCodeText;
        @BindView(R.id.text_sheet_applicant)
        TextView vApplicantText;
        @BindView(R.id.text_inv_locations)
        TextView vLocationText;
        @BindView(R.id.text_qty)
        TextView vQtyText;
        @BindView(R.id.text_surplus)
        TextView vTextSurplusText;
        @BindView(R.id.text_product_order_code)
        TextView vProductOrderCodeText;
        @BindView(R.id.text_source)
        TextView vSourceText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
