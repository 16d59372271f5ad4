/*
 * Shows a paged list of stock-taking tasks pulled from the server, filtered by an optional
 * location id and search text. A refresh requests page 1 and replaces the accumulated server rows
 * in mServerData, and fetch-more requests the next page number derived from how many rows are
 * held. A SwipyRefreshLayout, when set, shows the spinner while loading, and a toast tells the
 * user that the end of the list was reached. Each row shows the product and, depending on a
 * setting, its current stock quantity.
 */
package com.cyvenia.tablet.adapter;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.InvStockTakingTask;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.request.PullStockTakingTaskTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class InvStockTakingTaskAdapter extends ApiPaginalAdapter<InvStockTakingTask, List<InvStockTakingTask>> {

    private FragmentNavigator mNavigator;
    /**
     * mInvLocationId and mSearch are read each time a task is created, so setting them and then
     * loading applies the new filter to the next request.
     */
    private Optional<Long> mInvLocationId;
    private Optional<String> mSearch;
    private SwipyRefreshLayout mRefreshView;
    /**
     * Holds every row received from the server so far, and decides isEmpty and the next page
     * number.
     */
    private List<InvStockTakingTask> mServerData = new ArrayList<>();

    private static final int PAGINAL_ROWS = 20;

    public void setFragmentNavigator(FragmentNavigator activity) {
        mNavigator = activity;
    }

    public InvStockTakingTaskAdapter() {
        // Refresh and fetch-more both request 20 rows per page.
        paginalRows = paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setSearch(Optional<String> search) {
        mSearch = search;
    }

    public void setInvLocationId(Optional<Long> locationId) {
        mInvLocationId = locationId;
    }

    @Override
    public boolean isEmpty() {
        return Checker.isEmpty(mServerData);
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<InvStockTakingTask>> createRefreshApiTask() {
        PullStockTakingTaskTask task = new PullStockTakingTaskTask(mInvLocationId, mSearch);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<InvStockTakingTask>> createFetchMoreApiTask() {
        PullStockTakingTaskTask task = new PullStockTakingTaskTask(mInvLocationId, mSearch);
        // The next page is the number of full or partial pages held plus one: with 40 rows held
        // and 20 per page, ceil(2.0) + 1 requests page 3. With nothing held, it requests page 1.
        task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1f / paginalRows) + 1));
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<InvStockTakingTask> convertApiResultToData(List<InvStockTakingTask> result) {
        // A refresh drops the earlier rows first, so mServerData matches the newly loaded first
        // page. Fetch-more results are appended.
        if (loadAction == PaginalAdapter.LoadAction.Refresh) {
            mServerData.clear();
        }
        mServerData.addAll(result);
        return result;
    }

    @Override
    protected List<InvStockTakingTask> fetchMoreFromLocal(int startRow) {
        // Both bounds are clamped to the list size, so a startRow at or past the end yields an
        // empty sublist instead of throwing.
        return mServerData.subList(Math.min(startRow, mServerData.size()),
                Math.min(startRow + paginalRows + 1, mServerData.size()));
    }

    @Override
    public void onLoadFailed(String errorMessage) {
        Toast.makeText(RuntimeContext.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {
        if (mRefreshView == null) return;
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
        // hitEnd tells the user with a toast that no more data exists, besides hiding the spinner.
        if (mRefreshView != null) mRefreshView.setRefreshing(false);
        if (hitEnd) {
            Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
            LLog.d("List hits end");
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Obtain holder
        if (convertView == null) {
            convertView = View.inflate(SkeletonUtil.getStyledContext(),
                    R.layout.list_item_inv_stock_taking_task, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else { // recycled, get from convertView
            holder = (ViewHolder) convertView.getTag();
        }

        // Set content view
        final InvStockTakingTask task = getItem(position);
        holder.vProductNameText.setText(task.product.name);
        holder.vProductCodeText.setText(task.product.spec);
        SpannableString spannableString = new SpannableString(
                task.product.spec + " | " + task.product.code);
        spannableString.setSpan(new UnderlineSpan(), task.product.spec.length() + 3, spannableString.length(), 0);
        holder.vProductCodeText.setText(spannableString);
        holder.vProductCodeText.setClickable(true);
        holder.vProductCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("obj_product_code", task.product.code);
                mNavigator.navigateTo("fragment_ng_product_info", bundle);
            }
        });
        holder.vProductUnitText.setText("单位:" + (task.product.unit));
        // The current quantity is shown with two decimals only when the setting allows it.
        // Otherwise the value is masked with asterisks.
        holder.vQtyText.setText("当前库存:" + (Setting.stockTakingShowCurrentQty() ? NumberUtil.format(task.currentStockQty, "0.00") : "****"));

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.text_product_name)
        TextView vProductNameText;
        @BindView(R.id.text_product_code)
        TextView vProductCodeText;
        @BindView(R.id.text_product_unit)
        TextView vProductUnitText;
        @BindView(R.id.text_qty)
        TextView vQtyText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
