/*
 * Fills and clears the three view fields of ProductPhotoGroupView by resource id. It uses
 * ButterKnife's required-view lookup, which fails when a view is missing or has the wrong type.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProductPhotoGroupView_ViewBinding implements Unbinder {
  private ProductPhotoGroupView target;

  public ProductPhotoGroupView_ViewBinding(ProductPhotoGroupView target) {
    this(target, target);
  }

  public ProductPhotoGroupView_ViewBinding(ProductPhotoGroupView target, View source) {
    this.target = target;

    target.vPhotoName = Utils.findRequiredViewAsType(source, R.id.text_check_item_name, "field 'vPhotoName'", TextView.class);
    target.vDescriptionText = Utils.findRequiredViewAsType(source, R.id.text_check_item_description, "field 'vDescriptionText'", TextView.class);
    target.vPhotoGroup = Utils.findRequiredViewAsType(source, R.id.view_photo, "field 'vPhotoGroup'", PhotoGroupView.class);
  }

  @Override
  public void unbind() {
    ProductPhotoGroupView target = this.target;
    // Because target is nulled on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vPhotoName = null;
    target.vDescriptionText = null;
    target.vPhotoGroup = null;
  }
}
