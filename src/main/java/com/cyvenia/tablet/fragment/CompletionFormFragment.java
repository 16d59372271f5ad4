/*
 * Builds and submits a completion report for a producing record or a processing task, whichever
 * the fragment arguments supply; every getter prefers the producing record when both are present.
 * onCreate reads the arguments and builds the wastage reasons, onViewCreated binds the views, and
 * bindDataToView fills them. Editing the completion count re-splits it over the employee rows and
 * the scheduling-order rows after a short delay. The submit button leads to a confirm dialog and
 * then handleSubmit, which reads the shared field mAllocatingLeftCount to choose between
 * submitting, asking about a last completion, or checking over-completion with the server.
 * Employee picks and edited material usage records come back through onActivityResult, and local
 * broadcasts trigger reallocation or save the scroll position.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.InvLocationAdapter;
import com.cyvenia.tablet.adapter.ProduceDutyAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Colour;
import com.cyvenia.tablet.model.CompletionDetail;
import com.cyvenia.tablet.model.CompletionForm;
import com.cyvenia.tablet.model.Employee;
import com.cyvenia.tablet.model.InvLocation;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.MatchColourTaskItem;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProcessingTask;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.ProducingRecord;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.model.WastageReason;
import com.cyvenia.tablet.request.CheckNoMachineOverfulfillableTask;
import com.cyvenia.tablet.request.PullCompletionExceedDataTask;
import com.cyvenia.tablet.request.PullMatchColourItemsTask;
import com.cyvenia.tablet.request.SubmitCompletionFormTask;
import com.cyvenia.tablet.view.CompletionEffortDetailView;
import com.cyvenia.tablet.view.CompletionOrderDetailView;
import com.cyvenia.tablet.view.MaterialUsageFieldView;
import com.cyvenia.tablet.view.WastageReasonView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.UnHandledException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Also serves as the listener for the warehouse search dialog and receives key and back events
 * forwarded by the host, where returning false leaves the event unhandled.
 */
@LoginNeeded
public class CompletionFormFragment extends Fragment implements SearchableSpinnerDialogFragment.SearchableSpinnerListener<InvLocation>, FragmentKeyPressedListener {

    private FragmentNavigator mNavigator;

    /**
     * Supplies the duty choices for the duty spinner; bindViewToData later casts the selected item
     * back to ProduceDuty.
     */
    private ProduceDutyAdapter mDutyAdapter = new ProduceDutyAdapter();
    private InvLocationAdapter mInvLocationAdapter = new InvLocationAdapter(false);
    /**
     * Created in onCreate, given its adapter and listener in onViewCreated, and shown by the
     * warehouse button.
     */
    private SearchableSpinnerDialogFragment<InvLocation> mInvLocationSpinnerDialog;

    /**
     * At least one of these two must come from the arguments, otherwise every getter below throws
     * UnHandledException.
     */
    private ProducingRecord mProducingRecord;
    private ProcessingTask mProcessingTask;
    /**
     * One shared set of layout params for every order, effort and material usage row: full width,
     * wrapped height, 10dp top margin.
     */
    private LinearLayout.LayoutParams mDetailItemLayout;
    /**
     * Built lazily on the first tap of the date field and reused afterwards.
     */
    private SingleDateAndTimePickerDialog vDateTimePickerDialog;

    private CompletionFormDialogController mDialogController;
    /**
     * One entry per reason name, replaced wholesale when the wastage dialog is confirmed;
     * bindViewToData keeps only entries whose count is above zero.
     */
    private List<WastageReason> mWastageReasons;
    private Unbinder unbinder;

    /**
     * Part of the completion count that the order rows could not absorb, set by
     * allocateCompletionCountToSchedulingOrders; a value above zero sends handleSubmit down the
     * over-completion path.
     */
    private int mAllocatingLeftCount = 0;
    /**
     * Runs on the main thread, so the debounced allocation and the posted last-completion dialog
     * may touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private EventReceiver mEventReceiver;

    /**
     * Tags passed to showDialog and matched in prepareDialog to decide which dialog to build.
     */
    private static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";
    private static final String DIALOG_LAST_COMPLETION_FORM = "dialog_last_completion_form";

    private static final String DIALOG_EXCEED_1 = "dialog_exceed_1";
    private static final String DIALOG_EXCEED_2 = "dialog_exceed_2";
    private static final String DIALOG_EXCEED_3 = "dialog_exceed_3";
    private static final String DIALOG_EXCEED_6 = "dialog_exceed_6";
    private static final String DIALOG_EXCEED_7 = "dialog_exceed_7";

    private static final String DIALOG_WASTAGE_REASON = "dialog_wastage_reason";

    /**
     * Defaults to the current server time and changes only through the date picker.
     */
    private DateTime mCompletionDate = ServerTime.now();

    /**
     * Lives on the fragment instance rather than the view, so setupEffortDetailViews can rebuild
     * the employee rows after the view is recreated.
     */
    private List<Employee> mEmployees = new ArrayList<>();

    /**
     * Saved before navigating to another screen and restored in onViewCreated; zero means nothing
     * to restore.
     */
    private int mScrollY;

    @BindView(R.id.group_order_detail) ViewGroup vOrderDetailGroup;
    @BindView(R.id.text_product_code) TextView vProductCodeText;
    @BindView(R.id.text_product_name) TextView vProductNameText;
    @BindView(R.id.text_product_spec) TextView vProductSpecText;
    @BindView(R.id.text_unit) TextView vUnitText;
    @BindView(R.id.text_gross_weight) TextView vGrossWeightText;
    @BindView(R.id.text_net_weight) TextView vNetWeightText;

    @BindView(R.id.group_actual_machine) LinearLayout vActualMachineGroup;
    @BindView(R.id.text_actual_machine) TextView vActualMachineText;

    @BindView(R.id.group_procedure_node) LinearLayout vProcedureNodeGroup;
    @BindView(R.id.text_procedure_node) TextView vProcedureNodeText;

    @BindView(R.id.group_movement_deficient) LinearLayout vMovementDeficientGroup;
    @BindView(R.id.group_movement_more) LinearLayout vMovementMoreGroup;
    @BindView(R.id.group_movement_less) LinearLayout vMovementLessGroup;

    @BindView(R.id.input_movement_deficient) TransformableEditText vMovementDeficientEdit;
    @BindView(R.id.input_movement_more) TransformableEditText vMovementMoreEdit;
    @BindView(R.id.input_movement_less) TransformableEditText vMovementLessEdit;

    @BindView(R.id.input_procedure_duty) Spinner vProcedureDutySpinner;

    @BindView(R.id.text_produce_count) TextView vProduceCountText;
    @BindView(R.id.text_remaining_count) TextView vRemainingCountText;
    @BindView(R.id.input_completion_date) TransformableEditText vCompletionDateEdit;
    @BindView(R.id.text_merge_category) TextView vMergeCategoryText;

