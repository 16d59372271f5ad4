/*
 * Runs a form for creating, editing or inspecting a material usage record. onCreate takes the
 * record and the mode from the fragment arguments, or builds a new record for the logged-in craft,
 * and onViewCreated copies the record into the widgets and sets which fields are visible and
 * editable. Feature fields are filled through one shared searchable dialog and the completion date
 * through a date picker, and both write straight into the record. Save copies the spinners and
 * quantity texts back into the record and validates it. It then either hands the record back
 * through the navigator or submits it as a task whose listeners drive a progress dialog.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.cyvenia.tablet.adapter.DictionaryAdapter;
import com.cyvenia.tablet.adapter.NGDetailLeagueAdapter;
import com.cyvenia.tablet.adapter.ProduceDutyAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.MaterialUsageRecord;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.request.SubmitMaterialUsageRecordTask;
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
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.Date;

import org.joda.time.DateTime;

@CraftNeeded
@LoginNeeded
public class MaterialUsageFormFragment extends Fragment implements SearchableSpinnerDialogFragment.SearchableSpinnerListener<NGDetailLeague>, FragmentKeyPressedListener {

    /**
     * Mode values read from the int_form_mode argument; MODE_EDIT is used when the argument is
     * absent.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_INSPECTING = 1;

    /**
     * Tag that prepareDialog matches to build the yes/no submit confirmation.
     */
    private static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";

    private FragmentNavigator mNavigator;

    /**
     * Feature picks and the completion date are written into this record as soon as they are
     * chosen, while spinner and quantity values reach it only through bindViewToData on save.
     */
    private MaterialUsageRecord mMaterialUsageRecord;

    /**
     * One adapter serves all three feature fields and the search dialog, and bindDataToView also
     * seeds it with the record's current features.
     */
    private NGDetailLeagueAdapter mMaterialFeatureAdapter = new NGDetailLeagueAdapter("E3333");
    /**
     * A single dialog instance is reused for the material, consumed and produced feature fields,
     * and mMaterialFeatureDialogSourceBtnId tells the fields apart.
     */
    private SearchableSpinnerDialogFragment<NGDetailLeague> mMaterialFeatureDialog;
    private ProduceDutyAdapter mDutyAdapter = new ProduceDutyAdapter();
    /**
     * Usage type choices; for a new record onCreate removes the entry keyed "1".
     */
    private DictionaryAdapter mUsageTypeAdapter = new DictionaryAdapter("MATERIAL_USAGE_TYPE");

    private MaterialUsageFormDialogController mDialogController;

    /**
     * Built on first use in showMachineStartDateDialog and kept for later taps, and onBackPressed
     * checks it to close an open picker.
     */
    private SingleDateAndTimePickerDialog vDateTimePickerDialog;

    private int mMode;

    private Unbinder unbinder;

    @BindView(R.id.group_info)
    LinearLayout vInfoGroup;

    @BindView(R.id.group_material_usage)
    ViewGroup vMaterialUsageGroup;

    @BindView(R.id.title_material_usage)
    TextView vMaterialUsageTitle;

    @BindView(R.id.input_material_usage_type)
    Spinner vMaterialUsageTypeSpinner;

    @BindView(R.id.input_produced_rm_qty)
    TransformableEditText vProducedRmQtyEdit;

    @BindView(R.id.input_produced_rm_feature)
    TransformableEditText vProducedRmFeatureEdit;

    @BindView(R.id.input_consumed_rm_qty)
    TransformableEditText vConsumedRmQtyEdit;

    @BindView(R.id.input_consumed_rm_feature)
    TransformableEditText vConsumedRmFeatureEdit;

    @BindView(R.id.input_produced_waste_qty)
    TransformableEditText vProducedWasteQtyEdit;

    @BindView(R.id.btn_save)
    Button vSaveBtn;

    @BindView(R.id.input_completion_date)
    TransformableEditText vCompletionDateEdit;

    @BindView(R.id.input_procedure_duty)
    Spinner vProcedureDutySpinner;

    @BindView(R.id.input_material_feature)
    TransformableEditText vMaterialFeatureEdit;

    @BindView(R.id.input_material_qty)
    TransformableEditText vMaterialQtyEdit;

    /**
     * Holds the id of the field that last opened the shared feature dialog, so onItemSelected can
     * route the pick; it keeps that value until another field opens the dialog.
     */
    private int mMaterialFeatureDialogSourceBtnId;

    /**
     * When submission starts, a progress dialog is shown that stays until the finished or failed
     * listener dismisses it.
     */
    private TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
        @Override
        public void onTaskStart() {
            mDialogController.showProgressDialog(getString(R.string.msg_submitting));
        }
    };

    /**
     * On success the progress dialog is closed and the navigator leaves the form.
     */
    private TaskListener.TaskFinishedListener<Void> taskFinishedListener = new TaskListener.TaskFinishedListener<Void>() {
        @Override
        public void onTaskFinished(Void result) {
            mDialogController.dismissProgressDialog();
            mNavigator.goBack();
        }
    };

    /**
     * On failure only the progress dialog is closed, so the form stays open with its values and
     * the user can save again.
     */
    private TaskListener.TaskFailedListener<Void> taskFailedListener = new TaskListener.TaskFailedListener<Void>() {
        @Override
        public void onTaskFailed(Void result, TaskException error) {
            mDialogController.dismissProgressDialog();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a FragmentNavigatorGetter, or the cast throws and the fragment
        // cannot be created.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new MaterialUsageFormDialogController(getActivity());
        mMaterialFeatureDialog = new SearchableSpinnerDialogFragment<>();
        // Arguments must be present, since getArguments() is used without a null check. A missing
        // mode falls back to MODE_EDIT.
        mMode = getArguments().getInt("int_form_mode", MODE_EDIT);
        mMaterialUsageRecord = (MaterialUsageRecord) getArguments().getSerializable("obj_material_usage_record");
        // No record in the arguments means a new one is being created.
        if (mMaterialUsageRecord == null) { // creating new material usage record
            mMaterialUsageRecord = new MaterialUsageRecord();
            // The source comes from the arguments and defaults to 2, which is the value for which
            // validateData also requires a procedure duty and a completion date.
            mMaterialUsageRecord.source = getArguments().getInt("int_material_usage_source", 2);
            // The craft dict key must parse as an int, or Integer.parseInt throws and creation
            // fails.
            mMaterialUsageRecord.craft = Integer.parseInt(LoginState.getInstance().getCraft().dictKey);
            // usage type "1" is not offered when creating a usage record
            mUsageTypeAdapter.removeItem("1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // The title uses the production string only for source 1 and the other string otherwise,
        // then appends "-" and the craft's dictValue.
        SkeletonUtil.getSupportActionBar(this).setTitle(
                getString(mMaterialUsageRecord.source == 1
                        ? R.string.title_material_usage_production
                        : R.string.title_material_usage_other)
                        + "-" + LoginState.getInstance().getCraft().dictValue);
        return inflater.inflate(R.layout.fragment_material_usage_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // ButterKnife must bind before any view field is used, and the Unbinder is kept so
        // onDestroyView can release the views.
        unbinder = ButterKnife.bind(this, view);

        vMaterialUsageTypeSpinner.setAdapter(mUsageTypeAdapter);
        vProcedureDutySpinner.setAdapter(mDutyAdapter);

        vMaterialUsageTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ViewUtil.clearErrorHint(vMaterialUsageTypeSpinner);
                // A selected dict key of "-1" hides both the material usage title and its group,
                // and any other key shows them. For example, picking the item keyed "-1" gives
                // View.GONE for both.
                int visibility = Integer.parseInt(((Dictionary) vMaterialUsageTypeSpinner.getSelectedItem()).dictKey) == -1 ?
                        View.GONE : View.VISIBLE;
                vMaterialUsageTitle.setVisibility(visibility);
                vMaterialUsageGroup.setVisibility(visibility);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The adapter and listener are wired before bindDataToView, so features seeded from the
        // record are already visible in the dialog's list.
        mMaterialFeatureDialog.setAdapter(mMaterialFeatureAdapter);
        mMaterialFeatureDialog.setSearchableSpinnerListener(this);

        // The record is shown first, then visibility and read-only state are applied on top of the
        // filled widgets.
        bindDataToView();
        updateFieldVisibility();
        updateViewReadonlyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields must not be touched until onViewCreated binds them
        // again.
        unbinder.unbind();
    }

    /**
     * Shows or hides the info group from the record's source and is called once the views are
     * bound.
     */
    public void updateFieldVisibility() {
        // Hidden for production source
        vInfoGroup.setVisibility(mMaterialUsageRecord.source == 1
                ? View.GONE : View.VISIBLE);
    }

    /**
     * Any mode other than MODE_EDIT disables the spinners and makes the text fields read-only, but
     * only MODE_INSPECTING hides the save button.
     */
    private void updateViewReadonlyState() {
        vMaterialUsageTypeSpinner.setEnabled(mMode == MODE_EDIT);
        vCompletionDateEdit.setReadOnly(mMode != MODE_EDIT);
        vProcedureDutySpinner.setEnabled(mMode == MODE_EDIT);
        vMaterialFeatureEdit.setReadOnly(mMode != MODE_EDIT);
        vMaterialQtyEdit.setReadOnly(mMode != MODE_EDIT);
        vConsumedRmFeatureEdit.setReadOnly(mMode != MODE_EDIT);
        vConsumedRmQtyEdit.setReadOnly(mMode != MODE_EDIT);
        vProducedRmFeatureEdit.setReadOnly(mMode != MODE_EDIT);
        vProducedRmQtyEdit.setReadOnly(mMode != MODE_EDIT);
        vProducedWasteQtyEdit.setReadOnly(mMode != MODE_EDIT);
        vSaveBtn.setVisibility(mMode == MODE_INSPECTING ? View.GONE : View.VISIBLE);
    }

    /**
     * Copies the record into the widgets, filling only the fields whose values are set, so a new
     * record shows mostly empty inputs.
     */
    private void bindDataToView() {
        if (mMaterialUsageRecord.usageType != null) {
            // Selects the usage type by the adapter position of its dict key, which is the
            // record's int converted back to a string.
            vMaterialUsageTypeSpinner.setSelection(
                    mUsageTypeAdapter.getPositionByDictKey(
                        Integer.toString(mMaterialUsageRecord.usageType)));
        }

        vCompletionDateEdit.setText(DateUtil.formatDateTime(mMaterialUsageRecord.completionDate));
        // The procedure duty is matched by name, since the record stores the duty's name and not
        // the object.
        if (!Checker.isEmpty(mMaterialUsageRecord.procedureDuty)) {
            vProcedureDutySpinner.setSelection(mDutyAdapter.getPositionByName(mMaterialUsageRecord.procedureDuty));
        }
        if (mMaterialUsageRecord.materialFeature != null) {
            // The material feature is added to the adapter so it can be found there before any
            // search has loaded data.
            mMaterialFeatureAdapter.add(mMaterialUsageRecord.materialFeature);
            vMaterialFeatureEdit.setText(mMaterialUsageRecord.materialFeature.leagueValue);
        }
        if (mMaterialUsageRecord.materialQty != null) {
            vMaterialQtyEdit.setText(Double.toString(mMaterialUsageRecord.materialQty));
        }

        if (mMaterialUsageRecord.consumedRMFeature != null) {
            // The feature is added only when the adapter gives no position for it, so a feature
            // equal to one already added is not listed twice.
            if (mMaterialFeatureAdapter.getPosition(mMaterialUsageRecord.consumedRMFeature) < 0) {
                mMaterialFeatureAdapter.add(mMaterialUsageRecord.consumedRMFeature);
            }
            vConsumedRmFeatureEdit.setText(mMaterialUsageRecord.consumedRMFeature.leagueValue);
        }

        if (mMaterialUsageRecord.consumedRMQty != null) {
            vConsumedRmQtyEdit.setText(Double.toString(mMaterialUsageRecord.consumedRMQty));
        }

        if (mMaterialUsageRecord.producedRMFeature != null) {
            if (mMaterialFeatureAdapter.getPosition(mMaterialUsageRecord.producedRMFeature) < 0) {
                mMaterialFeatureAdapter.add(mMaterialUsageRecord.producedRMFeature);
            }
            vProducedRmFeatureEdit.setText(mMaterialUsageRecord.producedRMFeature.leagueValue);
        }

        if (mMaterialUsageRecord.producedRMQty != null) {
            vProducedRmQtyEdit.setText(Double.toString(mMaterialUsageRecord.producedRMQty));
        }

        if (mMaterialUsageRecord.producedWasteQty != null) {
            vProducedWasteQtyEdit.setText(Double.toString(mMaterialUsageRecord.producedWasteQty));
        }
    }

    /**
     * Reads only the spinners and the quantity texts, because features and the completion date are
     * already in the record.
     */
    private void bindViewToData() {
        // The selected usage type's dict key must parse as an int.
        mMaterialUsageRecord.usageType = Integer.parseInt(
                ((Dictionary) vMaterialUsageTypeSpinner.getSelectedItem()).dictKey);
        mMaterialUsageRecord.procedureDuty = ((ProduceDuty) vProcedureDutySpinner.getSelectedItem()).name;
        // An empty field becomes null rather than 0, which later checks use to tell an unset
        // quantity from an entered zero.
        mMaterialUsageRecord.materialQty = vMaterialQtyEdit.getText().length() > 0 ?
                NumberUtil.parseDouble(vMaterialQtyEdit.getText().toString()) : null;
        mMaterialUsageRecord.consumedRMQty = vConsumedRmQtyEdit.getText().length() > 0 ?
                NumberUtil.parseDouble(vConsumedRmQtyEdit.getText().toString()) : null;
        mMaterialUsageRecord.producedRMQty = vProducedRmQtyEdit.getText().length() > 0 ?
                NumberUtil.parseDouble(vProducedRmQtyEdit.getText().toString()) : null;
        mMaterialUsageRecord.producedWasteQty = vProducedWasteQtyEdit.getText().length() > 0 ?
                NumberUtil.parseDouble(vProducedWasteQtyEdit.getText().toString()) : null;
    }

    /**
     * @return true if the record has validation errors
     */
    public boolean validateData() {
        // Without a usage type no other check can pick its rules, so validation stops here with
        // only this error hint set.
        if (mMaterialUsageRecord.usageType == null) {
            ViewUtil.setErrorHint(vMaterialUsageTypeSpinner, getString(R.string.label_required));
            return true;
        }

        boolean hasError = false;
        // For any usage type other than -1, at least one of the material feature or the consumed
        // feature must be chosen.
        if (mMaterialUsageRecord.usageType != -1 &&
                mMaterialUsageRecord.materialFeature == null && mMaterialUsageRecord.consumedRMFeature == null) {
            ViewUtil.setErrorHint(vMaterialFeatureEdit, getString(R.string.label_required));
            ViewUtil.setErrorHint(vConsumedRmFeatureEdit, getString(R.string.label_required));
            hasError = true;
        }

        // Null quantities count as 0.0 in these checks, so only an entered negative value fails
        // them.
        if (Optional.ofNullable(mMaterialUsageRecord.materialQty).orElse(0.0) < 0) {
            ViewUtil.setErrorHint(vMaterialQtyEdit, "不小于0");
            hasError = true;
        }

        if (Optional.ofNullable(mMaterialUsageRecord.consumedRMQty).orElse(0.0) < 0) {
            ViewUtil.setErrorHint(vConsumedRmQtyEdit, "不小于0");
            hasError = true;
        }

        if (Optional.ofNullable(mMaterialUsageRecord.producedRMQty).orElse(0.0) < 0) {
            ViewUtil.setErrorHint(vProducedRmQtyEdit, "不小于0");
            hasError = true;
        }

        if (Optional.ofNullable(mMaterialUsageRecord.producedWasteQty).orElse(0.0) < 0) {
            ViewUtil.setErrorHint(vProducedWasteQtyEdit, "不小于0");
            hasError = true;
        }

        // For any usage type other than -1, the input quantities must not both be zero or less.
        // For example, material quantity left empty and consumed quantity "0" both count as 0.0,
        // so both fields get an error hint.
        if (mMaterialUsageRecord.usageType != -1) {
            if (Optional.ofNullable(mMaterialUsageRecord.materialQty).orElse(0.0) <= 0 && Optional.ofNullable(mMaterialUsageRecord.consumedRMQty).orElse(0.0) <= 0) {
                ViewUtil.setErrorHint(vMaterialQtyEdit, "投入用量不小于等于0");
                ViewUtil.setErrorHint(vConsumedRmQtyEdit, "投入用量不小于等于0");
                hasError = true;
            }
        } else {
            // For usage type -1 the same rule applies to the produced quantities instead.
            if (Optional.ofNullable(mMaterialUsageRecord.producedRMQty).orElse(0.0) <= 0 && Optional.ofNullable(mMaterialUsageRecord.producedWasteQty).orElse(0.0) <= 0) {
                ViewUtil.setErrorHint(vProducedRmQtyEdit, "产出数量量不小于等于0");
                ViewUtil.setErrorHint(vProducedWasteQtyEdit, "产出数量不小于等于0");
                hasError = true;
            }
        }
        // An entered material quantity, even 0, needs a material feature, because only null counts
        // as unset here.
        if (mMaterialUsageRecord.materialQty != null && mMaterialUsageRecord.materialFeature == null) {
            ViewUtil.setErrorHint(vMaterialFeatureEdit, getString(R.string.label_required));
            hasError = true;
        }
        if (mMaterialUsageRecord.consumedRMQty != null && mMaterialUsageRecord.consumedRMFeature == null) {
            ViewUtil.setErrorHint(vConsumedRmFeatureEdit, getString(R.string.label_required));
            hasError = true;
        }
        // Either produced quantity, when entered, needs a produced feature.
        if (mMaterialUsageRecord.producedWasteQty != null || mMaterialUsageRecord.producedRMQty != null) {
            if (mMaterialUsageRecord.producedRMFeature == null){
                ViewUtil.setErrorHint(vProducedRmFeatureEdit, getString(R.string.label_required));
                hasError = true;
            }
        }

        // A procedure duty and a completion date are required only for source 2.
        if (mMaterialUsageRecord.source == 2) {
            if (mMaterialUsageRecord.procedureDuty == null) {
                ViewUtil.setErrorHint(vProcedureDutySpinner, getString(R.string.label_required));
                hasError = true;
            }
            if (mMaterialUsageRecord.completionDate == null) {
                ViewUtil.setErrorHint(vCompletionDateEdit, getString(R.string.label_required));
                hasError = true;
            }
        }
        return hasError;
    }

    @OnClick(R.id.input_completion_date)
    public void showMachineStartDateDialog() {
        // The picker is built once, with a ten-minute step, and later taps reuse it.
        if (vDateTimePickerDialog == null) {
            vDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10)
                    .bottomSheet()
                    .title(getString(R.string.label_completion_date))
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            // The chosen date goes straight into the record, and the field shows
                            // it with the same formatter that bindDataToView uses.
                            mMaterialUsageRecord.completionDate = new DateTime(date);
                            vCompletionDateEdit.setText(
                                    DateUtil.formatDateTime(mMaterialUsageRecord.completionDate));
                            ViewUtil.clearErrorHint(vCompletionDateEdit);
                        }
                    })
                    .build();
        }
        // The default date is set on every opening, to the record's date or to the current time
        // when none is set.
        vDateTimePickerDialog.setDefaultDate(
                mMaterialUsageRecord.completionDate != null ?
                        mMaterialUsageRecord.completionDate.toDate() : new Date());
        vDateTimePickerDialog.display();
    }

    @Override
    public boolean onBackPressed() {
        // A back press closes an open picker and reports itself handled, and otherwise returns
        // false.
        if (vDateTimePickerDialog != null && vDateTimePickerDialog.isDisplaying()) {
            vDateTimePickerDialog.dismiss();
            return true;
        }
        return false;
    }

    @OnClick(R.id.input_material_feature)
    public void showMaterialFeatureDialog() {
        // The source field id must be recorded before the dialog opens, so onItemSelected writes
        // the pick to the field the user tapped.
        mMaterialFeatureDialogSourceBtnId = R.id.input_material_feature;
        mMaterialFeatureDialog.show(getFragmentManager(), "fragment_searchable_spinner");
        // loadData is called right after the dialog is shown, using whatever search value the
        // adapter last received.
        mMaterialFeatureAdapter.loadData();
    }

    @OnClick(R.id.input_consumed_rm_feature)
    public void showConsumedRmFeatureDialog() {
        mMaterialFeatureDialogSourceBtnId = R.id.input_consumed_rm_feature;
        mMaterialFeatureDialog.show(getFragmentManager(), "fragment_searchable_spinner");
        mMaterialFeatureAdapter.loadData();
    }

    @OnClick(R.id.input_produced_rm_feature)
    public void showProducedRmFeatureDialog() {
        mMaterialFeatureDialogSourceBtnId = R.id.input_produced_rm_feature;
        mMaterialFeatureDialog.show(getFragmentManager(), "fragment_searchable_spinner");
        mMaterialFeatureAdapter.loadData();
    }

    @Override
    public void onSearchTextChanged(String matchName) {
        // The search text is stored in the adapter as an Optional, so a null text becomes an empty
        // Optional, and the list is then reloaded with it.
        mMaterialFeatureAdapter.setLeagueValue(Optional.ofNullable(matchName));
        mMaterialFeatureAdapter.loadData();
    }

    @Override
    public void onItemSelected(NGDetailLeague item) {
        // A null pick leaves the record unchanged, but the error hints are still cleared and the
        // dialog still closes.
        if (item != null) {
            switch (mMaterialFeatureDialogSourceBtnId) {
                case R.id.input_material_feature:
                    mMaterialUsageRecord.materialFeature = item;
                    vMaterialFeatureEdit.setText(item.leagueValue);

                    // the material feature is also taken for consumed and produced features
                    mMaterialUsageRecord.consumedRMFeature = item;
                    vConsumedRmFeatureEdit.setText(item.leagueValue);
                    mMaterialUsageRecord.producedRMFeature = item;
                    vProducedRmFeatureEdit.setText(item.leagueValue);
                    break;

                case R.id.input_consumed_rm_feature:
                    mMaterialUsageRecord.consumedRMFeature = item;
                    vConsumedRmFeatureEdit.setText(item.leagueValue);
                    break;

                case R.id.input_produced_rm_feature:
                    mMaterialUsageRecord.producedRMFeature = item;
                    vProducedRmFeatureEdit.setText(item.leagueValue);
                    break;
            }
            // item.cache() runs after the pick is routed, whichever field opened the dialog.
            item.cache();
        }

        // All three feature error hints are cleared, because the checks in validateData link the
        // material and consumed fields.
        ViewUtil.clearErrorHint(vMaterialFeatureEdit);
        ViewUtil.clearErrorHint(vConsumedRmFeatureEdit);
        ViewUtil.clearErrorHint(vProducedRmFeatureEdit);
        mMaterialFeatureDialog.dismiss();
    }

    @OnClick({R.id.btn_save})
    public void save() {
        // Widget values must be copied into the record before validateData, because validation
        // reads only the record.
        bindViewToData();
        if (validateData()) {
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
            return;
        }

        // For source 1 nothing is submitted here; the validated record goes back to the previous
        // screen in a bundle under obj_material_usage_record.
        if (mMaterialUsageRecord.source == 1){
            Bundle bundle = new Bundle();
            bundle.putSerializable("obj_material_usage_record", mMaterialUsageRecord);
            mNavigator.goBack(bundle);
        } else
            handleSave();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to other handlers.
        return false;
    }

    /**
     * Builds a task for the current record, attaches the three listeners before running it, and
     * then hands it to TaskManager.
     */
    private void handleSave() {
        SubmitMaterialUsageRecordTask task = new SubmitMaterialUsageRecordTask(mMaterialUsageRecord);
        task.addStartListener(taskStartListener);
        task.addFinishedListener(taskFinishedListener);
        task.addFailedListener(taskFailedListener);
        TaskManager.runImmediately(task);
    }

    private class MaterialUsageFormDialogController extends SimpleDialogController {

        MaterialUsageFormDialogController(Activity context) {
            super(context);
        }

        @Override
        public Dialog prepareDialog(String tag, Object... data) {

            // Only the submit-confirm tag gets a yes/no dialog, and its yes action calls
            // handleSave.
            if (DIALOG_SUBMIT_CONFIRM.equals(tag))
                return getYesNoDialog(tag,
                        MaterialUsageFormFragment.this.getString(R.string.label_confirm),
                        MaterialUsageFormFragment.this.getString(R.string.msg_submit_confirm),
                        MaterialUsageFormFragment.this.getString(R.string.label_ok),
                        MaterialUsageFormFragment.this.getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                handleSave();
                            }
                        });

            // Any other tag is handled by SimpleDialogController's own prepareDialog.
            return super.prepareDialog(tag, data);
        }
    }
}
