/*
 * Shows one completion stock-in receipt received through the fragment arguments and lets the user
 * submit the next action on it. onCreate reads the receipt and sets up the navigator and dialog
 * helper. onViewCreated then binds the views, fills them, shows only the buttons allowed for the
 * receipt's status, and makes the stock-in count editable for statuses 3 and 5. Each button builds
 * a SubmitCompletionStockInReceiptTask carrying the receipt's server id, plus the shared
 * listeners. Those listeners show a progress dialog on start and dismiss it on finish or failure;
 * on finish they either toast a failure or navigate back.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.CompletionStockInReceipt;
import com.cyvenia.tablet.request.SubmitCompletionStockInReceiptTask;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.StringUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

@LoginNeeded
public class CompletionStockInReceiptFragment extends Fragment {

    /**
     * Used to leave this screen after a successful submission.
     */
    private FragmentNavigator mNavigator;
    /**
     * Owns the progress and alert dialogs shared by all submit actions.
     */
    private SimpleDialogController mDialogController;
    /**
     * Read once in onCreate. Every later method dereferences it without a null check.
     */
    private CompletionStockInReceipt mCompletionStockInReceipt;

    @BindView(R.id.text_product_code)      TextView vProductCodeText;
    @BindView(R.id.text_product_name)      TextView vProductNameText;
    @BindView(R.id.text_product_spec)      TextView vProductSpecText;
    @BindView(R.id.text_unit)              TextView vUnitText;
    @BindView(R.id.text_warehouse)         TextView vWarehouseText;
    @BindView(R.id.text_completion_date)   TextView vCompletionDateText;
    @BindView(R.id.text_completion_count)  TextView vCompletionCountText;

    @BindView(R.id.group_stock_in_count)   LinearLayout vStockInCountGroup;
    @BindView(R.id.text_stock_in_count)    TransformableEditText vStockInCountEdit;

    @BindView(R.id.text_duty)              TextView vDutyText;
    @BindView(R.id.text_completed_by)      TextView vCompletedByText;

    @BindView(R.id.btn_receive)       Button vReceiveBtn;
    @BindView(R.id.btn_qa_accept)     Button vQaAcceptBtn;
    @BindView(R.id.btn_qa_reject)     Button vQaRejectBtn;
    @BindView(R.id.btn_stock_in)      Button vStockInBtn;
    @BindView(R.id.btn_confirm)       Button vConfirmBtn;
    @BindView(R.id.btn_need_recheck)  Button vNeedRecheckBtn;
    @BindView(R.id.btn_reject_confirm)Button vRejectConfirmBtn;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigator.FragmentNavigatorGetter, or this cast
        // throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)
                getActivity()).getFragmentNavigator();

        // Creates utility to show wait progress dialog and alert dialog
        mDialogController = new SimpleDialogController(getActivity());

        // The arguments must carry the receipt under this key. A missing value leaves the field
        // null, and the later view-binding code would then fail.
        mCompletionStockInReceipt = (CompletionStockInReceipt) getArguments()
                .getSerializable("obj_completion_stock_in_receipt");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Add menu entries to the action bar
        setHasOptionsMenu(true);

        // The title is set each time the view is created, so it is restored after returning from
        // another fragment.
        SkeletonUtil.getSupportActionBar(this)
                .setTitle(R.string.title_completion_stock_in);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_completion_stock_in_receipt, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Bind view elements with controller by ButterKnife
        unbinder = ButterKnife.bind(this, view);

        // These calls must follow the bind above, because they use the bound view fields.
        bindDataToView();

        setFieldVisibility();

        // Runs after the visibility pass, so the count field only gets focus and the keyboard when
        // its group is visible (status 3 or 5).
        setViewReadonlyState();
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields so they do not outlive the view hierarchy. The listeners
        // can still run later, for example after a task finishes.
        super.onDestroyView();

        // Unbinds view elements to controller
        unbinder.unbind();

    }

    private void bindDataToView() {

        vProductCodeText.setText(mCompletionStockInReceipt.productCode);
        vProductNameText.setText(mCompletionStockInReceipt.productName);
        vProductSpecText.setText(mCompletionStockInReceipt.productSpec);
        vUnitText.setText(mCompletionStockInReceipt.productUnit);
        vWarehouseText.setText(mCompletionStockInReceipt.wareHouse);
        vCompletionDateText.setText(DateUtil.formatDateTime(
                mCompletionStockInReceipt.completionDate));
        vCompletionCountText.setText(Integer.toString(
                mCompletionStockInReceipt.completionCount));
        // Pre-filled with stockCount when it is nonzero, otherwise with completionCount. For
        // example, stockCount 0 and completionCount 12 show "12".
        vStockInCountEdit.setText(Integer.toString(
                mCompletionStockInReceipt.stockCount != 0 ?
                        mCompletionStockInReceipt.stockCount :
                        mCompletionStockInReceipt.completionCount));
        vDutyText.setText(mCompletionStockInReceipt.procedureDuty);
        // completedBy is a collection, shown as one joined string.
        vCompletedByText.setText(StringUtil.join(mCompletionStockInReceipt.completedBy));
    }

    public void setFieldVisibility() {
        // Each status maps to its buttons: 0 or 1 shows the QA buttons, 2 the reject-confirm
        // button, 3 or 5 the stock-in button, and 4 the confirm and need-recheck buttons. The
        // count group shows from status 3 upward. The receive button is never changed here, so it
        // keeps its layout visibility.
        vStockInCountGroup.setVisibility(
                mCompletionStockInReceipt.status >= 3 ? View.VISIBLE : View.GONE);

        vQaAcceptBtn.setVisibility(
                (mCompletionStockInReceipt.status == 0 ||
                        mCompletionStockInReceipt.status == 1) ?
                        View.VISIBLE : View.GONE);

        vQaRejectBtn.setVisibility(
                (mCompletionStockInReceipt.status == 0 ||
                        mCompletionStockInReceipt.status == 1) ?
                        View.VISIBLE : View.GONE);

        vStockInBtn.setVisibility(
                (mCompletionStockInReceipt.status == 3 ||
                        mCompletionStockInReceipt.status == 5) ? View.VISIBLE : View.GONE);

        vConfirmBtn.setVisibility(
                mCompletionStockInReceipt.status == 4 ?
                        View.VISIBLE : View.GONE);

        vNeedRecheckBtn.setVisibility(
                mCompletionStockInReceipt.status == 4 ?
                        View.VISIBLE : View.GONE);

        vRejectConfirmBtn.setVisibility(
                mCompletionStockInReceipt.status == 2 ? View.VISIBLE : View.GONE);
    }

    public void setViewReadonlyState() {
        // The count is editable in exactly the statuses that show the stock-in button, so the
        // value sent by submitStockIn comes from an editable field.
        if (mCompletionStockInReceipt.status == 3 ||
                mCompletionStockInReceipt.status == 5) {
            vStockInCountEdit.setReadOnly(false);
            vStockInCountEdit.requestFocus();

            // Pop up keyboard input
            ViewUtil.showKeyboard(getActivity());
        } else {
            vStockInCountEdit.setReadOnly(true);
        }
    }

    @OnClick(R.id.btn_receive)
    public void submitReceiving() {
        // Every submit handler follows this pattern: choose an action, pass the receipt's server
        // id, attach the shared listeners and run the task at once.
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.receive);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        // Runs the task immediately rather than queueing it behind other tasks.
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_qa_accept)
    public void submitQaAcceptance() {
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.qa_accept);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_qa_reject)
    public void submitQaRejection() {
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.qa_reject);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_stock_in)
    public void submitStockIn() {
        // A non-positive count is rejected with an error hint on the field, and no request is
        // sent.
        int stockInCount = NumberUtil.parseInt(vStockInCountEdit.getText().toString());
        if (stockInCount <= 0) {
            ViewUtil.setErrorHint(vStockInCountEdit, "入库数量不能小于或等于0");
            return;
        }

        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.stocking);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        // Only the stocking action sends a count, taken from the validated edit field.
        task.addArgument("stockCount", stockInCount);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_confirm)
    public void submitProducingConfirmation() {
        // The confirm action carries only the receipt id, like the other non-stocking actions.
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.confirm);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_need_recheck)
    public void submitProducingNeedRechecking() {
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.needRecheck);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_reject_confirm)
    public void submitRejectionConfirmation() {
        SubmitCompletionStockInReceiptTask task = new SubmitCompletionStockInReceiptTask(
                SubmitCompletionStockInReceiptTask.Action.rejectConfirm);
        task.addArgument("receiptId", mCompletionStockInReceipt.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        // This extra listener shows the deletion notice on a true result, alongside the shared
        // handler that dismisses the progress dialog and navigates back.
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Boolean>() {
            @Override
            public void onTaskFinished(Boolean result) {
                if (result) {
                    mDialogController.showAlertDialog(
                            getString(R.string.msg_completion_form_deleted));
                }
            }
        });
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    /**
     * These listeners are created once per fragment instance and shared by every submit task it
     * starts.
     */
    private TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
        @Override
        public void onTaskStart() {
            mDialogController.showProgressDialog(getString(R.string.msg_submitting));
        }
    };

    private TaskListener.TaskFinishedListener<Boolean> taskFinishedListener
            = new TaskListener.TaskFinishedListener<Boolean>() {
        @Override
        public void onTaskFinished(Boolean result) {
            // The dialog is dismissed first whatever the result. A false result keeps the user on
            // this screen with a toast, and a true result goes back.
            mDialogController.dismissProgressDialog();
            if (!result) {
                ViewUtil.showToast(getActivity(), "提交失败");
                return;
            }

            mNavigator.goBack();
        }
    };

    // Enable the listener to hide Progress dialog
    private TaskListener.TaskFailedListener<Boolean> taskFailedListener
            = new TaskListener.TaskFailedListener<Boolean>() {
        @Override
        public void onTaskFailed(Boolean result, TaskException error) {
            // A failed task only dismisses the progress dialog; no message is shown and the
            // fragment stays open.
            mDialogController.dismissProgressDialog();
        }
    };

}