    @BindView(R.id.input_wastage_count) TransformableEditText vWastageCountEdit;
    @BindView(R.id.input_completion_count) TransformableEditText vCompletionCountEdit;
    @BindView(R.id.input_warehouse) TransformableEditText vWarehouseEdit;

    @BindView(R.id.input_comment) TransformableEditText vCommentEdit;
    @BindView(R.id.btn_submit) Button vSubmitBtn;
    @BindView(R.id.title_material_usage) ViewGroup vMaterialUsageTitle;
    @BindView(R.id.group_material_usage) ViewGroup vMaterialUsageGroup;
    @BindView(R.id.group_effort_detail) ViewGroup vEffortDetailGroup;

    @BindView(R.id.scroll_view) ScrollView vScrollView;

    /**
     * Copied from the producing record once and then edited in place, so the views rebuilt later
     * show the edits instead of the original records.
     */
    private List<MaterialUsageRecord> mEditingMaterialUsageRecords;
    /**
     * Maps a row position in the material usage group to the view id given to that position.
     */
    private SparseIntArray materialUsageViewIds = new SparseIntArray();
    /**
     * The three flags are written by bindViewToEffortDetails or bindViewToMaterialUsageRecords and
     * read in submit right after those calls.
     */
    private boolean mEmptyProducingMaterialUsage;
    private boolean mHasInvalidEffortDetailItem;
    private boolean mHasDuplicatedMaterialUsageItems;

    /**
     * The producing record wins when both sources are set; the getters below follow the same
     * order.
     */
    private Product getProduct() {
        if (mProducingRecord != null) {
            return mProducingRecord.product;
        } else if (mProcessingTask != null) {
            return mProcessingTask.product;
        } else {
            throw new UnHandledException("ProducingRecord or ProcessingTask is not provided.");
        }
    }

    /**
     * The producing record computes its total, while the processing task stores it as
     * processingCount.
     */
    private int getTotalQty() {
        if (mProducingRecord != null) {
            return mProducingRecord.getTotalQty();
        } else if (mProcessingTask != null) {
            return mProcessingTask.processingCount;
        } else {
            throw new UnHandledException("ProducingRecord or ProcessingTask is not provided.");
        }
    }

    private int getRemainingQty() {
        if (mProducingRecord != null) {
            return mProducingRecord.getRemainingQty();
        } else if (mProcessingTask != null) {
            return mProcessingTask.getRemainingQty();
        } else {
            throw new UnHandledException("ProducingRecord or ProcessingTask is not provided.");
        }
    }

    private List<SchedulingOrder> getSchedulingOrders() {
        if (mProducingRecord != null) {
            return mProducingRecord.mergedSchedulingOrderVOs;
        } else if (mProcessingTask != null) {
            return mProcessingTask.mergedSchedulingOrders;
        } else {
            throw new UnHandledException("ProducingRecord or ProcessingTask is not provided.");
        }
    }

    /**
     * A producing record only holds the machine code, so the machine is looked up by code; a
     * processing task holds the machine object itself.
     */
    private Machine getScheduledMachine() {
        if (mProducingRecord != null) {
            return Machine.findByCode(mProducingRecord.scheduledMachineCode);
        } else if (mProcessingTask != null) {
            return mProcessingTask.scheduledMachine;
        } else {
            throw new UnHandledException("ProducingRecord or ProcessingTask is not provided.");
        }
    }

    /**
     * Reads the field each time it is called, so allocation and submission always use the text
     * currently shown.
     */
    private int getCompletionCount() {
        return NumberUtil.parseInt(vCompletionCountEdit.getText().toString());
    }

    /**
     * A processing task takes its reasons from its procedure node, looked up again by code; a
     * producing record takes them from its scheduled machine.
     */
    private List<String> getWastageReasons() {
        if (mProcessingTask != null) {
            final ProcedureNode procedureNode = ProcedureNode.findByCode(mProcessingTask.procedureNode.code);
            return procedureNode.wastageReasons;
        } else {
            return getScheduledMachine().wastageReasons;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity has to implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new CompletionFormDialogController(getActivity());
        mInvLocationSpinnerDialog = new SearchableSpinnerDialogFragment<>();

        // These must be read before the wastage loop below, because getWastageReasons and
        // getScheduledMachine depend on them.
        mProducingRecord = (ProducingRecord) getArguments().getSerializable("obj_producing_record");
        mProcessingTask = (ProcessingTask) getArguments().getSerializable("obj_processing_task");

        // Wastage Reasons
        mWastageReasons = new ArrayList<>();
        for (String reasonName : getWastageReasons()) {
            final WastageReason reason = new WastageReason();
            // For a producing record there is no procedure node, so it stays null and only the
            // craft identifies the reason.
            reason.procedureNode = mProcessingTask != null ? mProcessingTask.procedureNode : null;
            reason.craft = getScheduledMachine().craft;
            reason.reason = reasonName;
            mWastageReasons.add(reason);
        }

        // Built once here and shared by every detail row added later.
        mDetailItemLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mDetailItemLayout.topMargin = ViewUtil.dip2px(10);

        // The receiver is registered for this fragment's life and unregistered in onDestroy.
        mEventReceiver = new EventReceiver().register();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title joins the completion label and the craft of the logged-in user with a hyphen.
        SkeletonUtil.getSupportActionBar(this).setTitle(getString(R.string.title_completion)
                + "-" + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_completion_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Must come first; every annotated view field is null until bound.
        unbinder = ButterKnife.bind(this, view);

        // Turns every input on, whatever read-only state the layout declares.
        vCompletionDateEdit.setReadOnly(false);
        vProcedureDutySpinner.setEnabled(true);
        vWastageCountEdit.setReadOnly(false);
        vCompletionCountEdit.setReadOnly(false);
        vWarehouseEdit.setReadOnly(false);
        vCommentEdit.setReadOnly(false);

        vMovementDeficientEdit.setReadOnly(false);
        vMovementMoreEdit.setReadOnly(false);
        vMovementLessEdit.setReadOnly(false);

        // The adapter is set before bindDataToView because that method selects the recorded duty
        // by position.
        vProcedureDutySpinner.setAdapter(mDutyAdapter);

        vCompletionCountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is captured when the text changes, and any allocation still pending is
                // cancelled, so during quick typing only the last value is allocated. For example,
                // typing 1, 2, 0 within 100 ms runs one allocation with 120.
                final int completionCount = getCompletionCount();
                mHandler.removeCallbacksAndMessages(null);
                mHandler.postDelayed(()->{
                    allocateCompletionCountToEmployees(completionCount);
                    // Orders are split without overfill here, so any excess stays in
                    // mAllocatingLeftCount for handleSubmit to deal with.
                    allocateCompletionCountToSchedulingOrders(completionCount, false);
                }, 100);
            }
        });

