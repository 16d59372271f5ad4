/*
 * Loads product rows for a procedure node from the server, page by page, and shows them in a list.
 * The setters store the craft, node id and code filters, and each new
 * PullProcedureNodeProductsTask takes them as request arguments; mCraft and mProcedureNodeId stay
 * null until their setters run. A refresh asks for page 1, while a fetch-more works out the next
 * page from the rows already held in mData. convertApiResultToData keeps mData in step with each
 * result. The load state drives the optional SwipyRefreshLayout spinner, and getView draws each
 * product through a ViewHolder cached in the row's tag.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.request.PullProcedureNodeProductsTask;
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

public class ProcedureNodeProductsAdapter extends ApiPaginalAdapter<Product, List<Product>> {

    /**
     * Page size used for both the first page and each later page.
     */
    private static final int PAGINAL_ROWS = 20;

    private Optional<String> mCode = Optional.empty();
    private Optional<String> mCraft;
    private Optional<Long> mProcedureNodeId;

    /**
     * Local copy of every row loaded so far, used to work out page numbers and to serve local
     * fetches.
     */
    private List<Product> mData = new ArrayList<>();

    private SwipyRefreshLayout mRefreshView;

    public ProcedureNodeProductsAdapter() {
        this.paginalRows = PAGINAL_ROWS;
        this.paginalRefreshRows = PAGINAL_ROWS;
    }

    public void setProcedureNodeId(Optional<Long> procedureNodeId) {
        this.mProcedureNodeId = procedureNodeId;
    }

    public void setCode(Optional<String> code) {
        this.mCode = code;
    }

    public void setCraft(Optional<String> craft) {
        this.mCraft = craft;
    }

    public void setRefreshView(SwipyRefreshLayout refreshView) {
        this.mRefreshView = refreshView;
    }

    @Override
    protected AbstractApiTask<List<Product>> createRefreshApiTask() {
        PullProcedureNodeProductsTask task = new PullProcedureNodeProductsTask(mCraft,
                mProcedureNodeId, mCode);
        task.addArgument("page", 1);
        task.addArgument("rows", paginalRefreshRows);
        return task;
    }

    @Override
    protected AbstractApiTask<List<Product>> createFetchMoreApiTask() {
        // Next page is the number of pages already held plus one; e.g. 40 cached rows at 20 per
        // page gives ceil(2.0)+1 = page 3, and 45 rows gives ceil(2.25)+1 = page 4.
        int pageIndex = (int) Math.ceil(mData.size() * 1.0f / paginalRows) + 1;
        PullProcedureNodeProductsTask task = new PullProcedureNodeProductsTask(mCraft,
                mProcedureNodeId, mCode);
        task.addArgument("page", pageIndex);
        task.addArgument("rows", paginalRows);
        return task;
    }

    @Override
    protected List<Product> convertApiResultToData(List<Product> result) {
        // A refresh replaces the cache instead of adding to it, so page counting starts again from
        // page 1.
        if (loadAction == PaginalAdapter.LoadAction.Refresh)
            mData.clear();
        mData.addAll(result);
        return result;
    }

    @Override
    protected List<Product> fetchMoreFromLocal(int offset) {
        // Both bounds are clamped to the cache size, so an offset past the end gives an empty
        // list. The slice holds up to paginalRows + 1 items and is a view backed by mData, not a
        // copy.
        return mData.subList(Math.min(offset, mData.size()),
                Math.min(offset + paginalRows + 1, mData.size()));
    }

    @Override
    public void onLoadFailed(String errMsg) {
        Toast.makeText(RuntimeContext.getApplication(), errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setLoadingView(PaginalAdapter.LoadAction action) {
        if (mRefreshView == null)
            return;
        switch (action) {
            case Stop:
                mRefreshView.setRefreshing(false);
                break;
            case Refresh:
                mRefreshView.setRefreshing(true);
                break;
            // Refresh and fetch-more show the same spinner, because the layout has only one
            // refreshing state.
            case FetchMore:
                mRefreshView.setRefreshing(true);
                break;
        }
    }

    @Override
    protected void stopLoadingView(boolean noMoreData) {
        if (mRefreshView != null)
            mRefreshView.setRefreshing(false);
        if (noMoreData)
            LLog.d("List hits end");
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated with no parent, and its holder binds the TextViews once and is
            // kept in the tag so recycled rows skip the lookup.
            convertView = View.inflate(SkeletonUtil.getStyledContext(), R.layout.producing_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Product item = getItem(position);
        holder.vProductCode.setText(item.code);
        // Name and spec share one line, joined by " | ".
        holder.vProductName.setText(item.name + " | " + item.spec);

        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.text_product_code) TextView vProductCode;
        @BindView(R.id.text_product_name) TextView vProductName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
