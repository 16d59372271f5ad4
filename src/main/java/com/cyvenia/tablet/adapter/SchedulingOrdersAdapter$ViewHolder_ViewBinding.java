/*
 * Looks up, by resource id, each view that a SchedulingOrdersAdapter row holder needs inside a row
 * view and stores it in the holder's fields. unbind later clears those fields. The constructor
 * does all the binding at once, so every listed id must exist in the row layout with the given
 * type, or Utils.findRequiredViewAsType throws. After one unbind, the holder's fields are null
 * until a new binding is made.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class SchedulingOrdersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set to null by unbind, and that null is how a second unbind call is
   * detected.
   */
  private SchedulingOrdersAdapter.ViewHolder target;

  public SchedulingOrdersAdapter$ViewHolder_ViewBinding(SchedulingOrdersAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only in the error message when the id is missing or the view
    // has the wrong type.
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    target.vMachine = Utils.findRequiredViewAsType(source, R.id.text_machine, "field 'vMachine'", TextView.class);
    target.vMergeCategoryText = Utils.findRequiredViewAsType(source, R.id.text_merge_category, "field 'vMergeCategoryText'", TextView.class);
    target.vSchedulingPatternText = Utils.findRequiredViewAsType(source, R.id.text_scheduling_pattern, "field 'vSchedulingPatternText'", TextView.class);
    target.vProcedureCount = Utils.findRequiredViewAsType(source, R.id.text_produce_count, "field 'vProcedureCount'", TextView.class);
    target.vRemainingCount = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCount'", TextView.class);
    target.vSourceMaterialsText = Utils.findRequiredViewAsType(source, R.id.text_source_materials, "field 'vSourceMaterialsText'", TextView.class);
    // The note is bound as a ViewGroup rather than a TextView, so the adapter can hide the whole
    // note block at once.
    target.vNoteGroup = Utils.findRequiredViewAsType(source, R.id.group_note, "field 'vNoteGroup'", ViewGroup.class);
    target.vNoteText = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'vNoteText'", TextView.class);
  }

  @Override
  public void unbind() {
    SchedulingOrdersAdapter.ViewHolder target = this.target;
    // Calling unbind twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding no longer holds the holder even
    // though it works on a local copy.
    this.target = null;

    target.vProductCode = null;
    target.vProductName = null;
    target.vMachine = null;
    target.vMergeCategoryText = null;
    target.vSchedulingPatternText = null;
    target.vProcedureCount = null;
    target.vRemainingCount = null;
    target.vSourceMaterialsText = null;
    target.vNoteGroup = null;
    target.vNoteText = null;
  }
}
