/*
 * Shows a batch completion form for a list of processing tasks and an optional product, both taken
 * from the fragment arguments, and sends the entered completion data to the server. Each task gets
 * its own order detail view. Submit collects one value object per detail view through
 * bindViewToData, checks the shared form fields in validateData, and then asks for confirmation
 * through the inner dialog controller before submitData runs the request task. bindViewToData must
 * run before validateData, because it sets mCompletionValid, which validateData folds into its
 * result. Employees are picked on a separate navigator screen whose result arrives in
 * onActivityResult, and mScrollY keeps the scroll position so the rebuilt view can restore it.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.adapter.ProduceDutyAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Employee;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.ProcessingTask;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.WastageReason;
import com.cyvenia.tablet.request.BatchSubmitCompletionFormTask;
import com.cyvenia.tablet.view.BatchCompletionOrderDetailView;
import com.cyvenia.tablet.view.WastageReasonView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.CollectionUtil;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.StringUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.ServerTime;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as the listener for the searchable warehouse (inventory location) dialog and as the
 * navigator's key and back handler.
 */
@LoginNeeded
public class BatchCompletionFormFragment extends Fragment implements SearchableSpinnerDialogFragment.SearchableSpinnerListener<InvLocation>, FragmentKeyPressedListener {

    private FragmentNavigator mNavigator;
    /**
     * Backs the duty spinner; both bindViewToData and validateData cast the selected item to
     * ProduceDuty.
     */
    private ProduceDutyAdapter mDutyAdapter = new ProduceDutyAdapter();
    /**
     * Supplies inventory locations to the warehouse search dialog and is reloaded on every change
     * of the search text.
     */
    private InvLocationAdapter mInvLocationAdapter = new InvLocationAdapter(false);

    /**
     * Created in onCreate with the host activity and handed to each order detail view, so those
     * views can open the dialogs it prepares by name.
     */
    private BatchCompletionFormDialogController mDialogController;
    private LinearLayout.LayoutParams mDetailItemLayout;
    private SearchableSpinnerDialogFragment<InvLocation> mInvLocationSpinnerDialog;
    /**
     * Built on the first click of the completion date field and reused after that; onBackPressed
     * closes it when it is showing.
     */
    private SingleDateAndTimePickerDialog vDateTimePickerDialog;
    @BindView(R.id.scroll_view) ScrollView vScrollView;
    @BindView(R.id.group_product_detail) LinearLayout vProductDetailGroup;
    @BindView(R.id.text_product_code) TextView vProductCodeText;
    @BindView(R.id.text_product_name) TextView vProductNameText;
    @BindView(R.id.text_product_spec) TextView vProductSpecText;
    @BindView(R.id.text_unit) TextView vUnitText;
    @BindView(R.id.input_completion_date) TransformableEditText vCompletionDateEdit;
    @BindView(R.id.input_procedure_duty) Spinner vProcedureDutySpinner;
    @BindView(R.id.input_warehouse) TransformableEditText vWarehouseEdit;
    @BindView(R.id.input_comment) TransformableEditText vCommentEdit;
    @BindView(R.id.input_employee) TransformableEditText vEmployeeEdit;
    @BindView(R.id.group_order_detail) ViewGroup vOrderDetailGroup;
    private Unbinder unbinder;
    /**
     * Starts at the server's current time, so the date field has a value before the user picks
     * one; the picker replaces it.
     */
    private DateTime mCompletionDate = ServerTime.now();
    /**
     * Empty until the employee selection screen returns a list, so validateData fails on a fresh
     * form.
     */
    private List<Employee> mEmployees = new ArrayList<>();
    /**
     * Scroll offset saved before leaving for employee selection and restored in onViewCreated when
     * the view is rebuilt; 0 means there is nothing to restore, and it is reset after a successful
     * submit.
     */
    private int mScrollY;

    /**
     * Written by bindViewToData and read by validateData, so it only holds a meaningful value
     * after bindViewToData has run in the same submit.
     */
    boolean mCompletionValid;
    private List<ProcessingTask> mProcessigTasks;
    private Product mProduct;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();

        mDialogController = new BatchCompletionFormDialogController(getActivity());
        mInvLocationSpinnerDialog = new SearchableSpinnerDialogFragment<>();
        // The task list is iterated later without a null check, so the arguments must carry it;
        // the product may be absent, and then the product detail group stays hidden.
        mProcessigTasks = (List<ProcessingTask>) getArguments().getSerializable("obj_processing_task");
        mProduct = (Product) getArguments().getSerializable("obj_product");

