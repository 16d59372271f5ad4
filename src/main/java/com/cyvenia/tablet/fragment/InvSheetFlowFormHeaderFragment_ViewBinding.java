/*
 * Connects InvSheetFlowFormHeaderFragment's annotated TextView fields to the views of its inflated
 * layout, and later disconnects them. ButterKnife.bind creates it from onViewCreated and hands it
 * back as the Unbinder that onDestroyView calls. The constructor looks up each id once. unbind
 * drops the fragment reference and nulls every field, so the fragment no longer holds the old
 * views.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvSheetFlowFormHeaderFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private InvSheetFlowFormHeaderFragment target;

  @UiThread
  public InvSheetFlowFormHeaderFragment_ViewBinding(InvSheetFlowFormHeaderFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or its view is not a TextView; the
    // quoted text names the field in that error.
    target.vSheetCategoryText = Utils.findRequiredViewAsType(source, R.id.text_sheet_category, "field 'vSheetCategoryText'", TextView.class);
    target.vSheetCodeText = Utils.findRequiredViewAsType(source, R.id.text_sheet_code, "field 'vSheetCodeText'", TextView.class);
    target.vApplicantText = Utils.findRequiredViewAsType(source, R.id.text_sheet_applicant, "field 'vApplicantText'", TextView.class);
    target.vAppliedDateText = Utils.findRequiredViewAsType(source, R.id.text_sheet_appliedDate, "field 'vAppliedDateText'", TextView.class);
    target.vSheetTypeText = Utils.findRequiredViewAsType(source, R.id.text_sheet_type, "field 'vSheetTypeText'", TextView.class);
    target.vSheetTotalQtyText = Utils.findRequiredViewAsType(source, R.id.text_sheet_total_qty, "field 'vSheetTotalQtyText'", TextView.class);
    target.vInvLocationText = Utils.findRequiredViewAsType(source, R.id.text_inv_locations, "field 'vInvLocationText'", TextView.class);
    target.vSheetNoteText = Utils.findRequiredViewAsType(source, R.id.text_sheet_note, "field 'vSheetNoteText'", TextView.class);
    target.vFlowNoteText = Utils.findRequiredViewAsType(source, R.id.text_flow_note, "field 'vFlowNoteText'", TextView.class);
    target.vProductOrderCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCodeText'", TextView.class);
    target.vSupplierText = Utils.findRequiredViewAsType(source, R.id.text_supplier, "field 'vSupplierText'", TextView.class);
    target.vCustomerText = Utils.findRequiredViewAsType(source, R.id.text_customer, "field 'vCustomerText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvSheetFlowFormHeaderFragment target = this.target;
    // A binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The fragment reference is dropped before the fields are cleared, so this binding stops
    // holding the fragment even though the field writes still go through the local copy.
    this.target = null;

    target.vSheetCategoryText = null;
    target.vSheetCodeText = null;
    target.vApplicantText = null;
    target.vAppliedDateText = null;
    target.vSheetTypeText = null;
    target.vSheetTotalQtyText = null;
    target.vInvLocationText = null;
    target.vSheetNoteText = null;
    target.vFlowNoteText = null;
    target.vProductOrderCodeText = null;
    target.vSupplierText = null;
    target.vCustomerText = null;
  }
}
