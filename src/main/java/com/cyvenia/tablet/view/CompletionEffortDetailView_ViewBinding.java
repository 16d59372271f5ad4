/*
 * Binds a CompletionEffortDetailView to its layout. The constructor looks up the employee name
 * text and the effort count edit field by id and stores them on the target. It also hooks the
 * remove button so that a click calls target.onRemove(). unbind() reverses this once, clearing the
 * fields and the click listener.
 */
package com.cyvenia.tablet.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.mirovio.lib.view.TransformableEditText;

public class CompletionEffortDetailView_ViewBinding implements Unbinder {
  private CompletionEffortDetailView target;

  /**
   * The remove button, kept so unbind() can detach its click listener.
   */
  private View view0;

  public CompletionEffortDetailView_ViewBinding(CompletionEffortDetailView target) {
    this(target, target);
  }

  public CompletionEffortDetailView_ViewBinding(final CompletionEffortDetailView target,
      View source) {
    this.target = target;

    View view;
    target.vEmployeeName = Utils.findRequiredViewAsType(source, R.id.text_employee, "field 'vEmployeeName'", TextView.class);
    target.vEffortCompletionCountEdit = Utils.findRequiredViewAsType(source, R.id.input_effort_completion_count, "field 'vEffortCompletionCountEdit'", TransformableEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onRemove'");
    view0 = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // handled, so a quick double tap does not call onRemove twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemove();
      }
    });
  }

  @Override
  public void unbind() {
    CompletionEffortDetailView target = this.target;
    // A second unbind() fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vEmployeeName = null;
    target.vEffortCompletionCountEdit = null;

    view0.setOnClickListener(null);
    view0 = null;
  }
}
