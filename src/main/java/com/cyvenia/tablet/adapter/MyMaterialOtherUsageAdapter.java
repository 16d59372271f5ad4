/*
 * Feeds a paged list of material usage records into a list view, loading pages of 20 rows through
 * PullMyMaterialOtherUsageRecordsTask with an optional search filter. Each loaded page is appended
 * to mServerData, which a refresh empties first; that cache drives isEmpty, the next page number
 * and local fetch-more. Loading state is mirrored on an optional SwipyRefreshLayout, and failures
 * or the end of the list are reported as short toasts.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.cyvenia.tablet.request.PullMyMaterialOtherUsageRecordsTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyMaterialOtherUsageAdapter extends ApiPaginalAdapter<MaterialUsageRecord, List<MaterialUsageRecord>> {

	private static final int PAGINAL_ROWS = 20;

	private SwipyRefreshLayout	mRefreshView;
	/**
	 * Every record received since the last refresh, in arrival order.
	 */
	private List<MaterialUsageRecord>		mServerData	= new ArrayList<MaterialUsageRecord>();
	/**
	 * Read each time a task is built, so a new search takes effect on the next load; it stays null
	 * until setSearch is called.
	 */
	private Optional<String>	mSearch;

	public MyMaterialOtherUsageAdapter() {
		this.paginalRows = PAGINAL_ROWS;
		this.paginalRefreshRows = PAGINAL_ROWS;
	}
	
	public void setSearch(Optional<String> search) {
		this.mSearch = search;
	}

	@Override
	public boolean isEmpty() {
		return Checker.isEmpty(mServerData);
	}

	public void setRefreshView(SwipyRefreshLayout refreshView) {
		mRefreshView = refreshView;
	}

	// API Adapter

	@Override
	protected AbstractApiTask<List<MaterialUsageRecord>> createRefreshApiTask() {
		PullMyMaterialOtherUsageRecordsTask task = new PullMyMaterialOtherUsageRecordsTask(mSearch);
		task.addArgument("page", 1);
		task.addArgument("rows", paginalRefreshRows);
		return task;
	}

	@Override
	protected AbstractApiTask<List<MaterialUsageRecord>> createFetchMoreApiTask() {
		PullMyMaterialOtherUsageRecordsTask task = new PullMyMaterialOtherUsageRecordsTask(mSearch);
		// The next page is one past the pages already cached: with 40 records and 20 rows,
		// ceil(2.0) + 1 gives page 3, and a partial last page such as 45 records gives ceil(2.25)
		// + 1 = 4.
		task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1.0f / paginalRows) + 1));
		task.addArgument("rows", paginalRows);
		return task;
	}

	@Override
	protected List<MaterialUsageRecord> convertApiResultToData(List<MaterialUsageRecord> apiResult) {
		// A refresh replaces the cache rather than extending it, and only the newly received page
		// is returned to the caller.
		if (loadAction == PaginalAdapter.LoadAction.Refresh) {
			mServerData.clear();
		}
		mServerData.addAll(apiResult);
		return apiResult;
	}

	@Override
	protected List<MaterialUsageRecord> fetchMoreFromLocal(final int count) {
		// Both bounds are clamped to the cache size, so a count at or past the end yields an empty
		// list; the result is a subList view backed by mServerData.
		return mServerData.subList(Math.min(count, mServerData.size()), Math.min(count + paginalRows + 1, mServerData.size()));
	}

	@Override
	public void onLoadFailed(final String errorMsg) {
		Toast.makeText(RuntimeContext.getApplication(), errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {
		// Without a refresh view, loading state is not shown anywhere.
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
	protected void stopLoadingView(boolean isEndOfList) {
		if (mRefreshView != null) mRefreshView.setRefreshing(false);
		if (isEndOfList) {
			Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
			LLog.d("List hits end");
		}
	}

	// List View

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever a refresh changes the list.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_material_usage, null);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		MaterialUsageRecord pi = getItem(position);
		vh.vUsageType.setText(pi.toString());
		vh.vProducedText.setText(pi.getProducedSummary());
		vh.vCompletionDate.setText(DateUtil.formatDateTime(pi.completionDate) + " " + pi.procedureDuty);
		
		return v;
	}

	class ViewHolder {
		@BindView(R.id.text_usage_type)
		TextView vUsageType;

		@BindView(R.id.text_produced)
		TextView vProducedText;

		@BindView(R.id.text_completion_date)
		TextView vCompletionDate;

		ViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}
}
