/*
 * Shows one employee's share of a completion with an editable count, and turns it into a
 * CompletionDetail. setEmployee must run before getCompletionDetail so the detail carries the
 * employee. Removing the row detaches it and then sends the reallocate broadcast synchronously.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.CompletionDetail;
import com.cyvenia.tablet.model.Employee;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.util.SkeletonUtil;

public class CompletionEffortDetailView extends FrameLayout {

    private Employee mEmployee;

    @BindView(R.id.text_employee)
    TextView vEmployeeName;

    @BindView(R.id.input_effort_completion_count)
    TransformableEditText vEffortCompletionCountEdit;

    public CompletionEffortDetailView(Context context) {
        super(context);
        init();
    }

    public CompletionEffortDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletionEffortDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(
                SkeletonUtil.getStyledContext(),
                R.layout.view_completion_effort_detail,
                this);

        ButterKnife.bind(this, this);

        // The count is editable from the start.
        vEffortCompletionCountEdit.setReadOnly(false);
    }

    public void setEmployee(Employee employee) {
        mEmployee = employee;
        // Displayed as the name followed by the department in parentheses.
        vEmployeeName.setText(mEmployee.name + "(" + employee.department + ")");
    }

    public Employee getEmployee() {
        return mEmployee;
    }

    public void setCompletionCount(int completionCount) {
        vEffortCompletionCountEdit.setText(Integer.toString(completionCount));
    }

    /**
     * The view is detached before the broadcast, and sendBroadcastSync runs receivers before
     * returning, so any receiver scanning the parent no longer finds this row.
     */
    @OnClick(R.id.btn_remove)
    public void onRemove() {
        ViewUtil.removeViewFromParent(this);
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication()).sendBroadcastSync(new Intent("event_req_reallocate_effort_completion_count"));
    }

    /**
     * Builds a new detail on every call from the stored employee and the current input.
     */
    public CompletionDetail getCompletionDetail() {
        CompletionDetail completion = new CompletionDetail();
        completion.employee = mEmployee;
        completion.completionCount = NumberUtil.parseInt(vEffortCompletionCountEdit.getText().toString());
        return completion;
    }

    /**
     * Returns true on error and false when valid. The old hint is cleared first so a corrected
     * value no longer shows it; a count of 0, for instance, still fails because the check is <= 0.
     */
    public boolean validateData() {
        ViewUtil.clearErrorHint(vEffortCompletionCountEdit);
        int completionCount = NumberUtil.parseInt(vEffortCompletionCountEdit.getText().toString());
        if (completionCount <= 0) {
            ViewUtil.setErrorHint(vEffortCompletionCountEdit, "数量不能小于0");
            return true;
        }

        return false;
    }
}
