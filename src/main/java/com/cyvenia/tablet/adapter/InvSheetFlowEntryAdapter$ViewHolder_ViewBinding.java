/*
 * Binds the ten row views of an InvSheetFlowEntryAdapter.ViewHolder and later releases them. The
 * constructor looks up each view by id in the inflated row and stores it in the holder field of
 * the same name. unbind clears those same fields, so the holder no longer holds the row's views. A
 * binding keeps its target until unbind runs, and unbind works once per binding.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.github.johnkil.print.PrintView;
import com.mirovio.lib.view.TransformableEditText;

public class InvSheetFlowEntryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private InvSheetFlowEntryAdapter.ViewHolder target;

  public InvSheetFlowEntryAdapter$ViewHolder_ViewBinding(InvSheetFlowEntryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws with the quoted field description if the id is absent from
    // source or has another view type, so the row layout must contain all ten ids with these
    // types.
    target.vProductNameText = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductNameText'", TextView.class);
    target.vProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCodeText'", TextView.class);
    target.vProductUnitText = Utils.findRequiredViewAsType(source, R.id.text_product_unit, "field 'vProductUnitText'", TextView.class);
    target.vQtyText = Utils.findRequiredViewAsType(source, R.id.text_qty, "field 'vQtyText'", TransformableEditText.class);
    target.vInvOhQtyText = Utils.findRequiredViewAsType(source, R.id.text_inv_oh_qty, "field 'vInvOhQtyText'", TextView.class);
    target.vEditIcon = Utils.findRequiredViewAsType(source, R.id.icon_edit, "field 'vEditIcon'", PrintView.class);
    target.vInvLocationText = Utils.findRequiredViewAsType(source, R.id.text_inv_locations, "field 'vInvLocationText'", TextView.class);
    target.vEntryNoteText = Utils.findRequiredViewAsType(source, R.id.text_inv_entry_note, "field 'vEntryNoteText'", TextView.class);
    target.vConfirmedCheckbox = Utils.findRequiredViewAsType(source, R.id.cbx_confirmed, "field 'vConfirmedCheckbox'", CheckBox.class);
    target.vNoteInput = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'vNoteInput'", EditText.class);
  }

  @Override
  public void unbind() {
    InvSheetFlowEntryAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so even an interrupted unbind
    // leaves this binding released.
    this.target = null;

    target.vProductNameText = null;
    target.vProductCodeText = null;
    target.vProductUnitText = null;
    target.vQtyText = null;
    target.vInvOhQtyText = null;
    target.vEditIcon = null;
    target.vInvLocationText = null;
    target.vEntryNoteText = null;
    target.vConfirmedCheckbox = null;
    target.vNoteInput = null;
  }
}
