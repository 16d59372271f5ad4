/*
 * Edits one failure field of a quality check item (its name, standard, failed count and
 * description) and lets it be removed. setQcCheckItemField fills the inputs and decides what is
 * editable. bindViewToData writes the inputs back into that same field object and returns its
 * failed-value map. onRemove drops the field from its check item's list and the view from its
 * parent, then broadcasts an event.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.util.SkeletonUtil;

import java.util.Map;

public class CheckItemFieldView extends FrameLayout {

    private QcCheckItemField mCheckItemField;

    @BindView(R.id.input_field_name)
    TransformableEditText vFieldNameEdit;

    @BindView(R.id.input_field_standard)
    TransformableEditText vFieldStandardEdit;

    @BindView(R.id.input_failure_item_count)
    TransformableEditText vFailureItemCountEdit;

    @BindView(R.id.input_failure_item_description)
    TransformableEditText vFailureItemDescriptionEdit;

    @BindView(R.id.btn_remove)
    ImageView vRemoveBtn;

    public CheckItemFieldView(Context context) {
        super(context);
        init();
    }

    public CheckItemFieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckItemFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(
                SkeletonUtil.getStyledContext(),
                R.layout.view_check_item_field,
                this);

        ButterKnife.bind(this, this);
    }

    /**
     * Name and standard are editable only for a custom check item that is not read-only; count and
     * description depend only on readOnly.
     */
    public void setQcCheckItemField(QcCheckItemField qcCheckItemField, boolean readOnly) {
        mCheckItemField = qcCheckItemField;

        boolean canEdit = mCheckItemField.checkItem.isCustom();

        vFieldNameEdit.setText(qcCheckItemField.name);
        vFieldStandardEdit.setText(qcCheckItemField.standard);
        vFailureItemCountEdit.setText(Integer.toString(qcCheckItemField.count));
        vFailureItemDescriptionEdit.setText(qcCheckItemField.description);

        vFieldNameEdit.setReadOnly(readOnly || !canEdit);
        vFieldStandardEdit.setReadOnly(readOnly || !canEdit);
        vFailureItemCountEdit.setReadOnly(readOnly);
        vFailureItemDescriptionEdit.setReadOnly(readOnly);

        // INVISIBLE keeps the button's space in the layout; nothing here sets it visible again if
        // the view is rebound.
        if (!canEdit || readOnly) {
            vRemoveBtn.setVisibility(INVISIBLE);
        }
    }

    public QcCheckItemField getQcCheckItemField() {
        return mCheckItemField;
    }

    /**
     * Returns null, leaving the field untouched, when the count input is empty. Otherwise it
     * copies name and standard back only for custom items, always copies count and description,
     * and returns the field's failed value.
     */
    public Map<String, Object> bindViewToData() {
        if (Checker.isEmpty(vFailureItemCountEdit.getText())) {
            return null;
        }
        if (mCheckItemField.checkItem.isCustom()) {
            mCheckItemField.name = vFieldNameEdit.getText().toString();
            mCheckItemField.standard = vFieldStandardEdit.getText().toString();
        }
        mCheckItemField.count = NumberUtil.parseInt(vFailureItemCountEdit.getText().toString());
        mCheckItemField.description = vFailureItemDescriptionEdit.getText().toString();

        return mCheckItemField.getFailedValue();
    }

    /**
     * Returns true when there is an error, the opposite sense of
     * BatchCompletionOrderDetailView.validateData; only an empty name counts as an error.
     */
    public boolean validateData() {
        if (Checker.isEmpty(vFieldNameEdit.getText())) {
            ViewUtil.setErrorHint(vFieldNameEdit, "品检项名不能为空");
            return true;
        }
        return false;
    }

    /**
     * The field leaves the model list and the view tree before the broadcast, and
     * sendBroadcastSync runs the receivers before returning, so they see both removals.
     */
    @OnClick(R.id.btn_remove)
    public void onRemove() {
        mCheckItemField.checkItem.fields.remove(mCheckItemField);
        ViewUtil.removeViewFromParent(this);
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication()).sendBroadcastSync(new Intent("event_req_check_custom_check_item_title_is_needed"));
    }
}
