/*
 * Binds the five views of a QC inspection row into its holder by id under the row's root view.
 * unbind drops the holder link and then nulls every field; it throws if called a second time.
 */
package com.cyvenia.tablet.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class QcInspectRecordListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private QcInspectRecordListAdapter.ViewHolder target;

  public QcInspectRecordListAdapter$ViewHolder_ViewBinding(QcInspectRecordListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // All lookups are required, so a layout lacking any of these ids fails at bind time with the
    // quoted field name.
    target.vSubmitState = Utils.findRequiredViewAsType(source, R.id.img_submit_state, "field 'vSubmitState'", ImageView.class);
    target.vProductCode = Utils.findRequiredViewAsType(source, R.id.text_product_code, "field 'vProductCode'", TextView.class);
    target.vInspectDateText = Utils.findRequiredViewAsType(source, R.id.text_inspectDate, "field 'vInspectDateText'", TextView.class);
    target.vDecisionText = Utils.findRequiredViewAsType(source, R.id.text_decision, "field 'vDecisionText'", TextView.class);
    target.vProductName = Utils.findRequiredViewAsType(source, R.id.text_product_name, "field 'vProductName'", TextView.class);
  }

  @Override
  public void unbind() {
    QcInspectRecordListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vSubmitState = null;
    target.vProductCode = null;
    target.vInspectDateText = null;
    target.vDecisionText = null;
    target.vProductName = null;
  }
}
