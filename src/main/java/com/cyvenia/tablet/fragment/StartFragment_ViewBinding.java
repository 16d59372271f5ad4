/*
 * Binds StartFragment's view fields. The constructor looks up each field's view by id in the
 * inflated layout and fails, quoting the field description, if a view is missing or has the wrong
 * type. It also hooks the group_state long press to goToBackDoor. unbind nulls every field and
 * removes that listener, and it may succeed only once per instance.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class StartFragment_ViewBinding implements Unbinder {
  private StartFragment target;

  /**
   * Keeps the group_state view so unbind can remove the long-click listener attached to it.
   */
  private View view7f080131;

  @UiThread
  public StartFragment_ViewBinding(final StartFragment target, View source) {
    this.target = target;

    View view;
    target.vInspectBtn = Utils.findRequiredViewAsType(source, R.id.btn_inspect, "field 'vInspectBtn'", ImageView.class);
    target.vProducingBtn = Utils.findRequiredViewAsType(source, R.id.btn_producing, "field 'vProducingBtn'", ImageView.class);
    target.vInventoryBtn = Utils.findRequiredViewAsType(source, R.id.btn_inventory, "field 'vInventoryBtn'", ImageView.class);
    target.vProductPhotoBtn = Utils.findRequiredViewAsType(source, R.id.btn_product_photo, "field 'vProductPhotoBtn'", ImageView.class);
    target.vAtsSiteBtn = Utils.findRequiredViewAsType(source, R.id.btn_ats_site, "field 'vAtsSiteBtn'", ImageView.class);
    // Looked up once as a plain View, then cast for the ViewGroup field; the same object also
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.group_state, "field 'vStateGroup' and method 'goToBackDoor'");
    target.vStateGroup = Utils.castView(view, R.id.group_state, "field 'vStateGroup'", ViewGroup.class);
    view7f080131 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // Returns goToBackDoor's result, which is always true, so the long press is consumed.
        return target.goToBackDoor();
      }
    });
    target.vWelcomeText = Utils.findRequiredViewAsType(source, R.id.text_welcome, "field 'vWelcomeText'", TextView.class);
    target.vSetBtn = Utils.findRequiredViewAsType(source, R.id.text_set, "field 'vSetBtn'", TextView.class);
    target.vVersionText = Utils.findRequiredViewAsType(source, R.id.text_version, "field 'vVersionText'", TextView.class);
    target.vStateText = Utils.findRequiredViewAsType(source, R.id.text_state, "field 'vStateText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartFragment target = this.target;
    // A second call throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vInspectBtn = null;
    target.vProducingBtn = null;
    target.vInventoryBtn = null;
    target.vProductPhotoBtn = null;
    target.vAtsSiteBtn = null;
    target.vStateGroup = null;
    target.vWelcomeText = null;
    target.vSetBtn = null;
    target.vVersionText = null;
    target.vStateText = null;

    // Removing the listener drops the anonymous class's reference to the fragment held by the
    // view.
    view7f080131.setOnLongClickListener(null);
    view7f080131 = null;
  }
}
