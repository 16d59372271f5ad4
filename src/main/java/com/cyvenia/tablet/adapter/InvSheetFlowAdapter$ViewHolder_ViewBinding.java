/*
 * Connects each TextView field of an InvSheetFlowAdapter row holder to the child view with the
 * matching id in a row's root view, and empties them again on unbind. Every lookup happens in the
 * constructor.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class InvSheetFlowAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvSheetFlowAdapter.ViewHolder target;

  public InvSheetFlowAdapter$ViewHolder_ViewBinding(InvSheetFlowAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing from source or is not a TextView, naming the field in
    // the message.
    target.vSheetCodeType = Utils.findRequiredViewAsType(source, R.id.text_sheet_code, "field 'vSheetCodeType'", TextView.class);
    target.vQtyText = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vQtyText'", TextView.class);
    target.vApplicantText = Utils.findRequiredViewAsType(source, R.id.text_applicant, "field 'vApplicantText'", TextView.class);
    target.vSourceText = Utils.findRequiredViewAsType(source, R.id.text_source, "field 'vSourceText'", TextView.class);
    target.vStateText = Utils.findRequiredViewAsType(source, R.id.text_state, "field 'vStateText'", TextView.class);
    target.vNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'vNoteText'", TextView.class);
  }

  @Override
  public void unbind() {
    InvSheetFlowAdapter.ViewHolder target = this.target;
    // Unbinding twice throws, because the first call already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSheetCodeType = null;
    target.vQtyText = null;
    target.vApplicantText = null;
    target.vSourceText = null;
    target.vStateText = null;
    target.vNoteText = null;
  }
}
