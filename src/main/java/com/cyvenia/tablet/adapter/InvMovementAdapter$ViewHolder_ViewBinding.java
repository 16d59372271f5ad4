/*
 * Connects each TextView field of an InvMovementAdapter row holder to the child view with the
 * matching id inside one row's root view, and later empties those fields. The constructor does
 * every lookup at once, so a layout change that drops or retypes one of these ids fails when the
 * row is first bound rather than when the field is used.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvMovementAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvMovementAdapter.ViewHolder target;

  public InvMovementAdapter$ViewHolder_ViewBinding(InvMovementAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent from source or the view is not a
    // TextView; the quoted field name is only used in that error message.
    target.vSheetCodeText = Utils.findRequiredViewAsType(source, R.id.text_sheet_code, "field 'vSheetCodeText'", TextView.class);
    target.vApplicantText = Utils.findRequiredViewAsType(source, R.id.text_sheet_applicant, "field 'vApplicantText'", TextView.class);
    target.vLocationText = Utils.findRequiredViewAsType(source, R.id.text_inv_locations, "field 'vLocationText'", TextView.class);
    target.vQtyText = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vQtyText'", TextView.class);
    target.vTextSurplusText = Utils.findRequiredViewAsType(source, R.id.text_surplus, "field 'vTextSurplusText'", TextView.class);
    target.vProductOrderCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCodeText'", TextView.class);
    target.vSourceText = Utils.findRequiredViewAsType(source, R.id.text_source, "field 'vSourceText'", TextView.class);
  }

  @Override
  public void unbind() {
    InvMovementAdapter.ViewHolder target = this.target;
    // A holder can be unbound once; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSheetCodeText = null;
    target.vApplicantText = null;
    target.vLocationText = null;
    target.vQtyText = null;
    target.vTextSurplusText = null;
    target.vProductOrderCodeText = null;
    target.vSourceText = null;
  }
}
