/*
 * ButterKnife view binding for NGProductEditPhotoFragment, created by ButterKnife.bind in
 * onViewCreated. The constructor looks up each required view in the inflated layout, assigns it to
 * the fragment's field, and routes submit-button clicks to submit(). unbind, called from
 * onDestroyView, nulls those fields and detaches the click listener, and throws if run a second
 * time.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class NGProductEditPhotoFragment_ViewBinding implements Unbinder {
  private NGProductEditPhotoFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View submitBtnView;

  public NGProductEditPhotoFragment_ViewBinding(NGProductEditPhotoFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the description string names the
    // field in that error.
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vProductHelpCodeEdit = Utils.findRequiredViewAsType(source, R.id.input_product_help_code, "field 'vProductHelpCodeEdit'", EditText.class);
    target.vPhotoLayoutGroup = Utils.findRequiredViewAsType(source, R.id.group_photo, "field 'vPhotoLayoutGroup'", LinearLayout.class);
    target.vNgDataErrorCheckBox = Utils.findRequiredViewAsType(source, R.id.input_ng_data_error, "field 'vNgDataErrorCheckBox'", CheckBox.class);
    // One lookup serves both the vSubmitBtn field and the submit click binding.
    View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'vSubmitBtn' and method 'submit'");
    target.vSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'vSubmitBtn'", Button.class);
    submitBtnView = view;
    // The debouncing listener drops a second click arriving before the first is handled, so a
    // double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    NGProductEditPhotoFragment target = this.target;
    // A second unbind throws; the fragment calls it once per view lifecycle.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the fields below are released and any later unbind fails fast.
    this.target = null;

    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vProductHelpCodeEdit = null;
    target.vPhotoLayoutGroup = null;
    target.vNgDataErrorCheckBox = null;
    target.vSubmitBtn = null;

    // Removing the listener drops the button's reference back to this binding and the fragment.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