        // Fills the views and builds the effort, order and material rows from the fragment's
        // fields.
        bindDataToView();
        mInvLocationSpinnerDialog.setAdapter(mInvLocationAdapter);
        mInvLocationSpinnerDialog.setSearchableSpinnerListener(this);

        // Puts back the scroll position saved before the user left for another screen.
        if (mScrollY != 0) {
            vScrollView.setScrollY(mScrollY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending allocations and posted dialogs before unbinding, so none of them runs
        // against views that are gone.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate, so the receiver lasts as long as the fragment
        // and not only as long as its view.
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                .unregisterReceiver(mEventReceiver);
    }

    private void bindDataToView() {
        vProductCodeText.setText(getProduct().code);
        vProductNameText.setText(getProduct().name);
        vProductSpecText.setText(getProduct().spec);
        vUnitText.setText(getProduct().unit);
        // Weights are nullable, and a missing weight leaves the text empty rather than showing
        // "null".
        vGrossWeightText.setText(getProduct().grossWeight != null ? Double.toString(getProduct().grossWeight) : null);
        vNetWeightText.setText(getProduct().netWeight != null ? Double.toString(getProduct().netWeight) : null);

        // A producing record shows its actual machine; a processing task shows its procedure node,
        // plus the three movement inputs when the craft needs a machine.
        if (mProducingRecord != null) {
            vActualMachineGroup.setVisibility(View.VISIBLE);
            vActualMachineText.setText(Machine.findByCode(mProducingRecord.actualMachineCode).name);
        } else if (mProcessingTask != null) {
            vProcedureNodeGroup.setVisibility(View.VISIBLE);
            vProcedureNodeText.setText(mProcessingTask.procedureNode.name);
            if (Setting.isNeedMachine(LoginState.getInstance().getCraft().dictKey)) {
                vMovementDeficientGroup.setVisibility(View.VISIBLE);
                vMovementMoreGroup.setVisibility(View.VISIBLE);
                vMovementLessGroup.setVisibility(View.VISIBLE);
            }
        }

        // The recorded duty is preselected only for a producing record with a non-empty duty;
        // otherwise the spinner keeps its default position.
        if (mProducingRecord != null
                && !Checker.isEmpty(mProducingRecord.procedureDuty))
            vProcedureDutySpinner.setSelection(mDutyAdapter.getPositionByName(mProducingRecord.procedureDuty));

        vProduceCountText.setText(Integer.toString(getTotalQty()));
        vRemainingCountText.setText(Integer.toString(getRemainingQty()));

        vCompletionDateEdit.setText(DateUtil.formatDateTime(mCompletionDate));

        // The completion location comes from the first merged order or from the processing task,
        // and the product warehouse fills in when it is empty; an order with a blank location and
        // product warehouse W01 shows W01.
        final String invLocationCode;
        if (mProducingRecord != null) {
            // Assumes the producing record has at least one merged scheduling order.
            final SchedulingOrder schedulingOrder = mProducingRecord.mergedSchedulingOrderVOs.get(0);
            vMergeCategoryText.setText(schedulingOrder.mergeCategory);
            invLocationCode = schedulingOrder.completionInvLocationCode;
        } else if (mProcessingTask != null) {
            invLocationCode = mProcessingTask.completionInvLocationCode;
        } else {
            invLocationCode = null;
        }

        String wareHouse = invLocationCode;
        if (Checker.isEmpty(wareHouse)) {
            wareHouse = getProduct().wareHouse;
        }

        vWarehouseEdit.setText(wareHouse);

        // Each setup call also runs its allocation, so the rows start out with the count already
        // split.
        setupEffortDetailViews();
        setupOrderDetailViews();
        setupMaterialUsageViews();
    }

    private void setupOrderDetailViews() {
        // One row per scheduling order, in list order; that order decides which row is last and so
        // which one may take an overfill.
        for (SchedulingOrder schedulingOrder : getSchedulingOrders()) {
            appendOrderDetailView(schedulingOrder);
        }
        allocateCompletionCountToSchedulingOrders(getCompletionCount(), false);
    }

    private void appendOrderDetailView(SchedulingOrder schedulingOrder) {
        // Rows are created with the styled context and the shared layout params.
        final CompletionOrderDetailView detailView = new CompletionOrderDetailView(SkeletonUtil.getStyledContext());
        detailView.setSchedulingOrder(schedulingOrder);
        vOrderDetailGroup.addView(detailView, mDetailItemLayout);
    }

    /**
     * On a recreated view this rebuilds the rows for employees chosen earlier; on first creation
     * the list is empty and no rows are added.
     */
    private void setupEffortDetailViews() {
        for (Employee employee : mEmployees) {
            appendEffortDetailView(employee);
        }
        allocateCompletionCountToEmployees(getCompletionCount());
    }


    private void appendEffortDetailView(Employee employee) {
        // Matches on serverId, first against existing rows and then against mEmployees, so picking
        // the same employee twice neither adds a second row nor a second list entry.
        CompletionEffortDetailView effortDetailView = null;
        boolean isNewEmployee = true;

        for (int i = 0; i < vEffortDetailGroup.getChildCount(); i++) {
            if (vEffortDetailGroup.getChildAt(i) instanceof CompletionEffortDetailView) {
                final CompletionEffortDetailView view = (CompletionEffortDetailView) vEffortDetailGroup.getChildAt(i);
                // Reuse the view for the employee which was already added to view
                if (view.getEmployee().serverId == employee.serverId) {
                    isNewEmployee = false;
                    effortDetailView = view;
                }
            }
        }

        // Append a new view if the selected employee was not added
        if (isNewEmployee) {
            effortDetailView = new CompletionEffortDetailView(
                    SkeletonUtil.getStyledContext());
            effortDetailView.setEmployee(employee);
            vEffortDetailGroup.addView(effortDetailView, mDetailItemLayout);

            // Add employee to list only if he's not added already
            isNewEmployee = true;
            // The second check matters when rows are rebuilt from mEmployees itself, where the
            // employee is already in the list.
            for (Employee _employee : mEmployees) {
                if (_employee.serverId == employee.serverId) {
                    isNewEmployee = false;
                    break;
                }
            }
            if (isNewEmployee) {
                mEmployees.add(employee);
            }
        }
    }

    private void setupMaterialUsageViews() {
        // Material usage is shown only for a producing record that asks for it; otherwise the
        // section stays hidden and the editing list stays null.
        if (mProducingRecord != null && Checker.isTrue(mProducingRecord.materialUsageRecordNeeded)) {
            vMaterialUsageTitle.setVisibility(View.VISIBLE);
            vMaterialUsageGroup.setVisibility(View.VISIBLE);

            // The copy is made only once, so later rebuilds keep additions and edits.
            if (mEditingMaterialUsageRecords == null) {
                mEditingMaterialUsageRecords = new ArrayList<>(mProducingRecord.materialUsageRecords);
            }

            // 根据产出的原料过滤结果生成RM record
            if (Checker.isEmpty(mEditingMaterialUsageRecords)
                    && !Checker.isEmpty(mProducingRecord.sourceMaterials)) {
                // Source materials marked filtered are skipped; each remaining material becomes a
                // record whose material, consumed and produced features are all that material.
                for (NGDetailLeague rm : mProducingRecord.sourceMaterials) {
                    if (Checker.isTrue(rm.filtered)) {
                        continue;
                    }
                    MaterialUsageRecord r = new MaterialUsageRecord();
                    r.source = 1;
                    r.usageType = 1;
                    r.materialFeature = rm;
                    r.consumedRMFeature = rm;
                    r.producedRMFeature = rm;
                    mEditingMaterialUsageRecords.add(r);
                }
            }

            // Views are appended in list order, which fixes each record's position and so its view
            // id.
            for (MaterialUsageRecord record : mEditingMaterialUsageRecords) {
                appendMaterialUsageView(record);
            }
        }
    }

    private void appendMaterialUsageView(MaterialUsageRecord record) {
        final MaterialUsageFieldView view = new MaterialUsageFieldView(SkeletonUtil.getStyledContext());

        // Keep a stable view id per position so the view state survives re-creation
        int viewId = materialUsageViewIds.get(vMaterialUsageGroup.getChildCount());
        // SparseIntArray returns 0 for a missing key and View.generateViewId never returns 0, so 0
        // means this position has no id yet.
        if (viewId == 0) {
            viewId = View.generateViewId();
            materialUsageViewIds.put(vMaterialUsageGroup.getChildCount(), viewId);
        }
        view.setId(viewId);
        view.setMaterialUsageRecord(mEditingMaterialUsageRecords, record, false);
        view.setNavigator(mNavigator);
        vMaterialUsageGroup.addView(view, mDetailItemLayout);
    }

    private CompletionForm bindViewToData() {
        // The form gets a new Product carrying only the serverId.
        final CompletionForm completionForm = new CompletionForm();
        completionForm.product = new Product();
        completionForm.product.serverId = getProduct().serverId;
        completionForm.completionDate = mCompletionDate;

        // Only a producing record reports a machine, its actual machine.
        if (mProducingRecord != null) {
            completionForm.machine = Machine.findByCode(mProducingRecord.actualMachineCode);
        }

        completionForm.wareHouse = vWarehouseEdit.getText().toString();

        completionForm.completionCount = getCompletionCount();
        // The same input is sent as wastageCount for crafts that need a machine and as
        // swallowWastageCount for the others.
        if (Setting.isNeedMachine(LoginState.getInstance().getCraft().dictKey)) {
            completionForm.wastageCount = NumberUtil.parseInt(vWastageCountEdit.getText().toString());
        } else {
            completionForm.swallowWastageCount = NumberUtil.parseInt(vWastageCountEdit.getText().toString());
        }
        // The spinner item is cast to ProduceDuty and only its name goes into the form.
        final ProduceDuty selectedDuty = (ProduceDuty) vProcedureDutySpinner.getSelectedItem();
        completionForm.procedureDuty = selectedDuty.name;
        completionForm.memo = vCommentEdit.getText().toString();

        // Only reasons with a positive count are sent; with counts 2, 0 and 3, two reasons go into
        // the form.
        completionForm.wastageReasons = new ArrayList<>(mWastageReasons.size());
        for (WastageReason wastageReason : mWastageReasons) {
            if (wastageReason.count <= 0) {
                continue;
            }
            completionForm.wastageReasons.add(wastageReason);
        }

        return completionForm;
    }

    private List<CompletionDetail> bindViewToEffortDetails() {
        // Reset on every call, so a failure from an earlier submit does not carry over.
        mHasInvalidEffortDetailItem = false;

        final List<CompletionDetail> completionDetails = new ArrayList<>();
        for (int i = 0; i < vEffortDetailGroup.getChildCount(); i++) {
            if (vEffortDetailGroup.getChildAt(i) instanceof CompletionEffortDetailView) {
                final CompletionEffortDetailView view = (CompletionEffortDetailView) vEffortDetailGroup.getChildAt(i);
                // A true result from the row's validateData marks the row as failing here; that
                // row is left out and the flag blocks submission.
                if (view.validateData()) {
                    mHasInvalidEffortDetailItem = true;
                } else {
                    completionDetails.add(view.getCompletionDetail());
                }
            }
        }
        return completionDetails;
    }

    private List<CompletionDetail> bindViewToOrderDetails() {
        final List<CompletionDetail> completionDetails = new ArrayList<>();
        for (int i = 0; i < vOrderDetailGroup.getChildCount(); i++) {
            if (vOrderDetailGroup.getChildAt(i) instanceof CompletionOrderDetailView) {
                final CompletionOrderDetailView view = (CompletionOrderDetailView) vOrderDetailGroup.getChildAt(i);
                // Every order row gets the actual machine for a producing record and null for a
                // processing task.
                completionDetails.add(view.getCompletionDetail(
                        mProducingRecord != null
                                ? Machine.findByCode(mProducingRecord.actualMachineCode)
                                : null));
            }
        }
        return completionDetails;
    }

    private List<MaterialUsageRecord> bindViewToMaterialUsageRecords() {
        // Both flags are recalculated from scratch on each call.
        mHasDuplicatedMaterialUsageItems = false;
        mEmptyProducingMaterialUsage = false;

        final List<MaterialUsageRecord> selectedList = new ArrayList<>();
        // Holds the material feature of each producing record that has a quantity, for the
        // duplicate check below.
        final Set<NGDetailLeague> materials = new HashSet<>();
        int producingUsageCount = 0;

        for (int i = 0; i < mEditingMaterialUsageRecords.size(); i++) {
            final MaterialUsageRecord record = mEditingMaterialUsageRecords.get(i);
            // Unchecked records are ignored entirely, both in the result and in the checks.
            if (record.checked) {
                selectedList.add(record);

                // 检查是否有产出材料的记录是空的
                if (record.usageType == 1) {
                    if (record.materialFeature == null && record.consumedRMFeature == null) {
                        mEmptyProducingMaterialUsage = true;
                    }
                    // 有效的产出材料记录数
                    if (Optional.ofNullable(record.materialQty).orElse(0.0d) > 0d
                            || Optional.ofNullable(record.consumedRMQty).orElse(0.0d) > 0d) {
                        producingUsageCount++;
                        // A null feature is also added, so two counted records without a material
                        // also look duplicated.
                        materials.add(record.materialFeature);
                    } else {
                        mEmptyProducingMaterialUsage = true;
                    }
                }
            }
        }

        // At least one checked producing record with a quantity is needed; with none, the usage
        // counts as empty.
        if (producingUsageCount == 0) {
            mEmptyProducingMaterialUsage = true;
        }

        // 检查是否有重复选择的产出材料
        if (materials.size() != producingUsageCount) {
            // With two counted records of the same material the set holds 1 but the count is 2, so
            // the duplicate flag is set.
            mHasDuplicatedMaterialUsageItems = true;
        }

        return selectedList;
    }

    /**
     * Returns true when any check fails; every check runs, so each faulty field gets its own hint
     * in one pass.
     */
    public boolean validateData(CompletionForm completionForm) {
        boolean isInvalid = false;

        if (completionForm.completionDate == null) {
            ViewUtil.setErrorHint(vCompletionDateEdit, "完工时间不能为空");
            isInvalid = true;
        }

        if (Checker.isEmpty(completionForm.procedureDuty)) {
            ViewUtil.setErrorHint(vProcedureDutySpinner, "班次不能为空");
            isInvalid = true;
        }

        // A zero completion count is rejected only for a producing record; a processing task may
        // report zero.
        if (mProducingRecord != null) {
            if (Checker.isZero(completionForm.completionCount)) {
                ViewUtil.setErrorHint(vCompletionCountEdit, "完工数量必须大于0");
                isInvalid = true;
            }
        }

        // Checks mEmployees, not the rows, for at least one employee.
        if (Checker.isEmpty(mEmployees)) {
            ViewUtil.showToast(getActivity(), R.string.msg_no_completion_effort_detail);
            isInvalid = true;
        }

        return isInvalid;
    }

    /**
     * Excess of the completion count over the remaining quantity adjusted by the movement and
     * wastage fields: completion 120, remaining 100, more 5, less 2, deficient 3, wastage 4 gives
     * 120 - (100 + 5 - 2 - 3 - 4) = 24.
     */
    private int getOverfulfillCount(CompletionForm completionForm){
        return completionForm.completionCount - (getRemainingQty() + NumberUtil.parseInt(vMovementMoreEdit.getText().toString())
                - NumberUtil.parseInt(vMovementLessEdit.getText().toString())
                - NumberUtil.parseInt(vMovementDeficientEdit.getText().toString())
                - NumberUtil.parseInt(vWastageCountEdit.getText().toString()));
    }

    @OnClick(R.id.header_wastage_reason)
    public void showWastageReasonDialog() {
        // Opens the wastage reason editor built in prepareDialog.
        mDialogController.showDialog(DIALOG_WASTAGE_REASON);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // All three binds run before validation, so mHasInvalidEffortDetailItem reflects the
        // current rows.
        final CompletionForm completionForm = bindViewToData();
        final List<CompletionDetail> effortDetails = bindViewToEffortDetails();
        final List<CompletionDetail> orderDetails = bindViewToOrderDetails();

        // Validation failures stop here; the confirm dialog is not shown.
        if (validateData(completionForm) || mHasInvalidEffortDetailItem) {
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);

        } else if (mProducingRecord != null
                && mProducingRecord.materialUsageRecordNeeded
                && mProducingRecord.producingMaterialUsageRecordNeeded) {
            final List<MaterialUsageRecord> materialUsageRecords = bindViewToMaterialUsageRecords();
            if (mEmptyProducingMaterialUsage) {
                ViewUtil.showToast(getActivity(), "未填写原料用料记录, 请检查后重新提交");
            } else if (mHasDuplicatedMaterialUsageItems) {
                ViewUtil.showToast(getActivity(), "有重复原料使用记录, 请检查后重新提交");
            } else {
                mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM, completionForm, effortDetails, orderDetails, materialUsageRecords);
            }
        } else {
            // Without the fourth parameter, prepareDialog passes null as the material usage
            // records.
            mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM, completionForm, effortDetails, orderDetails);
        }
    }

    private void handleSubmit(
            CompletionForm completionForm,
            List<CompletionDetail> effortDetails,
            List<CompletionDetail> orderDetails,
            List<MaterialUsageRecord> materialUsageRecords) {
        // A positive leftover means the count exceeds what the order rows could take, and nothing
        // is submitted on this path; the dialogs that follow only re-split the count, so the user
        // has to submit again.
        if (mAllocatingLeftCount > 0) {
            if (Setting.isNeedMachine(LoginState.getInstance().getCraft().dictKey)) {
                // The server is asked for further scheduling orders that could take the excess,
                // keyed by the current order ids, craft, product and scheduled machine.
                List<Long> schedulingOrderIds = new ArrayList<>();
                for (SchedulingOrder schedulingOrder : getSchedulingOrders()) {
                    schedulingOrderIds.add(schedulingOrder.serverId);
                }
                final Machine scheduledMachine = getScheduledMachine();
                PullCompletionExceedDataTask pullCompletionExceedDataTask =
                        new PullCompletionExceedDataTask(
                                schedulingOrderIds,
                                LoginState.getInstance().getCraft().dictKey,
                                getProduct().serverId,
                                scheduledMachine.serverId
                        );
                pullCompletionExceedDataTask.addStartListener(() -> mDialogController.showProgressDialog(getString(R.string.msg_loading)));
                // The first returned order's machine picks the dialog: the same machine as
                // scheduled offers those orders, a different machine offers them with another
                // message, and no orders falls back to the plain overfill question. Producing
                // records and processing tasks use different dialog pairs.
                pullCompletionExceedDataTask.addFinishedListener(schedulingOrders -> {
                    mDialogController.dismissProgressDialog();
                    if (mProcessingTask == null) {
                        if (!Checker.isEmpty(schedulingOrders) && schedulingOrders.get(0).machine.serverId == scheduledMachine.serverId) {
                            mDialogController.showDialog(DIALOG_EXCEED_1, schedulingOrders);
                        } else if(!Checker.isEmpty(schedulingOrders) && schedulingOrders.get(0).machine.serverId != scheduledMachine.serverId) {
                            mDialogController.showDialog(DIALOG_EXCEED_2, schedulingOrders);
                        } else {
                            mDialogController.showDialog(DIALOG_EXCEED_3);
                        }
                    } else {
                        if (!Checker.isEmpty(schedulingOrders) && schedulingOrders.get(0).machine.serverId == scheduledMachine.serverId) {
                            mDialogController.showDialog(DIALOG_EXCEED_6, schedulingOrders);
                        } else if(!Checker.isEmpty(schedulingOrders) && schedulingOrders.get(0).machine.serverId != scheduledMachine.serverId) {
                            mDialogController.showDialog(DIALOG_EXCEED_7, schedulingOrders);
                        } else {
                            mDialogController.showDialog(DIALOG_EXCEED_3);
                        }
                    }
                });
                // On failure the progress dialog closes and nothing else happens.
                pullCompletionExceedDataTask.addFailedListener((schedulingOrders, e) -> mDialogController.dismissProgressDialog());

                TaskManager.runImmediately(pullCompletionExceedDataTask);
            } else {
                // Crafts without a machine are handled by the processing task's procedure node,
                // which must allow overfulfilment before the server is asked.
                if (mProcessingTask.procedureNode.allowOverfulfilled) {
                    CheckNoMachineOverfulfillableTask checkNoMachineOverfulfillableTask = new CheckNoMachineOverfulfillableTask(mProcessingTask.serverId);
                    checkNoMachineOverfulfillableTask.addStartListener(() -> mDialogController.showProgressDialog(getString(R.string.msg_loading)));
                    checkNoMachineOverfulfillableTask.addFinishedListener((Integer leftQuantity) -> {
                        mDialogController.dismissProgressDialog();
                        // A positive quantity left on later tasks blocks the overfill with an
                        // alert; zero leads to the overfill question.
                        if (leftQuantity > 0) {
                            mDialogController.showAlertDialog(String.format("本次填报数量超出未完数量%s个，该品号后续有未完成的制程生产任务，不允许超产.", mAllocatingLeftCount));
                        } else {
                            mDialogController.showDialog(DIALOG_EXCEED_3);
                        }
                    });
                    checkNoMachineOverfulfillableTask.addFailedListener((integer, e) -> {
                        mDialogController.dismissProgressDialog();
                    });
                    TaskManager.runImmediately(checkNoMachineOverfulfillableTask);
                } else {
                    mDialogController.showAlertDialog("该制程不允许超产");
                }
            }
        } else {
            // A count that exactly uses up the remaining quantity asks for an extra confirmation,
            // posted so it opens after the current dialog callback returns.
            if (getRemainingQty() == completionForm.completionCount) {
                mHandler.post(() -> mDialogController.showDialog(DIALOG_LAST_COMPLETION_FORM, completionForm, effortDetails, orderDetails, materialUsageRecords));
            } else {
                submitData(completionForm, effortDetails, orderDetails, materialUsageRecords);
            }
        }
    }

    private void submitData(
            CompletionForm completionForm,
            List<CompletionDetail> effortDetails,
            List<CompletionDetail> orderDetails,
            List<MaterialUsageRecord> materialUsageRecords) {
        // Optional.ofNullable with map yields empty values for whichever source is absent, so one
        // task type serves both producing records and processing tasks.
        final SubmitCompletionFormTask task = new SubmitCompletionFormTask(
                completionForm, orderDetails, effortDetails, materialUsageRecords,
                Optional.ofNullable(mProducingRecord).map(pr -> pr.serverId),
                Optional.ofNullable(mProcessingTask).map(pt -> pt.serverId),
                Optional.ofNullable(mProcessingTask).map(pt -> pt.serverVer),
                Optional.ofNullable(NumberUtil.parseInt(vMovementDeficientEdit.getText().toString())),
                Optional.ofNullable(NumberUtil.parseInt(vMovementMoreEdit.getText().toString())),
                Optional.ofNullable(NumberUtil.parseInt(vMovementLessEdit.getText().toString())),
                LoginState.getInstance().getCraft().dictKey
        );
        task.addStartListener(() -> mDialogController.showProgressDialog(getString(R.string.msg_submitting)));
        // The screen goes back as soon as the submission finishes, before any follow-up request is
        // sent.
        task.addFinishedListener((successful) -> {
            mDialogController.dismissProgressDialog();
            doneAndGoBack();
            String craft = LoginState.getInstance().getCraft().dictKey;
            // Only producing records whose craft is listed in the match-colour setting lead to the
            // follow-up.
            if ( mProducingRecord != null && Setting.isSettingsContains("setting.need.match.task.colour.craft", craft)){
                List<String> workOrderCodes = new ArrayList<>();
                // The loop stops at the first order with source 1, so at most one work order code
                // is sent.
                for ( SchedulingOrder schedulingOrder : mProducingRecord.mergedSchedulingOrderVOs){
                    if(schedulingOrder.source == 1){
                        workOrderCodes.add(schedulingOrder.workOrderCode);
                        break;
                    }
                }
                if ( !Checker.isEmpty(workOrderCodes)){
                    PullMatchColourItemsTask pullMatchColourItemsTask = new PullMatchColourItemsTask(craft, workOrderCodes);
                    pullMatchColourItemsTask.addFinishedListener(matchColourForm -> {
                        // Each returned item opens its own form, paired with the editing colour
                        // whose code matches; when none matches, the colour passed is null.
                        for(MatchColourTaskItem itemResult : matchColourForm.matchColourTaskItems){
                            Colour effectiveColour = null;
                            for ( Colour colourItem : matchColourForm.editingColours){
                                if(colourItem.code.equals(itemResult.colourCode)){
                                    effectiveColour = colourItem;
                                    break;
                                }
                            }
                            Bundle args = new Bundle();
                            args.putSerializable("obj_match_colour_item", itemResult);
                            args.putSerializable("obj_editing_colour", effectiveColour);
                            mNavigator.navigateTo("fragment_match_colour_item_form", args);
                        }
                    });
                    TaskManager.runImmediately(pullMatchColourItemsTask);
                }
            }
        });
        task.addFailedListener((v, e) -> mDialogController.dismissProgressDialog());
        TaskManager.runImmediately(task);
    }

    /**
     * Clears the saved scroll position so the next visit starts at the top.
     */
    public void doneAndGoBack() {
        Bundle args = new Bundle();
        args.putBoolean("bool_completion_submitted", true);
        mNavigator.goBack(args);
        mScrollY = 0;
    }

    /**
     * Builds every dialog this form uses from a tag and its parameters; showDialog on the
     * controller ends up here.
     */
    private class CompletionFormDialogController extends SimpleDialogController {

        CompletionFormDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String dialogTag, Object... params) {
            if (DIALOG_SUBMIT_CONFIRM.equals(dialogTag)) {
                final CompletionForm completionForm = (CompletionForm) params[0];
                final List<CompletionDetail> effortDetails = (List<CompletionDetail>)params[1];
                final List<CompletionDetail> orderDetails = (List<CompletionDetail>)params[2];
                // A fourth parameter is present only when submit checked material usage records.
                final List<MaterialUsageRecord> materialUsageRecords = params.length > 3
                        ? (List<MaterialUsageRecord>) params[3] : null;
                return getYesNoDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_submit_confirm),
                        getString(R.string.label_ok),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                // Confirming only starts handleSubmit; the submission may still
                                // stop at an over-completion or last-completion dialog.
                                handleSubmit(
                                        completionForm, effortDetails, orderDetails, materialUsageRecords);
                            }
                        });
            } else if (DIALOG_LAST_COMPLETION_FORM.equals(dialogTag)) {

                // Same parameters as the submit confirm; confirming submits without further
                // checks.
                final CompletionForm completionForm = (CompletionForm) params[0];
                final List<CompletionDetail> effortDetails = (List<CompletionDetail>)params[1];
                final List<CompletionDetail> orderDetails = (List<CompletionDetail>)params[2];
                final List<MaterialUsageRecord> materialUsageRecords = params.length > 3
                        ? (List<MaterialUsageRecord>) params[3] : null;
                return getYesNoDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_last_completion_form),
                        getString(R.string.label_yes),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                submitData(completionForm, effortDetails, orderDetails, materialUsageRecords);
                            }
                        });
            } else if (DIALOG_EXCEED_1.equals(dialogTag)) {
                // Offers to add the returned orders from the same machine, with the excess shown
                // in the message.
                return getYesNoCancelDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_1, Integer.toString(mAllocatingLeftCount)),
                        getString(R.string.label_yes),
                        getString(R.string.label_no),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                // Orders are added while the running excess is not negative; the
                                // check comes before each add, so the order that pushes it below
                                // zero is still added. With excess 30 and remaining quantities 20,
                                // 15 and 10, the first two are added (30, then 10, then -5) and
                                // the third is skipped.
                                final List<SchedulingOrder> schedulingOrders = (List<SchedulingOrder>) params[0];
                                int leftQuantity = mAllocatingLeftCount;
                                for(SchedulingOrder schedulingOrder: schedulingOrders ) {
                                    if(leftQuantity < 0){
                                        break;
                                    }
                                    appendOrderDetailView(schedulingOrder);
                                    // The order also goes into the source's own list, so later
                                    // allocations and requests include it.
                                    getSchedulingOrders().add(schedulingOrder);
                                    leftQuantity -= schedulingOrder.getRemainingQty();
                                }
                                // Re-splits the count over the enlarged set of rows without
                                // overfill.
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), false);
                            }

                            @Override
                            public void onNo(DialogInterface dialog) {
                                // Declining new orders puts the whole excess on the last existing
                                // row.
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), true);
                            }
                        });
            } else if (DIALOG_EXCEED_2.equals(dialogTag)) {
                // Same handling as the same-machine case, with the message for orders on another
                // machine.
                return getYesNoCancelDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_2, Integer.toString(mAllocatingLeftCount)),
                        getString(R.string.label_yes),
                        getString(R.string.label_no),
                        getString(R.string.label_no),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                final List<SchedulingOrder> schedulingOrders = (List<SchedulingOrder>) params[0];
                                int leftQuantity = mAllocatingLeftCount;
                                for(SchedulingOrder schedulingOrder: schedulingOrders ) {
                                    if(leftQuantity < 0){
                                        break;
                                    }
                                    appendOrderDetailView(schedulingOrder);
                                    getSchedulingOrders().add(schedulingOrder);
                                    leftQuantity -= schedulingOrder.getRemainingQty();
                                }
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), false);
                            }

                            @Override
                            public void onNo(DialogInterface dialog) {
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), true);
                            }
                        });
            } else if (DIALOG_EXCEED_3.equals(dialogTag)) {
                // With no orders to add, the only choice is to overfill the last row.
                return getYesNoDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_3, Integer.toString(mAllocatingLeftCount)),
                        getString(R.string.label_yes),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), true);
                            }
                        });
            }  else if (DIALOG_EXCEED_6.equals(dialogTag)) {
                // Processing-task version of the same-machine offer, handled the same way.
                return getYesNoCancelDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_6, Integer.toString(mAllocatingLeftCount)),
                        getString(R.string.label_yes),
                        getString(R.string.label_cancel),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                final List<SchedulingOrder> schedulingOrders = (List<SchedulingOrder>) params[0];
                                int leftQuantity = mAllocatingLeftCount;
                                for(SchedulingOrder schedulingOrder: schedulingOrders ) {
                                    if(leftQuantity < 0){
                                        break;
                                    }
                                    appendOrderDetailView(schedulingOrder);
                                    getSchedulingOrders().add(schedulingOrder);
                                    leftQuantity -= schedulingOrder.getRemainingQty();
                                }
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), false);
                            }

                            @Override
                            public void onNo(DialogInterface dialog) {
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), true);
                            }
                        });
            }  else if (DIALOG_EXCEED_7.equals(dialogTag)) {
                // Processing-task version for another machine; unlike the producing-record case it
                // offers only the overfill.
                return getYesNoDialog(
                        dialogTag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_completion_exceeded_7, Integer.toString(mAllocatingLeftCount)),
                        getString(R.string.label_yes),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                allocateCompletionCountToSchedulingOrders(getCompletionCount(), true);
                            }
                        });
            } else if (DIALOG_WASTAGE_REASON.equals(dialogTag)) {
                // A fresh editor is made each time the dialog is prepared and is fed the current
                // reasons.
                final WastageReasonView wastageReasonView = new WastageReasonView(SkeletonUtil.getStyledContext());
                // The first entry, when there is one, supplies the procedure node and craft for the
                // whole view.
                wastageReasonView.setWastageReasons(mWastageReasons,
                        mWastageReasons.isEmpty() ? null : mWastageReasons.get(0).procedureNode,
                        mWastageReasons.isEmpty() ? null : mWastageReasons.get(0).craft);
                final AlertDialog alertDialog = generateAlertDialog(
                        getString(R.string.label_wastage_reason),
                        null,
                        getString(R.string.label_confirm),
                        null,
                        null,
                        true);
                alertDialog.setView(wastageReasonView);
                setDialogCallbacks(DIALOG_WASTAGE_REASON, new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        // The edited reasons replace the list, and their counts are summed into
                        // the wastage field; counts 2, 0 and 3 set it to 5.
                        mWastageReasons = wastageReasonView.getWastageReasons();
                        int wastageCount = 0;
                        for (WastageReason wastageReason : mWastageReasons) {
                            wastageCount += wastageReason.count;
                        }
                        vWastageCountEdit.setText(Integer.toString(wastageCount));
                    }
                });
                return alertDialog;
            }

            // Tags not handled here go to the base controller.
            return super.prepareDialog(dialogTag, params);
        }
    }

    @OnClick(R.id.btn_employee_selection)
    public void showAddingEmployee() {
        // Saves the scroll position because the view is rebuilt when the user comes back.
        mScrollY = vScrollView.getScrollY();

        mNavigator.navigateTo("fragment_employee_selection");
    }

    @OnClick(R.id.btn_add_material_usage)
    public void addMaterialUsage() {
        // A new record starts with source and usage type both 1, the same values used for
        // generated records.
        MaterialUsageRecord record = new MaterialUsageRecord();
        record.source = 1;
        record.usageType = record.source;
        // Assumes setupMaterialUsageViews has created the list, which happens only when the
        // producing record needs material usage.
        mEditingMaterialUsageRecords.add(mEditingMaterialUsageRecords.size(), record);
        // All rows are rebuilt so that each position keeps its view id from materialUsageViewIds.
        vMaterialUsageGroup.removeAllViews();
        setupMaterialUsageViews();
    }

    @OnClick(R.id.vi_completion_date)
    public void showCompletionDateDialog() {
        if (vDateTimePickerDialog == null) {
            // Minutes move in steps of 10; the listener stores the picked time and clears any
            // error hint left by validation.
            vDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10)
                    .bottomSheet()
                    .title(getString(R.string.label_completion_date))
                    .listener(date -> {
                        DateTime dateTime = new DateTime(date);
                        mCompletionDate = dateTime;
                        vCompletionDateEdit.setText(DateUtil.formatDateTime(dateTime));
                        ViewUtil.clearErrorHint(vCompletionDateEdit);
                    })
                    .build();
        }
        // Opens at the current completion date each time, or at the device time when there is
        // none.
        vDateTimePickerDialog.setDefaultDate(mCompletionDate != null ? mCompletionDate.toDate() : new Date());
        vDateTimePickerDialog.display();
    }

    @OnClick(R.id.btn_select_warehouse)
    public void showAssigneeDialog() {
        // Opens the searchable location list; the choice arrives in onItemSelected.
        mInvLocationSpinnerDialog.show(getFragmentManager(), "fragment_searchable_spinner");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful navigator results that carry data are handled; the extras decide which
        // kind came back.
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT
                && resultCode == Activity.RESULT_OK
                && data != null) {
            if (data.getExtras().containsKey("obj_selected_employees")) {
                final List<Employee> selectedEmployees = (List<Employee>) data.getSerializableExtra(
                        "obj_selected_employees");
                // Each picked employee gets a row unless one exists already, and the count is
                // re-split after each, so the last pass covers all rows.
                for (Employee employee : selectedEmployees) {
                    appendEffortDetailView(employee);
                    allocateCompletionCountToEmployees(getCompletionCount());
                }
            } else if (data.getExtras().containsKey("obj_material_usage_record")) {
                final MaterialUsageRecord editedRecord = (MaterialUsageRecord) data.getSerializableExtra(
                        "obj_material_usage_record");
                for (int i = 0; i < mEditingMaterialUsageRecords.size(); i++) {
                    // The edited record replaces the one with the same uid at the same index,
                    // keeping the order; an unmatched uid changes nothing.
                    if (mEditingMaterialUsageRecords.get(i).uid.equals(editedRecord.uid)) {
                        mEditingMaterialUsageRecords.remove(i);
                        mEditingMaterialUsageRecords.add(i, editedRecord);
                        break;
                    }
                }
                // Rebuilding makes the views show the replaced record.
                vMaterialUsageGroup.removeAllViews();
                setupMaterialUsageViews();
            }
        }
    }

    @Override
    public void onSearchTextChanged(String searchText) {
        // The search text reloads the location adapter; null becomes an empty Optional.
        mInvLocationAdapter.loadData(Optional.ofNullable(searchText));
    }

    @Override
    public void onItemSelected(InvLocation location) {
        // A null selection is ignored and leaves the dialog open.
        if (location != null) {
            vWarehouseEdit.setText(location.code);
            mInvLocationSpinnerDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // NOP;
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open date picker and reports the event as handled; otherwise it is
        // left to the host.
        if (vDateTimePickerDialog != null && vDateTimePickerDialog.isDisplaying()) {
            vDateTimePickerDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Listens on the local broadcast manager for requests that come from outside this class.
     */
    public class EventReceiver extends BroadcastReceiver {

        /**
         * Returns itself so the receiver can be created and registered in one expression.
         */
        public EventReceiver register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("event_req_reallocate_effort_completion_count");
            filter.addAction("event_req_launch_fragment_in_form");
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .registerReceiver(this, filter);
            return this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("event_req_reallocate_effort_completion_count".equals(intent.getAction())) {
                // Re-splits the current count over the employee rows, using the rows present when
                // the event arrives.
                allocateCompletionCountToEmployees(getCompletionCount());
            } else if ("event_req_launch_fragment_in_form".equals(intent.getAction())) {
                // The view may be unbound when the event arrives, since the receiver outlives it.
                if (vScrollView != null) {
                    mScrollY = vScrollView.getScrollY();
                }
            }
        }
    }

    /**
     * Divides by the number of children and gives the remainder to the last child; 10 over three
     * rows gives 3, 3 and 4.
     */
    private void allocateCompletionCountToEmployees(int completionCount) {
        if (vEffortDetailGroup.getChildCount() == 0) {
            return;
        }
        // With no rows the method has already returned, so this division never divides by zero.
        int originQty = completionCount / vEffortDetailGroup.getChildCount();
        int lastQty = completionCount % vEffortDetailGroup.getChildCount();
        for (int i = 0; i < vEffortDetailGroup.getChildCount(); i++) {
            if (vEffortDetailGroup.getChildAt(i) instanceof CompletionEffortDetailView) {
                final CompletionEffortDetailView view = (CompletionEffortDetailView) vEffortDetailGroup.getChildAt(i);
                // The last employee also takes the remainder
                final boolean isLast = i == vEffortDetailGroup.getChildCount() - 1;
                if (isLast) {
                    view.setCompletionCount(lastQty + originQty);
                } else {
                    view.setCompletionCount(originQty);
                }
            }
        }
    }

    /**
     * Fills the rows in order, each up to its own remaining quantity (negative treated as 0), and
     * leaves any excess in mAllocatingLeftCount. With remaining 5 and 8 and a count of 20, the
     * rows get 5 and 8 and 7 is left; with overfill the last row gets 15 instead and 0 is left.
     */
    public void allocateCompletionCountToSchedulingOrders(int completionCount, boolean allowOverfill) {
        if (vOrderDetailGroup.getChildCount() == 0) {
            return;
        }
        // The leftover is reset to the full count on each call, so it always matches the latest
        // split.
        mAllocatingLeftCount = completionCount;
        for (int i = 0; i < vOrderDetailGroup.getChildCount(); i++) {
            if (vOrderDetailGroup.getChildAt(i) instanceof CompletionOrderDetailView) {
                final CompletionOrderDetailView view = (CompletionOrderDetailView) vOrderDetailGroup.getChildAt(i);
                final int qty = Math.min(Math.max(0, view.getSchedulingOrder().getRemainingQty()), mAllocatingLeftCount);
                mAllocatingLeftCount -= qty;
                view.setCompletionCount(qty);
                // Every row's overfill mark is cleared first, so only the final call's last row
                // can be marked.
                view.setOverfilled(false);
                final boolean isLast = i == vOrderDetailGroup.getChildCount() - 1;
                if (isLast && mAllocatingLeftCount > 0 && allowOverfill) {
                    // The last order takes whatever is left over
                    view.setCompletionCount(qty + mAllocatingLeftCount);
                    mAllocatingLeftCount = 0;
                    view.setOverfilled(true);
                }
            }
        }
    }
}
