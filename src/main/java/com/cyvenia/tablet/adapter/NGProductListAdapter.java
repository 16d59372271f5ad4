/*
 * Shows a paged list of products from PullNGProductListTask, 20 rows a page, filtered by product
 * code, inventory location and, once switched on, photo-needs-update-only mode. Both refresh and
 * fetch-more tasks read the current filters when they are created, so setters must run before the
 * next load to take effect. Received pages collect in mServerData, which a refresh empties first
 * and which drives isEmpty and the next page number. Each row sums warehouseType 0 stock, narrowed
 * to the chosen location when one is set.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.InvStatistic;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.request.PullNGProductListTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Objects;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.LLog;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.view.AsyncImageView;
import com.mirovio.skeleton.adapter.ApiPaginalAdapter;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NGProductListAdapter extends ApiPaginalAdapter<Product, List<Product>> {

	private static final int PAGINAL_ROWS = 20;

	private SwipyRefreshLayout mRefreshView;
	/**
	 * All products received since the last refresh, in arrival order; its size decides which page
	 * fetch-more asks for.
	 */
	private List<Product> mServerData = new ArrayList<Product>();
	
	private String mProductCode;
	private String mInvLocationCode;
	/**
	 * Can only be turned on; no method in this adapter clears it.
	 */
	private boolean mPhotoNeedUpdateOnly;

	public NGProductListAdapter() {
		this.paginalRows = PAGINAL_ROWS;
		this.paginalRefreshRows = PAGINAL_ROWS;
	}

	public void setProductCode(String productCode) {
		mProductCode = productCode;
	}
	
	public void setInvLocationCode(String invLocationCode) {
		mInvLocationCode = invLocationCode;
	}

	public void setPhotoNeedUpdateOnly() {
		mPhotoNeedUpdateOnly = true;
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
	protected AbstractApiTask<List<Product>> createRefreshApiTask() {
		PullNGProductListTask task = new PullNGProductListTask();
		task.setCode(mProductCode);
		// The photo filter is added only when switched on, so a false flag leaves the task's
		// default in place.
		if (mPhotoNeedUpdateOnly) {
			task.setPhotoNeedUpdateOnly();
		}
		task.setInvLocationCode(mInvLocationCode);
		task.addArgument("page", 1);
		task.addArgument("rows", paginalRefreshRows);
		return task;
	}

	@Override
	protected AbstractApiTask<List<Product>> createFetchMoreApiTask() {
		PullNGProductListTask task = new PullNGProductListTask();
		task.setCode(mProductCode);
		if (mPhotoNeedUpdateOnly) {
			task.setPhotoNeedUpdateOnly();
		}
		task.setInvLocationCode(mInvLocationCode);
		// With 20 rows and 60 cached products this asks for page ceil(3.0) + 1 = 4; with 61 it
		// asks for page ceil(3.05) + 1 = 5.
		task.addArgument("page", (int) (Math.ceil(mServerData.size() * 1.0f / paginalRows) + 1));
		task.addArgument("rows", paginalRows);
		return task;
	}

	@Override
	protected List<Product> convertApiResultToData(List<Product> apiResult) {
		// A refresh drops the old cache before adding the first page, so earlier results are not
		// mixed with the new ones.
		if (loadAction == PaginalAdapter.LoadAction.Refresh) {
			mServerData.clear();
		}
		mServerData.addAll(apiResult);
		return apiResult;
	}

	@Override
	protected List<Product> fetchMoreFromLocal(final int count) {
		// Clamping both ends to the cache size means a count beyond the cache returns an empty
		// view rather than throwing.
		return mServerData.subList(Math.min(count, mServerData.size()), Math.min(count + paginalRows + 1, mServerData.size()));
	}

	@Override
	public void onLoadFailed(final String errorMsg) {
		Toast.makeText(RuntimeContext.getApplication(), errorMsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setLoadingView(PaginalAdapter.LoadAction loadAction) {
		if (mRefreshView == null) return;

		// Refresh and FetchMore show the same spinner; only Stop hides it.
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
		// The end-of-list toast appears after the spinner stops, on each load that reports the
		// end.
		if (isEndOfList) {
			Toast.makeText(RuntimeContext.getApplication(), R.string.msg_no_more_data, Toast.LENGTH_SHORT).show();
			LLog.d("List hits end");
		}
	}

	// List View

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		if (v == null) {
			v = View.inflate(SkeletonUtil.getStyledContext(), R.layout.list_item_ng_product, null);
			vh = new ViewHolder(v);
			v.setTag(vh);
		} else {
			vh = (ViewHolder) v.getTag();
		}

		Product product = getItem(position);

		vh.vPhotoImg.setImage(product.getMainAttachmentStorage());
		vh.vProductCode.setText(product.code + " | " + product.spec);
		vh.vProductName.setText(product.name);
		
		double inventory = 0;
		if (!Checker.isEmpty(product.invStatistics)) {
			for(InvStatistic inv : product.invStatistics) {
				// Skips statistics outside warehouse type 0 and, when a location code is set,
				// those at other locations: with type 0 entries A:5 and B:2, location A gives 5.00
				// and no location gives 7.00.
				if (inv.warehouseType != 0
						|| (!Checker.isEmpty(mInvLocationCode) && !Objects.equals(inv.invLocationCode, mInvLocationCode))) continue;
				inventory += inv.qty;
			}			
		}
		vh.vProductInvQty.setText("库存:" + NumberUtil.format(inventory, "0.00"));

		return v;
	}

	class ViewHolder {

		@BindView(R.id.img_photo)
		AsyncImageView 		vPhotoImg;

		@BindView(R.id.text_product_code)
		TextView			vProductCode;

		@BindView(R.id.text_product_name)
		TextView			vProductName;
		
		@BindView(R.id.text_qty)
		TextView			vProductInvQty;

		ViewHolder(View v) {
			ButterKnife.bind(this, v);
		}
	}
}
