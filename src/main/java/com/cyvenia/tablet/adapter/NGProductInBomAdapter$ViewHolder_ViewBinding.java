/*
 * Binds the photo, code, name and quantity views of an NGProductInBomAdapter.ViewHolder to the row
 * passed in, failing if any required id is absent or has the wrong type. Unbind nulls those fields
 * so the holder no longer keeps the views.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.AsyncImageView;

public class NGProductInBomAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NGProductInBomAdapter.ViewHolder target;

  public NGProductInBomAdapter$ViewHolder_ViewBinding(NGProductInBomAdapter.ViewHolder target, View source) {
    this.target = target;

    target.vPhotoImg = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'vPhotoImg'", AsyncImageView.class);
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vProductInvQty = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vProductInvQty'", TextView.class);
  }

  @Override
  public void unbind() {
    NGProductInBomAdapter.ViewHolder target = this.target;
    // Bindings can be cleared only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPhotoImg = null;
    target.vProductCode = null;
    target.vProductName = null;
    target.vProductInvQty = null;
  }
}
