/*
 * Shows a production record form on a tablet and drives it through three modes: editing, viewing a
 * record in production, and starting a quality inspection. onCreate builds or loads the
 * ProducingRecord from the fragment arguments, and onViewCreated binds it into the views.
 * bindViewToData and validateData copy the user's choices back and check them before a confirm
 * dialog calls handleSubmit. Background tasks submit the record or its first and last inspections,
 * with shared listeners showing and hiding a progress dialog. mMode and mProducingRecord are
 * shared by all the handlers, and each mode change re-runs updateFieldVisibility and
 * updateViewReadonlyState.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.GeneralDictionaryAdapter;
import com.cyvenia.tablet.adapter.MachineAdapter;
import com.cyvenia.tablet.adapter.ProduceDutyAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.ProducingRecord;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.SchedulingOrder;
import com.cyvenia.tablet.request.SubmitProducingRecordFirstInspectTask;
import com.cyvenia.tablet.request.SubmitProducingRecordLastInspectTask;
import com.cyvenia.tablet.request.SubmitProducingRecordTask;
import com.cyvenia.tablet.view.MaterialUsageFieldView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.NumberUtil;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * The form holds one ProducingRecord for its whole lifetime, so every view refresh, validation and
 * submit reads and writes that same instance.
 */
@CraftNeeded
@LoginNeeded
public class ProducingFormFragment extends Fragment implements FragmentKeyPressedListener {
    
    /**
     * Dialog names that prepareDialog in the inner controller matches to build the submit
     * confirmation and the forced resubmit prompt.
     */
    private static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";
    private static final String DIALOG_DUPLICATE_PRODUCING = "dialog_duplicate_producing";

    /**
     * Form modes read from the "int_form_mode" argument, which defaults to MODE_EDIT. Only
     * MODE_EDIT makes the inputs editable. MODE_PRODUCING shows the inspect and completion
     * buttons. MODE_INSPECTING turns the submit button into a jump to the QC inspect form.
     */
    public static final int MODE_EDIT       = 0;
    public static final int MODE_PRODUCING  = 1;
    public static final int MODE_INSPECTING = 2;

    private FragmentNavigator   mNavigator;
    private Unbinder            unbinder;
    private ProducingRecord     mProducingRecord;
    private int                 mMode;

    @BindView(R.id.text_product_code)           TextView            vProductCodeText;
    @BindView(R.id.text_product_name)           TextView            vProductNameText;
    @BindView(R.id.text_product_spec)           TextView            vProductSpecText;
    @BindView(R.id.text_unit)                   TextView            vUnitText;
    @BindView(R.id.text_scheduled_machine)      TextView            vScheduledMachineText;
    @BindView(R.id.input_procedure_duty)        Spinner             vProcedureDutySpinner;
    @BindView(R.id.input_machine_start_date)    TransformableEditText vMachineStartDateEdit;
    private SingleDateAndTimePickerDialog       vDateTimePickerDialog;
    @BindView(R.id.input_actual_machine)        Spinner             vActualMachineSpinner;
    @BindView(R.id.text_produce_count)          TextView            vProduceCountText;
    @BindView(R.id.text_remaining_count)        TextView            vRemainingCountText;
    @BindView(R.id.group_status)                ViewGroup           vStatusGroup;
    @BindView(R.id.text_first_inspect_status)   TextView            vFirstInspectStatus;
    @BindView(R.id.text_last_inspect_status)    TextView            vLastInspectStatus;
    @BindView(R.id.input_alter_reason)          Spinner             vAlterReasonSpinner;
    @BindView(R.id.text_merge_category)         TextView            vMergeCategoryText;
    @BindView(R.id.text_note)                   TextView            vNoteText;
    @BindView(R.id.btn_submit_first_inspect)    Button              vSubmitFirstInspectBtn;
    @BindView(R.id.btn_submit_last_inspect)     Button              vSubmitLastInspectBtn;
    @BindView(R.id.btn_completion)              Button              vCompletionBtn;
    @BindView(R.id.btn_submit)                  Button              vSubmitBtn;

