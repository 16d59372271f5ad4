/*
 * Lists the products returned by PullNGProductInBomTask for one code, loaded in a single request
 * with no paging. Each row shows the product photo, code and spec, name, and a stock total summed
 * over its inventory statistics. A failed load shows the error message as a toast.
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
import com.cyvenia.tablet.request.PullNGProductInBomTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.view.AsyncImageView;
import com.mirovio.skeleton.adapter.ApiAdapter;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.List;

public class NGProductInBomAdapter extends ApiAdapter<Product, List<Product>> {

	/**
	 * Fixed at construction and passed to every task this adapter creates.
	 */
	private String mCode;
	
	public NGProductInBomAdapter(String code) {
		mCode = code;
	}
	
	// API Adapter
	
	@Override
	protected AbstractApiTask<List<Product>> createApiTask() {
		return new PullNGProductInBomTask(mCode);
	}

	@Override
	protected void onLoadFailed(String message) {
		Toast.makeText(RuntimeContext.getApplication(), message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected List<Product> convertApiResultToData(List<Product> apiResult) {
		return apiResult;
	}

	// List View
	
	@Override
	public long getItemId(int position) {
		// Uses the product's server id, so an item keeps its id wherever it sits in the list.
		return getItem(position).serverId;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated and its holder stored in the tag only when no recycled view is
		// given; a recycled row reuses the holder already in its tag.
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
		
		// Only statistics with warehouseType 0 count: entries of 5 and 2 at type 0 plus 3 at type
		// 1 give 7.00, and a null or empty list gives 0.00.
		double inventory = 0;
		if (!Checker.isEmpty(product.invStatistics)) {
			for(InvStatistic inv : product.invStatistics) {
				if (inv.warehouseType != 0) continue;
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