        // One set of layout params is shared by every appended detail view: full width, wrapped
        // height and a 10dp top margin between items.
        mDetailItemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDetailItemLayout.topMargin = ViewUtil.dip2px(10f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title is the completion label, a hyphen, then the craft value from the login state;
        // for example, label "X" and craft "Y" give "X-Y".
        SkeletonUtil.getSupportActionBar(this).setTitle(
                getString(R.string.title_completion) + "-" +
                        LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_batch_completion_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds through the generated ViewBinding class; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Every input is made editable here, whatever state the layout declares.
        vCompletionDateEdit.setReadOnly(false);
        vProcedureDutySpinner.setEnabled(true);
        vWarehouseEdit.setReadOnly(false);
        vCommentEdit.setReadOnly(false);
        vEmployeeEdit.setReadOnly(false);

        vProcedureDutySpinner.setAdapter(mDutyAdapter);

        // Visibility is set first, then the values; bindDataToView also appends one detail view
        // per task, so each rebuild of the view creates them again from the tasks.
        updateFieldVisibility();
        bindDataToView();

        mInvLocationSpinnerDialog.setAdapter(mInvLocationAdapter);
        mInvLocationSpinnerDialog.setSearchableSpinnerListener(this);
        // Restores the offset that showAddingEmployee saved when the user comes back from employee
        // selection.
        if (mScrollY != 0) {
            vScrollView.setScrollY(mScrollY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and click listeners, so the fragment does not keep the
        // destroyed view.
        unbinder.unbind();
    }

    public void updateFieldVisibility() {
        // Product details are shown only when the arguments carried a product.
        vProductDetailGroup.setVisibility(mProduct != null ? View.VISIBLE : View.GONE);
    }

    private void bindDataToView() {
        if (mProduct != null) {
            vProductCodeText.setText(mProduct.code);
            vProductNameText.setText(mProduct.name);
            vProductSpecText.setText(mProduct.spec);
            vUnitText.setText(mProduct.unit);
        }

        // Completion Date
        vCompletionDateEdit.setText(DateUtil.formatDateTime(mCompletionDate));

        // Warehouse
        final String completionInvLocationCode = CollectionUtil.any(mProcessigTasks).completionInvLocationCode;
        // Uses the completion location code of the task that CollectionUtil.any picks, and falls
        // back to the product's warehouse when that code is empty; for example, an empty code and
        // product warehouse "W1" give "W1", and with no product the field gets null.
        final String warehouseCode = Checker.isEmpty(completionInvLocationCode)
                ? (mProduct != null ? mProduct.wareHouse : null) : completionInvLocationCode;
        vWarehouseEdit.setText(warehouseCode);

        setupOrderDetailViews();
    }

    private void setupOrderDetailViews() {
        // Adds one detail view per task, in list order.
        for (ProcessingTask task : mProcessigTasks) {
            appendCompletionDetailView(task);
        }
    }

    private void appendCompletionDetailView(ProcessingTask task) {
        BatchCompletionOrderDetailView detailView = new BatchCompletionOrderDetailView(
                SkeletonUtil.getStyledContext());
        // The view id is the task's server id narrowed to int.
        detailView.setId((int) task.serverId);
        // The third argument is true exactly when no product was passed.
        detailView.setProcessingTask(task, mDialogController, mProduct == null);
        vOrderDetailGroup.addView(detailView, mDetailItemLayout);
    }

    private List<BatchSubmitCompletionFormTask.TaskCompletionVO> bindViewToData(boolean isConfirmed) {
        // Reset on every call, so a failure from an earlier submit does not carry over.
        mCompletionValid = true;
        final List<BatchSubmitCompletionFormTask.TaskCompletionVO> result = new ArrayList<>();

        // Only detail views contribute; any other child of the group is skipped.
        for (int i = 0; i < vOrderDetailGroup.getChildCount(); ++i) {
            if (vOrderDetailGroup.getChildAt(i) instanceof BatchCompletionOrderDetailView) {
                final BatchCompletionOrderDetailView view = (BatchCompletionOrderDetailView) vOrderDetailGroup.getChildAt(i);
                // Every view receives the same current warehouse text and selected duty name.
                BatchSubmitCompletionFormTask.TaskCompletionVO vo = view.bindViewToData(vWarehouseEdit.getText().toString(),
                        ((ProduceDuty)vProcedureDutySpinner.getSelectedItem()).name);
                // A view that returns null adds nothing and is not validated.
                if (vo != null) {
                    // Because && short-circuits, once one view fails, later views are still
                    // collected but their validateData is not called; for example, with views A, B
                    // and C where A is invalid, only A is validated.
                    mCompletionValid = mCompletionValid && view.validateData(vo, isConfirmed);
                    result.add(vo);
                }
            }
        }

        return result;
    }

    /**
     * Checks the form-level fields and marks each failing one with an error hint rather than
     * stopping at the first, then combines the result with mCompletionValid from bindViewToData.
     */
    public boolean validateData() {
        boolean ret = true;

        // 完工时间
        if (mCompletionDate == null) {
            ViewUtil.setErrorHint(vCompletionDateEdit, "完工时间不能为空");
            ret = false;
        }

        // 班次
        final ProduceDuty duty = (ProduceDuty) vProcedureDutySpinner.getSelectedItem();
        if (Checker.isEmpty(duty.name)) {
            ViewUtil.setErrorHint(vProcedureDutySpinner, "班次不能为空");
            ret = false;
        }

        // An empty employee selection fails, and the hint appears on the employee field.
        if (Checker.isEmpty(mEmployees)) {
            ViewUtil.setErrorHint(vEmployeeEdit, getString(R.string.msg_no_completion_effort_detail));
            ret = false;
        }

        return ret && mCompletionValid;
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Button entry point; a first submit is never treated as confirmed.
        submit(false);
    }

    /**
     * isConfirmed is passed on to each detail view's validation; the DIALOG_EXCEED_4 yes action
     * comes back in here with true.
     */
    public void submit(boolean isConfirmed) {
        List<BatchSubmitCompletionFormTask.TaskCompletionVO> voList
                = bindViewToData(isConfirmed);

        // validateData runs only when at least one value object was collected; an empty list goes
        // straight to the failure toast.
        if (!Checker.isEmpty(voList) && validateData()) {
            List<Long> selctedEmployees = new ArrayList<>();

            // Only the server ids of the selected employees are sent.
            for (Employee employee: mEmployees){
                selctedEmployees.add(employee.serverId);
            }
            // Nothing is sent yet: the confirm dialog's yes handler calls submitData with these
            // same arguments.
            mDialogController.showDialog(BatchCompletionFormDialogController.DIALOG_SUBMIT_CONFIRM,
                    mCompletionDate, voList, selctedEmployees);
        } else {
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
        }
    }

    private void submitData(DateTime completionDate,
                            List<BatchSubmitCompletionFormTask.TaskCompletionVO> voList,
                            List<Long> selctedEmployees) {
        BatchSubmitCompletionFormTask task = new BatchSubmitCompletionFormTask(
                completionDate, voList, selctedEmployees);
        // The progress dialog opens when the task starts and is closed in both the finished and
        // the failed listener.
        task.addStartListener(new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                mDialogController.showProgressDialog(getString(R.string.msg_submitting));
            }
        });
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void result) {
                mDialogController.dismissProgressDialog();

                // On success, goes back to the previous screen with a flag saying the completion
                // was submitted, and resets the scroll offset so a new form starts at the top.
                Bundle args = new Bundle();
                args.putBoolean("bool_completion_submitted", true);
                mNavigator.goBack(args);
                mScrollY = 0;
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<Void>() {
            @Override
            public void onTaskFailed(Void param, TaskException exception) {
                // On failure, the form stays as it was filled, so the user can submit again.
                mDialogController.dismissProgressDialog();
            }
        });
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.input_employee)
    public void showAddingEmployee() {
        // Saves the scroll position because the view is rebuilt on return; the selected employees
        // arrive in onActivityResult.
        mScrollY = vScrollView.getScrollY();
        mNavigator.navigateTo("fragment_employee_selection");
    }