    @BindView(R.id.divider_material_usage)      ViewGroup           vMaterialUsageDivider;
    @BindView(R.id.title_material_usage)        ViewGroup           vMaterialUsageTitle;
    @BindView(R.id.group_material_usage)        ViewGroup           vMaterialUsageGroup;

    /**
     * One layout params object is shared by every material usage view and gives each a 10dp top
     * margin, set in onCreate.
     */
    private LinearLayout.LayoutParams mDetailItemLayout;

    private ProducingFormDialogController mDialogController;

    private ProduceDutyAdapter  mDutyAdapter = new ProduceDutyAdapter();
    private GeneralDictionaryAdapter mAlterMachineReasonAdapter = new GeneralDictionaryAdapter("D0023", true);
    private MachineAdapter      mMachineAdapter = new MachineAdapter();

    /**
     * Maps a child index in the material usage group to the view id generated for it. It lives as
     * long as the fragment, so the ids outlast onDestroyView.
     */
    private SparseIntArray      materialUsageViewIds = new SparseIntArray();

    /**
     * These three listeners are shared by the submit tasks and only show or dismiss the progress
     * dialog; each task adds its own result handling separately.
     */
    private TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
        @Override
        public void onTaskStart() {
            mDialogController.showProgressDialog(getString(R.string.msg_submitting));
        }
    };

    private TaskListener.TaskFinishedListener<Void> taskFinishedListener = new TaskListener.TaskFinishedListener<Void>() {
        @Override
        public void onTaskFinished(Void object) {
            mDialogController.dismissProgressDialog();
        }
    };

    private TaskListener.TaskFailedListener<Void> taskFailedListener = new TaskListener.TaskFailedListener<Void>() {
        @Override
        public void onTaskFailed(Void object, TaskException error) {
            mDialogController.dismissProgressDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, or this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new ProducingFormDialogController(getActivity());
        mMode = getArguments().getInt("int_form_mode", MODE_EDIT);
        mProducingRecord = (ProducingRecord) getArguments().getSerializable("obj_producing_record");
        Dictionary craftDictionary = LoginState.getInstance().getCraft();

        // With no existing record in the arguments, a new one is built from the machine and
        // product arguments. Both are required, since their fields are read without a null check.
        // The actual machine starts equal to the scheduled one, so validateData does not ask for a
        // change reason until the user picks another machine.
        if (mProducingRecord == null) {
            Machine machine = (Machine) getArguments().getSerializable("obj_machine");
            Product product = (Product) getArguments().getSerializable("obj_product");
            mProducingRecord = new ProducingRecord();
            mProducingRecord.product = product;
            mProducingRecord.scheduledMachineCode = machine.code;
            mProducingRecord.orderCode = product.orderCode;
            mProducingRecord.actualMachineCode = machine.code;
            mProducingRecord.craft = NumberUtil.parseInt(craftDictionary.dictKey);
            mProducingRecord.startDate = ServerTime.now();
            mProducingRecord.mergedSchedulingOrderVOs = (List<SchedulingOrder>) getArguments().getSerializable("obj_merged_scheduling_order");
            // A missing merged order list is replaced with an empty one so later isEmpty checks
            // and loops get a list to work with.
            if (mProducingRecord.mergedSchedulingOrderVOs == null)
                mProducingRecord.mergedSchedulingOrderVOs = new ArrayList<>();
            mProducingRecord.materialUsageRecordNeeded = getArguments().getBoolean("bool_material_usage_record_needed");
            mProducingRecord.sourceMaterials = (List<NGDetailLeague>) getArguments().getSerializable("obj_source_materials");
        }

        // Generate material usage records from the unfiltered source materials.
        if (Checker.isEmpty(mProducingRecord.materialUsageRecords)
                && !Checker.isEmpty(mProducingRecord.mergedSchedulingOrderVOs)
                && !Checker.isEmpty(mProducingRecord.sourceMaterials)) {
            if (!Checker.isEmpty(mProducingRecord.sourceMaterials)) {
                for (NGDetailLeague league : mProducingRecord.sourceMaterials) {
                    // Source materials flagged as filtered are skipped. Each remaining one becomes
                    // a usage record whose material, consumed and produced features all point to
                    // that same league object.
                    if (Checker.isTrue(league.filtered))
                        continue;
                    MaterialUsageRecord usageRecord = new MaterialUsageRecord();
                    usageRecord.source = 1;
                    usageRecord.usageType = 1;
                    usageRecord.materialFeature = league;
                    usageRecord.consumedRMFeature = league;
                    usageRecord.producedRMFeature = league;
                    mProducingRecord.materialUsageRecords.add(usageRecord);
                }
            }
        }

        // The machine list is loaded for the logged in craft, and the last flag is true only when
        // the form opens in edit mode.
        mMachineAdapter.loadData(craftDictionary.dictKey, Optional.empty(), mMode == MODE_EDIT);
        mDetailItemLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDetailItemLayout.topMargin = ViewUtil.dip2px(10.0F);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The action bar title is the producing title and the craft's display value joined by a
        // hyphen.
        SkeletonUtil.getSupportActionBar(this).setTitle(getString(R.string.title_producing) + "-" + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_producing_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapters must be attached before bindDataToView, because it picks spinner positions
        // from them. Visibility and read-only state are applied afterwards, from the current mode.
        unbinder = ButterKnife.bind(this, view);

        vProcedureDutySpinner.setAdapter(mDutyAdapter);
        vActualMachineSpinner.setAdapter(mMachineAdapter);
        vAlterReasonSpinner.setAdapter(mAlterMachineReasonAdapter);
        // Choosing any change reason clears the error hint that validateData may have put on this
        // spinner.
        vAlterReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ViewUtil.clearErrorHint(vAlterReasonSpinner); }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        bindDataToView();
        updateFieldVisibility();
        updateViewReadonlyState();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onViewCreated, so the bound view fields must
        // not be used after this point.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_producing_form, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The edit menu item is shown only while viewing a record in production and only when the
        // login holds the edit permission.
        menu.findItem(R.id.menu_edit)
            .setVisible(mMode == MODE_PRODUCING && LoginState.getInstance().isPermissionGranted("AppProducing_Edit"));
    }

    public void updateFieldVisibility() {
        // The status group is hidden in edit mode. The inspect buttons appear in producing mode
        // only while their status is still 0. For example, once submitFirstInspect sets
        // firstInspectStatus to 1, calling this again hides the first inspect button.
        vStatusGroup.setVisibility(mMode == MODE_EDIT ? View.GONE : View.VISIBLE);
        vSubmitFirstInspectBtn.setVisibility(mMode == MODE_PRODUCING && mProducingRecord.firstInspectStatus == 0
                && LoginState.getInstance().isPermissionGranted("AppProducing_Create", "AppProducing_Edit") ? View.VISIBLE : View.GONE);
        vSubmitLastInspectBtn.setVisibility(mMode == MODE_PRODUCING && mProducingRecord.lastInspectStatus == 0
                && LoginState.getInstance().isPermissionGranted("AppProducing_Create", "AppProducing_Edit") ? View.VISIBLE : View.GONE);
        vCompletionBtn.setVisibility(mMode == MODE_PRODUCING
                && LoginState.getInstance().isPermissionGranted("AppProducing_Create", "AppProducing_Edit") ? View.VISIBLE : View.GONE);
        // In producing mode the submit button is hidden. In inspecting mode it is labelled for
        // creating a QC record, and in edit mode it submits the form.
        vSubmitBtn.setVisibility(mMode == MODE_PRODUCING ? View.GONE : View.VISIBLE);
        vSubmitBtn.setText(mMode == MODE_INSPECTING ? R.string.label_create_qc_record : R.string.label_submit);

        // The material usage section shows only in edit mode for records that need usage
        // recording. Its views are built once in setupMaterialUsageViews and are only shown or
        // hidden here.
        boolean isMaterialUsageVisible = Checker.isTrue(mProducingRecord.materialUsageRecordNeeded)
                && mMode == MODE_EDIT;
        vMaterialUsageDivider.setVisibility(isMaterialUsageVisible ? View.VISIBLE : View.GONE);
        vMaterialUsageTitle.setVisibility(isMaterialUsageVisible ? View.VISIBLE : View.GONE);
        vMaterialUsageGroup.setVisibility(isMaterialUsageVisible ? View.VISIBLE : View.GONE);
    }

    private void updateViewReadonlyState() {
        // Every input is editable in edit mode only, so onOptionsItemSelected and handleSubmit
        // toggle editing just by changing mMode and calling this again.
        vProcedureDutySpinner.setEnabled(mMode == MODE_EDIT);
        vMachineStartDateEdit.setReadOnly(mMode != MODE_EDIT);
        vActualMachineSpinner.setEnabled(mMode == MODE_EDIT);
        vAlterReasonSpinner.setEnabled(mMode == MODE_EDIT);
    }

    private void bindDataToView() {
        vProductCodeText.setText(mProducingRecord.product.code);
        vProductNameText.setText(mProducingRecord.product.name);
        vProductSpecText.setText(mProducingRecord.product.spec);
        vUnitText.setText(mProducingRecord.product.unit);
        vScheduledMachineText.setText(mProducingRecord.scheduledMachineCode);

        // The saved duty is looked up by name. A negative position, returned when the name is not
        // found, is clamped to the first entry.
        if (!Checker.isEmpty(mProducingRecord.procedureDuty)) {
            int position = mDutyAdapter.getPositionByName(mProducingRecord.procedureDuty);
            vProcedureDutySpinner.setSelection(Math.max(position, 0));
        }

        if (mProducingRecord.startDate != null)
            vMachineStartDateEdit.setText(DateUtil.formatDateTime(mProducingRecord.startDate));

        // The actual machine is selected only when its code is found in the adapter; otherwise the
        // spinner keeps its default selection.
        if (!Checker.isEmpty(mProducingRecord.actualMachineCode)) {
            int position = mMachineAdapter.getPositionByDictValue(mProducingRecord.actualMachineCode);
            if (position >= 0)
                vActualMachineSpinner.setSelection(position);
        }

        if (!Checker.isEmpty(mProducingRecord.alterMachaneReason))
            vAlterReasonSpinner.setSelection(mAlterMachineReasonAdapter.getPositionByDictValue(mProducingRecord.alterMachaneReason));

        vProduceCountText.setText(Integer.toString(mProducingRecord.getTotalQty()));
        vRemainingCountText.setText(Integer.toString(mProducingRecord.getRemainingQty()));
        
        // The note lists each distinct non-empty memo in order, separated by semicolons. For memos
        // "A", "B" and "A", the set keeps "A" and "B", the builder holds "A;B;" and the trailing
        // separator is removed, giving "A;B".
        if (!Checker.isEmpty(mProducingRecord.mergedSchedulingOrderVOs)) {
            // The merge category is taken from the first merged order.
            vMergeCategoryText.setText(mProducingRecord.mergedSchedulingOrderVOs.get(0).mergeCategory);
            // Try to get the note of each merged order, duplicated values will
            // be eliminated, then join all of them to compose the
            // final note text.
            Set<String> uniqueMemo = new LinkedHashSet<>();
            for (SchedulingOrder order : mProducingRecord.mergedSchedulingOrderVOs) {
                if (!Checker.isEmpty(order.memo))
                    uniqueMemo.add(order.memo);
            }
            StringBuilder memo = new StringBuilder();
            for (String orderMemo : uniqueMemo) {
                memo.append(orderMemo).append(";");
            }
            if (memo.length() > 0)
                memo.deleteCharAt(memo.length()-1);
            vNoteText.setText(memo.toString());
        }
        // Status text and material usage views are bound last. The material views are appended to
        // the group, so this method expects a freshly inflated, empty group.
        bindRecordStatusToView();
        setupMaterialUsageViews();
    }

    private void bindRecordStatusToView() {
        vFirstInspectStatus.setText(mProducingRecord.getFirstInspectStatusText());
        // The text colour is looked up from each inspection's status code through the
        // ProducingRecord helper.
        vFirstInspectStatus.setTextColor(getResources().getColor(ProducingRecord.getInspectStatusFontColor(mProducingRecord.firstInspectStatus)));
        vLastInspectStatus.setText(mProducingRecord.getLastInspectStatusText());
        vLastInspectStatus.setTextColor(getResources().getColor(ProducingRecord.getInspectStatusFontColor(mProducingRecord.lastInspectStatus)));
    }

    private void setupMaterialUsageViews() {
        // Records that don't need material usage get no field views at all, not just hidden ones.
        if (!Checker.isTrue(mProducingRecord.materialUsageRecordNeeded))
            return;

        for (MaterialUsageRecord record : mProducingRecord.materialUsageRecords) {
            appendMaterialUsageView(record);
        }
    }

    private void appendMaterialUsageView(MaterialUsageRecord record) {
        MaterialUsageFieldView materialFieldView = new MaterialUsageFieldView(SkeletonUtil.getStyledContext());
        // Reuse the generated id for the same position so that view state can be restored.
        int viewId = materialUsageViewIds.get(vMaterialUsageGroup.getChildCount());
        if (viewId == 0) {
            viewId = View.generateViewId();
            materialUsageViewIds.put(vMaterialUsageGroup.getChildCount(), viewId);
        }
        materialFieldView.setId(viewId);
        // Each field view receives the full record list along with its own record.
        materialFieldView.setMaterialUsageRecord(mProducingRecord.materialUsageRecords, record, false);
        materialFieldView.setNavigator(mNavigator);
        vMaterialUsageGroup.addView(materialFieldView, mDetailItemLayout);
    }

    private ProducingRecord bindViewToData() {
        // The duty spinner is cast and read with no null check, so a duty must be selected. A null
        // machine or reason selection clears the stored value instead of keeping an old one.
        mProducingRecord.procedureDuty = ((ProduceDuty)vProcedureDutySpinner.getSelectedItem()).name;
        Machine actualMachine = (Machine) vActualMachineSpinner.getSelectedItem();
        if (actualMachine != null)
            mProducingRecord.actualMachineCode = actualMachine.code;
        else
            mProducingRecord.actualMachineCode = null;

        NGGeneralDictionary selectedAlterReason = (NGGeneralDictionary) vAlterReasonSpinner.getSelectedItem();
        if (selectedAlterReason != null)
            mProducingRecord.alterMachaneReason = selectedAlterReason.dictValue;
        else
            mProducingRecord.alterMachaneReason = null;
        // Returns the same record instance that the form holds.
        return mProducingRecord;
    }

    /**
     * Returns true when an error was found. It marks each failing field with an error hint rather
     * than stopping at the first one.
     */
    public boolean validateData() {
        boolean hasError = false;
        if (mProducingRecord.startDate == null) {
            ViewUtil.setErrorHint(vMachineStartDateEdit, "开机时间不能为空");
            hasError = true;
        }
        // A change reason is needed only when the actual machine differs from the scheduled one.
        // TextUtils.equals treats two nulls as equal. With scheduled "M1", actual "M2" and reason
        // "-", the reason counts as missing and the spinner gets a hint.
        if (!TextUtils.equals(mProducingRecord.actualMachineCode, mProducingRecord.scheduledMachineCode)
                && (Checker.isEmpty(mProducingRecord.alterMachaneReason)
                    || "-".equals(mProducingRecord.alterMachaneReason))) {
            ViewUtil.setErrorHint(vAlterReasonSpinner, "实际生产机台与计划不符，请选择调整机台原因");
            hasError = true;
        }
        return hasError;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is handled here. Choosing it switches the form to edit mode and
        // unlocks the inputs.
        if (item.getItemId() != R.id.menu_edit)
            return super.onOptionsItemSelected(item);

        mMode = MODE_EDIT;
        updateFieldVisibility();
        updateViewReadonlyState();
        return true;
    }

    @OnClick(R.id.btn_submit) public void submit() {
        // In inspecting mode nothing is submitted. goBack is called first, then the QC inspect
        // form opens with the record's id, inspect type, machine, duty, start date, product and
        // order code.
        if (mMode == MODE_INSPECTING) {
            mNavigator.goBack();
            Bundle bundle = new Bundle();
            bundle.putLong("long_producing_record_id", mProducingRecord.serverId);
            bundle.putInt("int_inspect_type", getArguments().getInt("int_inspect_type"));
            bundle.putSerializable("obj_machine", Machine.findByCode(mProducingRecord.actualMachineCode));
            bundle.putString("string_procedure_duty", mProducingRecord.procedureDuty);
            bundle.putSerializable("obj_machine_start_date", mProducingRecord.startDate);
            bundle.putSerializable("obj_product", mProducingRecord.product);
            bundle.putString("string_order_code", mProducingRecord.orderCode);
            mNavigator.navigateTo("fragment_qc_inspect_form", bundle);
        } else {
            // The view values must be copied into the record before validateData, which checks
            // only the record's fields. The actual submit waits for the user to confirm the
            // dialog.
            bindViewToData();
            boolean hasError = validateData();
            if (hasError) {
                ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
                return;
            }

            mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM);
        }
    }

    /**
     * forceSubmit is stored on the record itself, so the task sends it with the data. The confirm
     * dialog calls this with false, and the duplicate prompt calls it with true.
     */
    private void handleSubmit(boolean forceSubmit) {
        mProducingRecord.forceSubmit = forceSubmit;
        SubmitProducingRecordTask task = new SubmitProducingRecordTask(mProducingRecord);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void object) {
                // A form opened without a record argument was creating a record, so it closes. An
                // updated record returns to producing mode, and the options menu is invalidated so
                // the edit item's visibility is checked again.
                if (!getArguments().containsKey("obj_producing_record")) {
                    // If this form is for creation, go back.
                    mNavigator.goBack();
                } else {
                    // If this form is for update, set state mode to MODE_PRODUCING
                    mMode = MODE_PRODUCING;
                    updateFieldVisibility();
                    updateViewReadonlyState();
                    getActivity().invalidateOptionsMenu();
                }
            }
        });
        // The shared failure listener isn't added to this task, so this listener dismisses the
        // progress dialog itself. Per its comment, error code 4022 marks a duplicate record, and
        // the user is asked whether to resubmit with forceSubmit set.
        task.addFailedListener(new TaskListener.TaskFailedListener<Void>() {
            @Override
            public void onTaskFailed(Void object, TaskException error) {
                mDialogController.dismissProgressDialog();
                // Duplicated producing record, ask whether to force the submit.
                if (error.getErrorCode() == 4022) {
                    mDialogController.showDialog(DIALOG_DUPLICATE_PRODUCING);
                }
            }
        });
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_submit_first_inspect) public void submitFirstInspect() {
        // Works by the record's serverId, so it applies only to records already saved on the
        // server. On success the local status is set to 1 and stamped with server time, then the
        // status views and buttons are refreshed.
        SubmitProducingRecordFirstInspectTask task = new SubmitProducingRecordFirstInspectTask(mProducingRecord.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void object) {
                mProducingRecord.firstInspectStatus = 1;
                mProducingRecord.firstInspectSubmitDate = ServerTime.now();
                bindRecordStatusToView();
                updateFieldVisibility();
            }
        });
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_submit_last_inspect) public void submitLastInspect() {
        // Same flow as submitFirstInspect, but for the last inspection fields.
        SubmitProducingRecordLastInspectTask task = new SubmitProducingRecordLastInspectTask(mProducingRecord.serverId);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void object) {
                mProducingRecord.lastInspectStatus = 1;
                mProducingRecord.lastInspectSubmitDate = ServerTime.now();
                bindRecordStatusToView();
                updateFieldVisibility();
            }
        });
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_completion) public void completion() {
        // The completion form receives the whole record. onActivityResult closes this form when
        // that form reports success.
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj_producing_record", mProducingRecord);
        mNavigator.navigateTo("fragment_completion_form", bundle);
    }
    
    @OnClick(R.id.input_machine_start_date) public void showMachineStartDateDialog() {
        if (vDateTimePickerDialog == null) {
            // The picker is built on the first tap only and reused later. It steps minutes by 10,
            // and a picked date replaces the record's startDate at once and clears the error hint.
            vDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10)
                    .bottomSheet()
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override public void onDateSelected(Date date) {
                            mProducingRecord.startDate = new DateTime(date);
                            vMachineStartDateEdit.setText(DateUtil.formatDateTime(mProducingRecord.startDate));
                            ViewUtil.clearErrorHint(vMachineStartDateEdit);
                        }
                    }).build();
        }
        vDateTimePickerDialog.display();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are never consumed here.
        return false;
    }

    @Override
    public boolean onBackPressed() {
        // A back press closes an open date picker and is consumed. Otherwise false is returned so
        // back navigation goes on as usual.
        if (vDateTimePickerDialog != null && vDateTimePickerDialog.isDisplaying()) {
            vDateTimePickerDialog.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If completion is submitted successfully, close current form.
        if (requestCode == Constants.REQUEST_CODE_NAVIGATOR_RESULT
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.getExtras().containsKey("bool_completion_submitted")) {
            // Closes the form only for a navigator result with RESULT_OK whose extras contain the
            // completion flag, whatever that flag's value is.
            mNavigator.goBack();
        }
    }

    private class ProducingFormDialogController extends SimpleDialogController {

        ProducingFormDialogController(Activity activity) { super(activity); }

        @Override
        public Dialog prepareDialog(String dialogName, Object... arguments) {
            // Each yes button calls handleSubmit, with false for the normal confirmation and true
            // for the duplicate prompt. Any other dialog name goes to the base controller.
            if (DIALOG_SUBMIT_CONFIRM.equals(dialogName)) {
                return getYesNoDialog (dialogName, ProducingFormFragment.this.getString(R.string.label_confirm),
                        ProducingFormFragment.this.getString(R.string.msg_submit_confirm), ProducingFormFragment.this.getString(R.string.label_ok),
                        ProducingFormFragment.this.getString(R.string.label_cancel), true,
                        new DialogController.DialogActionHandler() {
                            @Override public void onYes(DialogInterface dialog) {
                                handleSubmit(false);
                            } });
            } else if (DIALOG_DUPLICATE_PRODUCING.equals(dialogName)) {
                return getYesNoDialog (dialogName, ProducingFormFragment.this.getString(R.string.label_confirm),
                        ProducingFormFragment.this.getString(R.string.msg_duplicate_producing), ProducingFormFragment.this.getString(R.string.label_yes),
                        ProducingFormFragment.this.getString(R.string.label_cancel), true,
                        new DialogController.DialogActionHandler() {
                            @Override public void onYes(DialogInterface dialog) {
                                handleSubmit(true);
                            } });
            } else {
                return super.prepareDialog(dialogName, arguments);
            }
        }
    }
    
}
