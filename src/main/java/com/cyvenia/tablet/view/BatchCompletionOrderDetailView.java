/*
 * Shows one processing task as a row in a batch completion form. A checkbox switches the row on,
 * the user enters completed and wastage counts, and the row is turned back into a submission
 * record. setProcessingTask must run first: it stores the task and dialog controller, fills the
 * texts, and builds the wastage-reason list that the wastage input both hands to the controller's
 * dialog and keeps as its tag. bindViewToData then reads the inputs into a TaskCompletionVO, and
 * validateData checks that VO against the task's remaining quantity, opening controller dialogs
 * when the count exceeds it.
 */
package com.cyvenia.tablet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.fragment.BatchCompletionFormFragment;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProcessingTask;
import com.cyvenia.tablet.model.WastageReason;
import com.cyvenia.tablet.request.BatchSubmitCompletionFormTask;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.SaveStateLayout;

import java.util.ArrayList;
import java.util.List;

public class BatchCompletionOrderDetailView extends SaveStateLayout {

    /**
     * Set by setProcessingTask; validateData uses it to open the overfulfilment dialogs, so it
     * must be set before validation runs.
     */
    private BatchCompletionFormFragment.BatchCompletionFormDialogController mDialogController;

    private ProcessingTask mProcessingTask;

    @BindView(R.id.input_enabled)
    CheckBox vEnabledCheckbox;

    @BindView(R.id.text_product)
    TextView vProductText;

    @BindView(R.id.text_procedure_node)
    TextView vProcedureNodeText;

    @BindView(R.id.text_produce_count)
    TextView vProduceCountText;

    @BindView(R.id.text_remaining_count)
    TextView vRemainingCountText;

    @BindView(R.id.input_completion_count)
    TransformableEditText vCompletionCountInput;

    @BindView(R.id.input_wastage_count)
    TransformableEditText vWastageInput;

    public BatchCompletionOrderDetailView(Context context) {
        super(context);
        init();
    }