    @OnClick(R.id.input_completion_date)
    public void showCompletionDateDialog() {
        if (vDateTimePickerDialog == null) {
            // Created once with 10-minute steps, shown as a bottom sheet.
            vDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10).bottomSheet()
                    .title(getString(R.string.label_completion_date))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // A picked date replaces the completion date, refreshes the field and
                            // clears any earlier empty-date hint.
                            mCompletionDate = new DateTime(date);
                            vCompletionDateEdit.setText(DateUtil.formatDateTime(mCompletionDate));
                            ViewUtil.clearErrorHint(vCompletionDateEdit);
                        }
                    }).build();
        }

        // Opens at the current completion date, or at now if that is null.
        vDateTimePickerDialog.setDefaultDate(mCompletionDate != null ?
                mCompletionDate.toDate() : new Date());
        vDateTimePickerDialog.display();
    }

    @OnClick(R.id.input_warehouse)
    public void showAssigneeDialog() {
        // The chosen location comes back through onItemSelected, and search text through
        // onSearchTextChanged.
        mInvLocationSpinnerDialog.show(getFragmentManager(), "fragment_searchable_spinner");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the employee selection
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT &&
                resultCode == Activity.RESULT_OK && data != null &&
                data.getExtras().containsKey("obj_selected_employees")) {
            // Accepts only an OK navigator result that carries the selected employees, and
            // replaces the previous selection instead of merging with it; any other result leaves
            // the list unchanged.
            mEmployees = (List<Employee>) data.getSerializableExtra(
                    "obj_selected_employees");
            List<String> assignees = new ArrayList<String>();
            for (Employee employee: mEmployees){
                assignees.add(employee.name);
            }
            // Shows the names joined by commas; for example, employees named A and B show as
            // "A,B".
            vEmployeeEdit.setText(StringUtil.join(assignees, ","));
        }
    }

    @Override
    public void onSearchTextChanged(String filterText) {
        // Wraps the text so that a null filter becomes an empty Optional before the adapter
        // reloads.
        mInvLocationAdapter.loadData(Optional.ofNullable(filterText));
    }

    @Override
    public void onItemSelected(InvLocation item) {
        // A null selection is ignored and the dialog stays open.
        if (item != null) {
            vWarehouseEdit.setText(item.code);
            mInvLocationSpinnerDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press to close the date picker; returning false leaves back handling
        // to the navigator.
        if (vDateTimePickerDialog != null && vDateTimePickerDialog.isDisplaying()) {
            vDateTimePickerDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are never consumed here.
        return false;
    }

    /**
     * Builds the form's dialogs by name and passes unknown names to SimpleDialogController; as an
     * inner class, its handlers can call submit and submitData on the fragment.
     */
    public class BatchCompletionFormDialogController extends SimpleDialogController {

        public static final String DIALOG_WASTAGE_REASON = "dialog_wastage_reason";
        public static final String DIALOG_EXCEED_4 = "dialog_exceed_4";
        public static final String DIALOG_EXCEED_5 = "dialog_exceed_5";
        public static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";

        BatchCompletionFormDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String dialogName, Object... args) {
            if (DIALOG_SUBMIT_CONFIRM.equals(dialogName)) {
                // The arguments are the completion date, the value objects and the employee ids,
                // in the order submit passes them.
                final DateTime completionDate = (DateTime) args[0];
                final List<BatchSubmitCompletionFormTask.TaskCompletionVO> voList =
                        (List<BatchSubmitCompletionFormTask.TaskCompletionVO>) args[1];
                final List<Long> selctedEmployees = (List<Long>) args[2];

                return getYesNoDialog(dialogName,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_submit_confirm),
                        getString(R.string.label_ok),
                        getString(R.string.label_cancel),
                        true, // auto dismiss
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                submitData(completionDate, voList, selctedEmployees);
                            }
                        });
            }
            else if (DIALOG_EXCEED_4.equals(dialogName)) {
                return getYesNoDialog(dialogName,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_4, args[0], args[1]),
                        getString(R.string.label_yes),
                        getString(R.string.label_no),
                        true, // auto dismiss
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                // Runs the whole submit again with isConfirmed true, so the detail
                                // views validate with confirmation set.
                                submit(true);
                            }
                        });
            }
            else if (DIALOG_EXCEED_5.equals(dialogName)) {
                // A single-button notice with no handler, so closing it submits nothing.
                return getAlertDialog(dialogName,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_5, args[0], args[1]),
                        getString(R.string.label_yes),
                        true, // auto dismiss
                        null);
            }
            else if (DIALOG_WASTAGE_REASON.equals(dialogName)) {
                // args: the wastage input to fill and a reason list. Item 0, when there is one,
                // supplies procedureNode and craft.
                final TransformableEditText wastageInput = (TransformableEditText) args[0];
                final List<WastageReason> reasonList = (List<WastageReason>) args[1];

                final WastageReasonView wastageReasonView = new WastageReasonView(
                        SkeletonUtil.getStyledContext());
                // With an empty list, node and craft are passed as null.
                wastageReasonView.setWastageReasons(reasonList,
                        reasonList.isEmpty() ? null : reasonList.get(0).procedureNode,
                        reasonList.isEmpty() ? null : reasonList.get(0).craft);

                // Only a confirm button is shown; there is no cancel action.
                final AlertDialog dialog = generateAlertDialog(getString(R.string.label_wastage_reason),
                        /* message */ null, getString(R.string.label_confirm), /* cancel */ null,
                        /* cancelHandler */ null, /* autoDismiss */ true);
                dialog.setView(wastageReasonView);

                // The handler is registered under the dialog name through setDialogCallbacks
                // rather than on the dialog itself.
                setDialogCallbacks(dialogName, new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        List<WastageReason> reasons = wastageReasonView.getWastageReasons();
                        // Adds up the counts of all reasons; for example, counts 2 and 3 write
                        // "5", and no reasons write "0".
                        int wastageTotal = 0;
                        for (WastageReason reason : reasons) {
                            wastageTotal += reason.count;
                        }
                        wastageInput.setText(Integer.toString(wastageTotal));
                        // The full reason list is stored in the input's tag, so it can be read
                        // back together with the displayed total.
                        wastageInput.setTag(reasons);
                    }
                });
                return dialog;
            }

            return super.prepareDialog(dialogName, args);
        }
    }
}
