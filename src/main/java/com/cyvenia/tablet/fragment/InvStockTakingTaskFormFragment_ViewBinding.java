/*
 * Binds the fragment's annotated view fields to views under the given root and attaches debounced
 * click listeners that call showAssigneeDialog and submit; unbind reverses all of this. The
 * constructor looks up each required id and fails when a view is missing or of the wrong type. It
 * keeps the two clickable views so unbind can detach their listeners. unbind works once: it clears
 * the target reference first and throws on a second call.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class InvStockTakingTaskFormFragment_ViewBinding implements Unbinder {
  private InvStockTakingTaskFormFragment target;

  /**
   * Kept only so that unbind can remove the click listener from the discard location field.
   */
  private View view2131231129;

  /**
   * Kept only so that unbind can remove the click listener from the submit button.
   */
  private View view2131230858;

  public InvStockTakingTaskFormFragment_ViewBinding(final InvStockTakingTaskFormFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the message, which is reported when the required view is
    // absent or has the wrong type.
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductSpecText = Utils.findRequiredViewAsType(source, R.id.text_product_spec, "field 'vProductSpecText'", TextView.class);
    target.vProductNoteText = Utils.findRequiredViewAsType(source, R.id.text_product_note, "field 'vProductNoteText'", TextView.class);
    target.vProductUnitText = Utils.findRequiredViewAsType(source, R.id.text_product_unit, "field 'vProductUnitText'", TextView.class);
    target.vInvLocationText = Utils.findRequiredViewAsType(source, R.id.text_inv_location, "field 'vInvLocationText'", TextView.class);
    target.vCreatedDateText = Utils.findRequiredViewAsType(source, R.id.text_created_date, "field 'vCreatedDateText'", TextView.class);
    target.vCreateNoteText = Utils.findRequiredViewAsType(source, R.id.text_created_note, "field 'vCreateNoteText'", TextView.class);
    target.vStockQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_stock_qty, "field 'vStockQtyEdit'", EditText.class);
    target.vNoteEdit = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'vNoteEdit'", EditText.class);
    target.vWasteQtyEdit = Utils.findRequiredViewAsType(source, R.id.input_waste_qty, "field 'vWasteQtyEdit'", EditText.class);
    // This view is both a bound field and a click target, so it is found once, then cast to
    // TransformableEditText and stored.
    view = Utils.findRequiredView(source, R.id.input_waste_inv_location, "field 'vWasteInvLocationEdit' and method 'showAssigneeDialog'");
    target.vWasteInvLocationEdit = Utils.castView(view, R.id.input_waste_inv_location, "field 'vWasteInvLocationEdit'", TransformableEditText.class);
    view2131231129 = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so a quick double tap does
    // not open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAssigneeDialog();
      }
    });
    target.vNgDataErrorCheckBox = Utils.findRequiredViewAsType(source, R.id.input_ng_data_error, "field 'vNgDataErrorCheckBox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    view2131230858 = view;
    // The same debounce on submit limits duplicate dialogs from fast double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    InvStockTakingTaskFormFragment target = this.target;
    // A second unbind call throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductCodeText = null;
    target.vProductNameText = null;
    target.vProductSpecText = null;
    target.vProductNoteText = null;
    target.vProductUnitText = null;
    target.vInvLocationText = null;
    target.vCreatedDateText = null;
    target.vCreateNoteText = null;
    target.vStockQtyEdit = null;
    target.vNoteEdit = null;
    target.vWasteQtyEdit = null;
    target.vWasteInvLocationEdit = null;
    target.vNgDataErrorCheckBox = null;

    // Removes the listeners so these views no longer reference the fragment through their
    // callbacks.
    view2131231129.setOnClickListener(null);
    view2131231129 = null;
    view2131230858.setOnClickListener(null);
    view2131230858 = null;
  }
}