    public BatchCompletionOrderDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BatchCompletionOrderDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row layout into this view with the styled context, then binds the fields;
     * binding must follow inflation because the fields are looked up among the inflated children.
     */
    private void init() {
        inflate(
                SkeletonUtil.getStyledContext(),
                R.layout.view_batch_completion_item,
                this);

        ButterKnife.bind(this, this);

        vCompletionCountInput.setReadOnly(false);
        vWastageInput.setReadOnly(false);
        vProcedureNodeText.setSelected(true);
        // The listener fires only when the checked state changes, so the starting colors and
        // enabled state come from the layout. Unchecking grays all four texts and disables both
        // inputs, and bindViewToData then skips the row.
        vEnabledCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vProductText.setTextColor(
                        getResources().getColor(
                                !isChecked ? R.color.text_gray : R.color.black));
                vProcedureNodeText.setTextColor(
                        getResources().getColor(
                                !isChecked ? R.color.text_gray : R.color.black));
                vProduceCountText.setTextColor(
                        getResources().getColor(
                                !isChecked ? R.color.text_gray : R.color.black));
                vRemainingCountText.setTextColor(
                        getResources().getColor(
                                isChecked ? R.color.black : R.color.text_gray));
                vCompletionCountInput.setEnabled(isChecked);
                vWastageInput.setEnabled(isChecked);
            }
        });

    }

    public void setProcessingTask(ProcessingTask processingTask, BatchCompletionFormFragment.BatchCompletionFormDialogController controller, boolean isShowProduct) {
        mProcessingTask = processingTask;
        mDialogController = controller;

        // 报废原因下拉数据
        List<WastageReason> wastageReasons = new ArrayList<>();
        // Makes one WastageReason per reason string configured on the task's procedure node, each
        // carrying the node and the craft as a string; for example, craft 3 becomes "3".
        for (String reason : ProcedureNode.findByCode(processingTask.procedureNode.code).wastageReasons) {
            WastageReason wastageReason = new WastageReason();
            wastageReason.procedureNode = mProcessingTask != null ? mProcessingTask.procedureNode : null;
            wastageReason.craft = Integer.toString(processingTask.craft);
            wastageReason.reason = reason;
            wastageReasons.add(wastageReason);
        }

        vProductText.setVisibility(isShowProduct ? View.VISIBLE : View.GONE);
        // The product is shown as name, a bar and the spec; the text is set even when the view is
        // hidden.
        vProductText.setText(mProcessingTask.product.name + "| " + mProcessingTask.product.spec);
        vProcedureNodeText.setText(mProcessingTask.procedureNode.name + " " + mProcessingTask.workStageDesc);
        vProduceCountText.setText(Integer.toString(mProcessingTask.processingCount));
        vRemainingCountText.setText(Integer.toString(mProcessingTask.getRemainingQty()));
        // The completion count starts at 0 on every bind, so an untouched row fails the
        // greater-than-zero check in validateData.
        vCompletionCountInput.setText("0");
        vWastageInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.showDialog("dialog_wastage_reason", vWastageInput, wastageReasons);
            }
        });
        // The tag holds the same list object passed to the dialog, so changes made to that list
        // through the dialog are what bindViewToData submits.
        vWastageInput.setTag(wastageReasons);

    }

    /**
     * Returns null for an unchecked row. Otherwise returns a new VO with the task's server id,
     * both parsed counts, the given warehouse and employee code, and the wastage list read back
     * from the input's tag, so setProcessingTask must have run.
     */
    public BatchSubmitCompletionFormTask.TaskCompletionVO bindViewToData(String warehouseName, String employeeCode) {
        if (!vEnabledCheckbox.isChecked()) {
            return null;
        }
        BatchSubmitCompletionFormTask.TaskCompletionVO taskCompletion = new BatchSubmitCompletionFormTask.TaskCompletionVO();
        taskCompletion.processingTaskId = mProcessingTask.serverId;
        taskCompletion.completionQty = NumberUtil.parseInt(vCompletionCountInput.getText().toString());
        taskCompletion.wastageQty = NumberUtil.parseInt(vWastageInput.getText().toString());
        taskCompletion.warehouse = warehouseName;
        taskCompletion.procedureDuty = employeeCode;
        taskCompletion.wastageReasons = (List<WastageReason>) vWastageInput.getTag();
        return taskCompletion;
    }

    /**
     * Returns true only when the VO passes; a null VO, as produced for an unchecked row, returns
     * false. A non-positive completion count only sets an error hint and the checks go on, while
     * exceeding the remaining quantity returns false at once after a dialog.
     */
    public boolean validateData(BatchSubmitCompletionFormTask.TaskCompletionVO taskCompletion, boolean isConfirmed) {
        if (taskCompletion == null) {
            return false;
        }

        boolean hasError = false;

        if (taskCompletion.completionQty <= 0) {
            hasError = true;
            ViewUtil.setErrorHint(vCompletionCountInput, "完工数量必须大于0");
        }

        // Example: remaining 10 and completion 12 passes an excess of 2 to the dialog along with
        // the procedure node text.
        if (taskCompletion.completionQty > mProcessingTask.getRemainingQty()) {
            // 超出工序不允许超额完工的完工数逻辑，不能完成当前工序
            if (!mProcessingTask.procedureNode.allowOverfulfilled) {
                mDialogController.showDialog("dialog_exceed_5",
                        vProcedureNodeText.getText(),
                        taskCompletion.completionQty - mProcessingTask.getRemainingQty());
                return false;
            }

            // 超出工序允许超额完工的完工数逻辑，需要确认当前完工数
            if (!isConfirmed) {
                // This branch stops validation only while isConfirmed is false; with it true the
                // excess passes and the result falls back to hasError.
                mDialogController.showDialog("dialog_exceed_4",
                        vProcedureNodeText.getText(),
                        taskCompletion.completionQty - mProcessingTask.getRemainingQty());
                return false;
            }
        }

        return !hasError;
    }

}
