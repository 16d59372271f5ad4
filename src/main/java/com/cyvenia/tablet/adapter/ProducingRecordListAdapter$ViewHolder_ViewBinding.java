/*
 * Binds and releases the eleven view fields of a producing-record row holder. The constructor
 * looks up each view by id under the row's root view and stores it in the holder. unbind drops the
 * stored holder and then nulls every field, and it may run only once per binding.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ProducingRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null so that a second unbind call can be detected.
   */
  private ProducingRecordListAdapter.ViewHolder target;

  public ProducingRecordListAdapter$ViewHolder_ViewBinding(ProducingRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: findRequiredViewAsType fails at bind time, naming the quoted
    // field, if the id is absent or of another type.
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vMachine = Utils.findRequiredViewAsType(source, R.id.text_machine, "field 'vMachine'", TextView.class);
    target.vFirstInspectStatus = Utils.findRequiredViewAsType(source, R.id.text_first_inspect_status, "field 'vFirstInspectStatus'", TextView.class);
    target.vRemainingCount = Utils.findRequiredViewAsType(source, R.id.text_remaining_count, "field 'vRemainingCount'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
    // The weight and note groups are bound as plain ViewGroup; the adapter only switches their
    // visibility.
    target.vWeightGroup = Utils.findRequiredViewAsType(source, R.id.group_weight, "field 'vWeightGroup'", ViewGroup.class);
    target.vWeight = Utils.findRequiredViewAsType(source, R.id.text_weight, "field 'vWeight'", TextView.class);
    target.vSourceMaterials = Utils.findRequiredViewAsType(source, R.id.text_source_materials, "field 'vSourceMaterials'", TextView.class);
    target.vNoteGroup = Utils.findRequiredViewAsType(source, R.id.group_note, "field 'vNoteGroup'", ViewGroup.class);
    target.vNote = Utils.findRequiredViewAsType(source, R.id.text_note, "field 'vNote'", TextView.class);
    target.vSchedulingPattern = Utils.findRequiredViewAsType(source, R.id.text_scheduling_pattern, "field 'vSchedulingPattern'", TextView.class);
  }

  @Override
  public void unbind() {
    ProducingRecordListAdapter.ViewHolder target = this.target;
    // A repeated call throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vProductCode = null;
    target.vMachine = null;
    target.vFirstInspectStatus = null;
    target.vRemainingCount = null;
    target.vProductName = null;
    target.vWeightGroup = null;
    target.vWeight = null;
    target.vSourceMaterials = null;
    target.vNoteGroup = null;
    target.vNote = null;
    target.vSchedulingPattern = null;
  }
}
