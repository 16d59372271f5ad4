/*
 * Runs the quality-inspection form for one product record in four modes: entering a new
 * inspection, disposing of a failed one, re-checking it, or viewing it read-only. onCreate builds
 * a QcInspectRecord from the arguments or adopts the one passed in. onViewCreated binds the record
 * into the views, sets which fields are visible and editable for the mode, and loads check items
 * from the server, falling back to a local cache. On submit the views are copied back into the
 * record, validated and confirmed through dialogs, then sent by a task chosen by the mode; on
 * success the fragment navigates back with the record's server id. The record, the photo list and
 * the chosen assignee are shared state, and the date pickers, camera, gallery and account-search
 * callbacks all write into it.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.AccountsAdapter;
import com.cyvenia.tablet.adapter.DictionaryAdapter;
import com.cyvenia.tablet.adapter.MachineAdapter;
import com.cyvenia.tablet.adapter.ProcedureNodeAdapter;
import com.cyvenia.tablet.adapter.ProduceDutyAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.AccountInfo;
import com.cyvenia.tablet.model.AffairTask;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.ProcedureNode;
import com.cyvenia.tablet.model.ProduceDuty;
import com.cyvenia.tablet.model.Product;
import com.cyvenia.tablet.model.QcCheckItem;
import com.cyvenia.tablet.model.QcCheckItemField;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.request.AccountInfoTask;
import com.cyvenia.tablet.request.PullQcCheckItemsTask;
import com.cyvenia.tablet.request.PullRecentQcRecordTask;
import com.cyvenia.tablet.request.SubmitDisposeResultTask;
import com.cyvenia.tablet.request.SubmitQcInspectRecordTask;
import com.cyvenia.tablet.request.SubmitRecheckResultTask;
import com.cyvenia.tablet.view.CheckItemView;
import com.cyvenia.tablet.view.PhotoGroupView;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.cache.storage.CacheStorage;
import com.mirovio.lib.cache.storage.CacheStorageManager;
import com.mirovio.lib.java8.Function;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.BitmapUtil;
import com.mirovio.lib.util.CameraLauncher;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.DateUtil;
import com.mirovio.lib.util.IntentUtil;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.lib.view.TransformableEditText;
import com.mirovio.skeleton.activity.ImageViewerActivity;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.ServerTime;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * The fragment serves as the camera launcher's listener (onImageReady), as the navigator's
 * back-press handler (onBackPressed, onKeyDown) and as the account dialog's listener
 * (onSearchTextChanged, onItemSelected), so all of these callbacks update the same record.
 */
@CraftNeeded
@LoginNeeded
public class QcInspectFormFragment extends Fragment
        implements CameraLauncher.CameraLauncherListener, FragmentKeyPressedListener,
                SearchableSpinnerDialogFragment.SearchableSpinnerListener<AccountInfo> {

    /**
     * Tags passed to mDialogController.showDialog; prepareDialog matches on these values to build
     * the submit confirmation and the error-note input, so each tag must stay distinct.
     */
    private static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_config";
    private static final String DIALOG_NG_ERROR_NOTE = "dialog_ng_error_note";

    /**
     * Decimal pattern for the count fields: "0" shows them with no decimal places, unlike the
     * "0.00" pattern used for the two weights.
     */
    private static final String NUMBER_FORMAT_DOUBLE = "0";

    /**
     * Request codes for onActivityResult. The camera code is also handed to the CameraLauncher, so
     * camera results come back through the same switch as gallery results.
     */
    private static final int REQUEST_FROM_CAMERA = 1;
    private static final int REQUEST_FROM_GALLERY = 2;

    /**
     * Form modes read from the "int_inspect_form_mode" argument, which defaults to MODE_EDIT. They
     * decide which sections are visible, which inputs are editable, whether check items are
     * read-only, and which task handleSubmit runs.
     */
    public static final int MODE_EDIT = 0;
    public static final int MODE_DISPOSE = 1;
    public static final int MODE_RE_CHECK = 2;
    public static final int MODE_READONLY = 3;

    /* fields */
    @BindView(R.id.text_product_code)
    TextView vProductCodeText;
    @BindView(R.id.text_product_name)
    TextView vProductNameText;
    @BindView(R.id.text_product_spec)
    TextView vProductSpecText;
    @BindView(R.id.input_inspect_type)
    Spinner vInspectTypeSpinner;
    @BindView(R.id.input_inspect_date)
    TransformableEditText vInspectDateEdit;
    @BindView(R.id.input_procedure_duty)
    Spinner vProcedureDutySpinner;
    @BindView(R.id.field_machine)
    LinearLayout vMachineField;
    @BindView(R.id.input_machine)
    Spinner vMachineSpinner;
    @BindView(R.id.field_machine_start_date)
    LinearLayout vMachineStartDateField;
    @BindView(R.id.input_machine_start_date)
    TransformableEditText vMachineStartDateEdit;
    @BindView(R.id.field_procedure_node)
    LinearLayout vProcedureNodeField;
    @BindView(R.id.input_procedure_node)
    Spinner vProcedureNodeSpinner;

    @BindView(R.id.label_gross_weight)
    TextView vGrossWeightLabel;
    @BindView(R.id.input_gross_weight)
    TransformableEditText vGrossWeightEdit;
    @BindView(R.id.label_net_weight)
    TextView vNetWeightLabel;
    @BindView(R.id.input_net_weight)
    TransformableEditText vNetWeightEdit;
    @BindView(R.id.input_spot_check_count)
    TransformableEditText vSpotCheckCountEdit;
    @BindView(R.id.input_inspect_count)
    TransformableEditText vInspectCountEdit;
    @BindView(R.id.input_decision)
    Switch vDecisionSwitch;
    @BindView(R.id.input_repaired_count)
    TransformableEditText vRepairedCountEdit;
    @BindView(R.id.input_mold_need_repairing)
    CheckBox vMoldNeedRepairingCheckbox;
    @BindView(R.id.input_defect_count_lv0)
    TransformableEditText vDefectCountLv0Edit;
    @BindView(R.id.input_defect_count_lv1)
    TransformableEditText vDefectCountLv1Edit;
    @BindView(R.id.input_comment)
    TransformableEditText vCommentEdit;
    @BindView(R.id.text_unit)
    TextView vUnitText;
    @BindView(R.id.group_photo)
    PhotoGroupView vPhotoGroup;

    /* dispose fields */
    @BindView(R.id.title_dispose)
    TextView vDisposeTitle;
    @BindView(R.id.divider_dispose)
    View vDisposeDivider;
    @BindView(R.id.group_dispose)
    GridLayout vDisposeGroup;
    @BindView(R.id.input_dispose_result)
    Spinner vDisposeResultSpinner;
    @BindView(R.id.input_dispose_comment)
    TransformableEditText vDisposeCommentEdit;
    @BindView(R.id.input_solution)
    TransformableEditText vDisposeSolutionEdit;
    @BindView(R.id.input_ng_data_error)
    CheckBox vNgDataErrorCheckBox;

    /* re-check fields */
    @BindView(R.id.title_recheck)
    TextView vRecheckTitle;
    @BindView(R.id.divider_recheck)
    View vRecheckDivider;
    @BindView(R.id.group_recheck)
    GridLayout vRecheckGroup;
    @BindView(R.id.input_recheck_result)
    Switch vRecheckResultSwitch;
    @BindView(R.id.input_recheck_comment)
    TransformableEditText vRecheckCommentEdit;

    @BindView(R.id.divider_assignee)
    View vAssigneeDivider;
    @BindView(R.id.field_assignee)
    LinearLayout vAssigneeField;
    @BindView(R.id.field_defect_count_lv0)
    LinearLayout vDefectCountLv0Field;
    @BindView(R.id.field_defect_count_lv1)
    LinearLayout vDefectCountLv1Field;
    @BindView(R.id.field_repaired_count)
    LinearLayout vRepairedCountField;

    /* check items fields */
    @BindView(R.id.title_check_items)
    FrameLayout vCheckItemsTitle;
    @BindView(R.id.divider_check_items)
    View vCheckItemsDivider;
    @BindView(R.id.group_check_items)
    LinearLayout vCheckItemsGroup;

    /* buttons */
    @BindView(R.id.btn_add_custom_check_item)
    Button vAddCustomCheckItemBtn;
    @BindView(R.id.btn_submit)
    Button vSubmitBtn;

    /* assignee input */
    @BindView(R.id.input_assignee)
    TransformableEditText vAssigneeEdit;

    /**
     * Searchable picker for the assignee. It is fed by mAccountAdapter and reports back through
     * onSearchTextChanged and onItemSelected, which are wired in onViewCreated.
     */
    private SearchableSpinnerDialogFragment<AccountInfo> mAccountSpinnerDialog;

    /**
     * dialogs for picking the date fields
     */
    private SingleDateAndTimePickerDialog vInspectDateTimePickerDialog;
    private SingleDateAndTimePickerDialog vMachineStartDateTimePickerDialog;

    /**
     * Adapters behind the spinners. The two dictionary adapters are keyed by dictionary category
     * name. The machine and procedure-node adapters get their data in onCreate, for the craft of
     * the logged-in user.
     */
    private DictionaryAdapter mInspectTypeAdapter = new DictionaryAdapter("QC_INSPECT_TYPE");
    private ProduceDutyAdapter mDutyAdapter = new ProduceDutyAdapter();
    private DictionaryAdapter mDisposeResultAdapter = new DictionaryAdapter("QC_NG_DISPOSE_RESULT", true);
    private AccountsAdapter mAccountAdapter = new AccountsAdapter();
    private MachineAdapter mMachineAdapter = new MachineAdapter();
    private ProcedureNodeAdapter mProcedureNodeAdapter = new ProcedureNodeAdapter();

    private Unbinder unbinder;

    private QcInspectFormDialogController mDialogController;
    private FragmentNavigator mNavigator;
    private CameraLauncher mCameraLauncher;

    /**
     * Photos shown in vPhotoGroup. The list starts from the record's attachments and grows in
     * onImageReady, and the same list instance goes to the image viewer and to handleSubmit.
     */
    private ArrayList<CacheStorage> mPhotoList;
    /**
     * Photos that handleSubmit has already written as Attachment rows. If an upload fails and the
     * user submits again, the same photo is not saved twice.
     */
    private List<CacheStorage> mSavedPhotoList = new ArrayList<>();
    /**
     * Layout params shared by every check-item view: full width, wrapped height and a 10dp top
     * margin.
     */
    private LinearLayout.LayoutParams mCheckItemLayout;
    private int mMode;
    /**
     * Where the inspection came from: -1 when unset, 0 for a machine, 1 for a production line
     * (procedure node). Only updateFieldVisibility reads it.
     */
    private int mSourceType = -1;
    /**
     * View of the custom check item that the add button appends fields to. It is set when the
     * loaded items contain a custom one, or created on the first click of the button.
     */
    private CheckItemView vCustomCheckItem;

    private Product mProduct;
    private QcInspectRecord mInspectRecord;
    /**
     * Set in onCreate when the default dispose assignee (the record's creator) has no local
     * account. onViewCreated then fetches that account once and clears the flag.
     */
    public boolean mNeedToPreloadAssigneeAccount;

    /**
     * Builds the state the form edits. Without an "obj_inspect_record" argument, a new record is
     * filled from the product and the other arguments, and its inspect date is set to server time;
     * this path dereferences mProduct, so it needs "obj_product". When a record is passed but no
     * product, a Product is rebuilt from the record's code, name and spec, so later tasks can rely
     * on mProduct.code.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new QcInspectFormDialogController(getActivity());
        mAccountSpinnerDialog = new SearchableSpinnerDialogFragment<>();

        mMode = getArguments().getInt("int_inspect_form_mode", 0);

        mProduct = (Product) getArguments().getSerializable("obj_product");
        mInspectRecord = (QcInspectRecord) getArguments().getSerializable("obj_inspect_record");

        if (mInspectRecord == null) {
            Machine machine = (Machine) getArguments().getSerializable("obj_machine");
            ProcedureNode procedureNode = (ProcedureNode) getArguments().getSerializable("obj_procedure_node");
            long producingRecordId = getArguments().getLong("long_producing_record_id", 0);
            int inspectType = getArguments().getInt("int_inspect_type", 1);
            String procedureDuty = getArguments().getString("string_procedure_duty", null);
            DateTime machineStartDate = (DateTime) getArguments().getSerializable("obj_machine_start_date");

            mInspectRecord = new QcInspectRecord();
            mInspectRecord.productCode = mProduct.code;
            mInspectRecord.productName = mProduct.name;
            mInspectRecord.productSpec = mProduct.spec;
            mInspectRecord.productUnit = mProduct.unit;

            // The product's own order code wins; the "string_order_code" argument is used only
            // when that code is empty.
            if (!Checker.isEmpty(mProduct.orderCode))
                mInspectRecord.orderCode = mProduct.orderCode;
            else
                mInspectRecord.orderCode = getArguments().getString("string_order_code");

            // A machine takes priority: when both are passed, only machineCode is set and
            // processLineName stays unset.
            if (machine != null) {
                mInspectRecord.machineCode = machine.code;
            } else if (procedureNode != null) {
                mInspectRecord.processLineName = procedureNode.name;
            }
            mInspectRecord.inspectDate = ServerTime.now();
            mInspectRecord.producingRecordId = producingRecordId;
            mInspectRecord.inspectType = inspectType;
            mInspectRecord.procedureDuty = procedureDuty;
            mInspectRecord.machineStartTime = machineStartDate;
        } else if (mProduct == null) {
            mProduct = new Product();
            mProduct.code = mInspectRecord.productCode;
            mProduct.name = mInspectRecord.productName;
            mProduct.spec = mInspectRecord.productSpec;
        }

        // 默认值：-1；0：机台，1：产线（制程节点）
        mSourceType = getArguments().getInt("int_inspect_form_source_type", -1);

        Dictionary craft = LoginState.getInstance().getCraft();

        // Loads machines and procedure nodes for the current craft; the last flag passed to the
        // machine adapter is true only in edit mode.
        mMachineAdapter.loadData(craft.dictKey, Optional.empty(), mMode == MODE_EDIT);
        mProcedureNodeAdapter.loadData(craft.dictKey, Optional.empty());

        // 处理模式：默认处理人为录入人
        if (mMode == MODE_DISPOSE) {
            // The affair task is created on demand because the default assignee is stored on it
            // below.
            if (mInspectRecord.affairTask == null) {
                mInspectRecord.affairTask = new AffairTask();
            }

            // Looks up the record's creator among accounts stored locally. When one is found, its
            // id and name go into the record at once and no fetch is needed.
            AccountInfo assignee = AccountInfo.findByUsername(mInspectRecord.createdBy);
            mInspectRecord.affairTask.assignee = assignee;
            if (assignee != null) {
                mInspectRecord.assigneeId = assignee.serverId;
                mInspectRecord.assigneeName = assignee.username;
            } else if (!Checker.isEmpty(mInspectRecord.createdBy)) {
                mNeedToPreloadAssigneeAccount = true;
            }
        } else if (mMode == MODE_RE_CHECK) {
            // Re-check mode drops the affair task, so bindDataToView shows the stored assigneeName
            // instead of a task assignee.
            mInspectRecord.affairTask = null;
        }

        // Converts the record's existing attachments into the cache entries the photo group
        // displays.
        mPhotoList = Attachment.getCacheStorages(mInspectRecord.attachments);

        mCheckItemLayout = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mCheckItemLayout.topMargin = ViewUtil.dip2px(10);

        // Camera images are limited to 1024×1024 at quality 30 and written under the storage
        // home's ".upload" folder. The gallery branch of onActivityResult reuses these settings
        // through compressImageFile.
        mCameraLauncher = new CameraLauncher(this, REQUEST_FROM_CAMERA, this);
        mCameraLauncher.setHeightLimit(1024);
        mCameraLauncher.setWidthLimit(1024);
        mCameraLauncher.setOutputDir(new File(RuntimeContext.getStorageHome(), ".upload"));
        mCameraLauncher.setQuality(30);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar title is the inspect label, a "-", then the display value of the
        // logged-in craft.
        SkeletonUtil.getSupportActionBar(this)
                .setTitle(getString(R.string.label_qc_inspect)
                        + "-" + LoginState.getInstance().getCraft().dictValue);
        View view = inflater.inflate(R.layout.fragment_qc_form, container, false);
        return view;
    }

    /**
     * Runs in this order: bind views and attach adapters, an optional assignee fetch, a
     * recent-record check, bindDataToView, updateFieldVisibility, updateViewReadonlyState, then
     * async check-item loading and photo and dialog wiring. The adapters are attached first so the
     * setSelection calls in bindDataToView have spinner lists to index into.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        vInspectTypeSpinner.setAdapter(mInspectTypeAdapter);
        vProcedureDutySpinner.setAdapter(mDutyAdapter);
        vDisposeResultSpinner.setAdapter(mDisposeResultAdapter);
        vMachineSpinner.setAdapter(mMachineAdapter);
        vProcedureNodeSpinner.setAdapter(mProcedureNodeAdapter);

        if (mNeedToPreloadAssigneeAccount) {
            // The flag is cleared before the fetch, so a later recreation of this view does not
            // fetch the account again.
            mNeedToPreloadAssigneeAccount = false;

            AccountInfoTask assigneeAccountTask = new AccountInfoTask(mInspectRecord.createdBy);
            // The record is updated even if the fragment is gone; only the text update is skipped,
            // because the views may already be unbound by then.
            assigneeAccountTask.addFinishedListener(accountInfo -> {
                mInspectRecord.affairTask.assignee = accountInfo;
                mInspectRecord.assigneeId = accountInfo.serverId;
                mInspectRecord.assigneeName = accountInfo.username;
                accountInfo.saveIfNotExisted();

                if (ViewUtil.isFragmentDead(QcInspectFormFragment.this)) return;
                vAssigneeEdit.setText(accountInfo.username);
            });
            TaskManager.runImmediately(assigneeAccountTask);
        }

        // Only for a new record (serverId 0) of inspect type 0: if the product has no recent QC
        // record, both weight labels get a required marker icon on their right.
        if (mInspectRecord.serverId == 0 && mInspectRecord.inspectType == 0) {
            PullRecentQcRecordTask task = new PullRecentQcRecordTask(mProduct.code);
            task.addFinishedListener(new TaskListener.TaskFinishedListener<QcInspectRecord>() {
                @Override
                public void onTaskFinished(QcInspectRecord result) {
                    if (ViewUtil.isFragmentDead(QcInspectFormFragment.this)) return;
                    if (result == null) {
                        vGrossWeightLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_required), null);
                        vNetWeightLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_required), null);
                    }
                }
            });
            TaskManager.runImmediately(task);
        }

        bindDataToView();
        updateFieldVisibility();
        updateViewReadonlyState();

        // Check items are pulled from the server for the product; on failure, the last cached list
        // for the same code is used. Both paths merge in the record's previously failed items and
        // make the items read-only outside edit mode.
        PullQcCheckItemsTask task = new PullQcCheckItemsTask(mProduct.code);
        task.addFinishedListener(new TaskListener.TaskFinishedListener<List<QcCheckItem>>() {
            @Override
            public void onTaskFinished(List<QcCheckItem> result) {
                if (ViewUtil.isFragmentDead(QcInspectFormFragment.this)) return;
                setupCheckItemsView(
                        QcCheckItem.prepareCheckItems(result, mInspectRecord.failedItems, mMode != MODE_EDIT)
                );
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<List<QcCheckItem>>() {
            @Override
            public void onTaskFailed(List<QcCheckItem> object, TaskException e) {
                if (ViewUtil.isFragmentDead(QcInspectFormFragment.this)) return;
                setupCheckItemsView(
                        QcCheckItem.prepareCheckItems(PullQcCheckItemsTask.localFromCache(mProduct.code),
                                mInspectRecord.failedItems, mMode != MODE_EDIT)
                );
            }
        });
        TaskManager.runImmediately(task);

        // Tapping a photo opens the viewer over the whole list at that index. The add button opens
        // the context menu that onCreateContextMenu fills with camera and gallery entries.
        vPhotoGroup.setOnPhotoGroupItemClickListener(new PhotoGroupView.OnPhotoGroupItemClickListener() {
            @Override
            public void onItemClick(PhotoGroupView group, View photoView, CacheStorage storage, int index) {
                Intent intent = new Intent(getActivity(), ImageViewerActivity.class);
                intent.putExtra("extra_storage_list", mPhotoList);
                intent.putExtra("extra_index", index);
                startActivity(intent);
            }

            @Override
            public void onAddPhotoButtonClick(View button) {
                button.showContextMenu();
            }

            @Override
            public void onPhotoRemoved(View itemView, CacheStorage storage) {
            }
        });
        vPhotoGroup.setFragment(this);
        vPhotoGroup.setCacheStorageList(mPhotoList);

        // Connects the assignee dialog to its adapter and routes its search and selection events
        // back to this fragment.
        mAccountSpinnerDialog.setAdapter(mAccountAdapter);
        mAccountSpinnerDialog.setSearchableSpinnerListener(this);
    }

    /**
     * Unbinding clears the ButterKnife view references; the async callbacks above check
     * isFragmentDead before touching views for this reason.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Decides which sections show for the source and the mode. Example: no machine code and
     * mSourceType 1 hides both machine fields and keeps the procedure-node field. A machine code,
     * or mSourceType 0, hides the procedure-node field. No machine code, no line name and
     * mSourceType -1 hides all three.
     */
    public void updateFieldVisibility() {

        /* setupInspectSourceFields */
        if (Checker.isEmpty(mInspectRecord.machineCode) && mSourceType != 0) {
            if (!Checker.isEmpty(mInspectRecord.processLineName) || mSourceType == 1) {
                vMachineField.setVisibility(View.GONE);
                vMachineStartDateField.setVisibility(View.GONE);
            } else {
                vMachineField.setVisibility(View.GONE);
                vMachineStartDateField.setVisibility(View.GONE);
                vProcedureNodeField.setVisibility(View.GONE);
            }
        } else {
            vProcedureNodeField.setVisibility(View.GONE);
        }

        /* setupmode */
        if (mMode != QcInspectFormFragment.MODE_EDIT) {
            // updateViewReadonlyState runs after this and sets the same button again from the
            // mode.
            vPhotoGroup.setAddingButtonEnabled(false);
        }

        vAddCustomCheckItemBtn.setVisibility(mMode == MODE_EDIT ? View.VISIBLE : View.GONE);

        // Dispose Result
        boolean shouldShowDisposeFields = (mMode == MODE_DISPOSE
                || mMode == MODE_RE_CHECK
                || (mMode == MODE_READONLY && mInspectRecord.status != 0));
        vDisposeDivider.setVisibility(shouldShowDisposeFields ? View.VISIBLE : View.GONE);
        vDisposeTitle.setVisibility(shouldShowDisposeFields ? View.VISIBLE : View.GONE);
        vDisposeGroup.setVisibility(shouldShowDisposeFields ? View.VISIBLE : View.GONE);

        // Re-check Result
        boolean shouldShowRecheckFields = (mMode == MODE_RE_CHECK
                || (mMode == MODE_READONLY && mInspectRecord.status == 2));
        vRecheckDivider.setVisibility(shouldShowRecheckFields ? View.VISIBLE : View.GONE);
        vRecheckTitle.setVisibility(shouldShowRecheckFields ? View.VISIBLE : View.GONE);
        vRecheckGroup.setVisibility(shouldShowRecheckFields ? View.VISIBLE : View.GONE);

        // Assignee Field
        if (mMode == MODE_RE_CHECK) {
            // onDecisionChanged leaves the assignee field alone in re-check mode, so from here on
            // only onRecheckResultChanged can show it again.
            vAssigneeField.setVisibility(View.GONE);
        }

        // Submit Button
        if (mMode == MODE_READONLY) {
            vSubmitBtn.setVisibility(View.GONE);
        }
        // Applies the decision switch to the defect fields and assignee after the mode rules
        // above; it is also the switch's change handler.
        onDecisionChanged();
    }

    /**
     * Editing rules by mode: basic data only in edit mode; dispose inputs in edit and dispose
     * modes; re-check inputs and the assignee in every mode except read-only. Spinners and
     * switches use setEnabled, and text inputs use setReadOnly.
     */
    private void updateViewReadonlyState() {
        // 基本信息仅在编辑模式下可填写
        vInspectTypeSpinner.setEnabled(mMode == MODE_EDIT);
        vInspectDateEdit.setReadOnly(mMode != MODE_EDIT);
        vProcedureDutySpinner.setEnabled(mMode == MODE_EDIT);
        vMachineSpinner.setEnabled(mMode == MODE_EDIT);
        vMachineStartDateEdit.setReadOnly(mMode != MODE_EDIT);
        vProcedureNodeSpinner.setEnabled(mMode == MODE_EDIT);
        vGrossWeightEdit.setReadOnly(mMode != MODE_EDIT);
        vNetWeightEdit.setReadOnly(mMode != MODE_EDIT);
        vInspectCountEdit.setReadOnly(mMode != MODE_EDIT);
        vSpotCheckCountEdit.setReadOnly(mMode != MODE_EDIT);
        vDecisionSwitch.setEnabled(mMode == MODE_EDIT);
        vRepairedCountEdit.setReadOnly(mMode != MODE_EDIT);
        vDefectCountLv0Edit.setReadOnly(mMode != MODE_EDIT);
        vDefectCountLv1Edit.setReadOnly(mMode != MODE_EDIT);
        vCommentEdit.setReadOnly(mMode != MODE_EDIT);
        vPhotoGroup.setAddingButtonEnabled(mMode == MODE_EDIT);

        // dispose mode
        vDisposeResultSpinner.setEnabled(mMode != MODE_RE_CHECK && mMode != MODE_READONLY);
        vDisposeCommentEdit.setReadOnly(mMode == MODE_RE_CHECK || mMode == MODE_READONLY);
        vDisposeSolutionEdit.setReadOnly(mMode == MODE_RE_CHECK || mMode == MODE_READONLY);

        // re-check mode
        vRecheckResultSwitch.setEnabled(mMode != MODE_READONLY);
        vRecheckCommentEdit.setReadOnly(mMode == MODE_READONLY);

        vAssigneeEdit.setReadOnly(mMode == MODE_READONLY);
    }

    /**
     * Rebuilds the check-item views from scratch, so each call replaces the earlier ones. The add
     * button's listener is set only here, once the items have loaded.
     */
    private void setupCheckItemsView(List<QcCheckItem> items) {
        vCheckItemsGroup.removeAllViews();
        for (QcCheckItem item : items) {
            CheckItemView itemView = appendCheckItemsView(item);
            // If several loaded items are custom, the last one becomes the target of the add
            // button.
            if (item.isCustom()) {
                vCustomCheckItem = itemView;
            }
        }

        vAddCustomCheckItemBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first click with no custom item creates one with an empty field list and
                // appends its view at the end.
                if (vCustomCheckItem == null) {
                    QcCheckItem item = new QcCheckItem();
                    item.name = getString(R.string.label_custom_check_item);
                    item.fields = new ArrayList<>();
                    vCustomCheckItem = appendCheckItemsView(item);
                }
                // Each click appends one new empty field that points back to the custom item.
                QcCheckItemField field = new QcCheckItemField();
                field.checkItem = vCustomCheckItem.getCheckItem();
                vCustomCheckItem.appendCheckItemField(field, false);
            }
        });
    }

    private CheckItemView appendCheckItemsView(QcCheckItem item) {
        // Each view gets the styled context, is read-only outside edit mode, and is added at the
        // end using the shared layout params.
        CheckItemView itemView = new CheckItemView(SkeletonUtil.getStyledContext());
        itemView.setCheckItem(item, mMode != MODE_EDIT);
        vCheckItemsGroup.addView(itemView, mCheckItemLayout);
        return itemView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Fills the menu opened by the photo group's add button with the camera and gallery
        // choices handled in onContextItemSelected.
        getActivity().getMenuInflater().inflate(R.menu.menu_add_photo, menu);
    }

    /**
     * Copies the record into the views. Spinners are positioned by looking up a dictionary key, a
     * duty name or a value in their adapters. The machine selection is skipped when its code isn't
     * found, which gives a negative position.
     */
    private void bindDataToView() {
        vProductCodeText.setText(mInspectRecord.productCode);
        vProductNameText.setText(mInspectRecord.productName);
        vProductSpecText.setText(mInspectRecord.productSpec);

        vInspectTypeSpinner.setSelection(mInspectTypeAdapter.getPositionByDictKey(
                Integer.toString(mInspectRecord.inspectType)));
        vInspectDateEdit.setText(DateUtil.formatDateTime(mInspectRecord.inspectDate));

        if (!Checker.isEmpty(mInspectRecord.procedureDuty)) {
            vProcedureDutySpinner.setSelection(mDutyAdapter.getPositionByName(mInspectRecord.procedureDuty));
        }

        int machinePosition = mMachineAdapter.getPositionByDictValue(mInspectRecord.machineCode);
        if (machinePosition >= 0) {
            vMachineSpinner.setSelection(machinePosition);
        }

        if (mInspectRecord.machineStartTime != null) {
            vMachineStartDateEdit.setText(DateUtil.formatDateTime(mInspectRecord.machineStartTime));
        }

        int procedureNodePosition = mProcedureNodeAdapter.getPositionByDictValue(mInspectRecord.processLineName);
        vProcedureNodeSpinner.setSelection(procedureNodePosition);

        // A null weight shows as empty text; otherwise it is shown with two decimals, for example
        // 12.5 as "12.50".
        vGrossWeightEdit.setText(mInspectRecord.grossWeight != null
                ? NumberUtil.format(mInspectRecord.grossWeight, "0.00") : "");
        vNetWeightEdit.setText(mInspectRecord.netWeight != null
                ? NumberUtil.format(mInspectRecord.netWeight, "0.00") : "");
        vUnitText.setText(mInspectRecord.productUnit);
        // Counts are shown with NUMBER_FORMAT_DOUBLE, so they have no decimal places.
        vInspectCountEdit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.inspectCount), NUMBER_FORMAT_DOUBLE));
        vSpotCheckCountEdit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.spotCheckCount), NUMBER_FORMAT_DOUBLE));
        // A decision of 1 maps to the checked switch, which onDecisionChanged treats as the
        // failing case.
        vDecisionSwitch.setChecked(mInspectRecord.decision == 1);

        vInspectCountEdit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.inspectCount), NUMBER_FORMAT_DOUBLE));
        vRepairedCountEdit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.repairedCount), NUMBER_FORMAT_DOUBLE));
        vDefectCountLv0Edit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.defectCountLv0), NUMBER_FORMAT_DOUBLE));
        vDefectCountLv1Edit.setText(NumberUtil.format(Double.valueOf(mInspectRecord.defectCountLv1), NUMBER_FORMAT_DOUBLE));
        vCommentEdit.setText(mInspectRecord.comment);

        vDisposeResultSpinner.setSelection(mDisposeResultAdapter.getPositionByDictKey(Integer.toString(mInspectRecord.disposeResult)));
        vDisposeCommentEdit.setText(mInspectRecord.disposeComment);
        vDisposeSolutionEdit.setText(mInspectRecord.solution);

        // The re-check switch starts checked only in read-only mode for a record whose status
        // isn't 2. In re-check mode it always starts unchecked.
        vRecheckResultSwitch.setChecked(mMode == MODE_READONLY && mInspectRecord.status != 2);
        vRecheckCommentEdit.setText(mInspectRecord.reDisposeComment);

        // A task assignee that is missing from the adapter is added to it and its name is shown.
        // In every other case the text comes from the record's stored assigneeName.
        if (mInspectRecord.affairTask != null && mInspectRecord.affairTask.assignee != null
                && mAccountAdapter.getPosition(mInspectRecord.affairTask.assignee) < 0) {
            mAccountAdapter.add(mInspectRecord.affairTask.assignee);
            vAssigneeEdit.setText(mInspectRecord.affairTask.assignee.getName());
        } else {
            vAssigneeEdit.setText(mInspectRecord.assigneeName);
        }
    }

    /**
     * Copies the views back into mInspectRecord and returns it. The inspect type is parsed from
     * the selected dictionary key, and an empty machine or procedure-node selection becomes null.
     * The dispose, re-check and assignee inputs are not read here; handleSubmit reads them
     * directly.
     */
    private QcInspectRecord bindViewToData() {
        Dictionary inspectType = (Dictionary) vInspectTypeSpinner.getSelectedItem();
        mInspectRecord.inspectType = NumberUtil.parseInt(inspectType.dictKey);

        ProduceDuty procedureDuty = (ProduceDuty) vProcedureDutySpinner.getSelectedItem();
        if (procedureDuty != null) {
            mInspectRecord.procedureDuty = procedureDuty.name;
        }

        mInspectRecord.machineCode = Optional.ofNullable((Machine) vMachineSpinner.getSelectedItem())
                .map(new Function<Machine, String>() {
                    @Override
                    public String apply(Machine machine) {
                        return machine.code;
                    }
                }).orElse(null);
        mInspectRecord.processLineName = Optional.ofNullable((ProcedureNode) vProcedureNodeSpinner.getSelectedItem())
                .map(new Function<ProcedureNode, String>() {
                    @Override
                    public String apply(ProcedureNode node) {
                        return node.name;
                    }
                }).orElse(null);

        mInspectRecord.grossWeight = NumberUtil.parseDouble(vGrossWeightEdit.getText().toString());
        mInspectRecord.netWeight = NumberUtil.parseDouble(vNetWeightEdit.getText().toString());
        mInspectRecord.inspectCount = NumberUtil.parseDouble(vInspectCountEdit.getText().toString());
        mInspectRecord.spotCheckCount = NumberUtil.parseDouble(vSpotCheckCountEdit.getText().toString());
        mInspectRecord.decision = vDecisionSwitch.isChecked() ? 1 : 0;
        mInspectRecord.repairedCount = NumberUtil.parseDouble(vRepairedCountEdit.getText().toString());
        mInspectRecord.defectCountLv0 = NumberUtil.parseDouble(vDefectCountLv0Edit.getText().toString());
        mInspectRecord.defectCountLv1 = NumberUtil.parseDouble(vDefectCountLv1Edit.getText().toString());
        mInspectRecord.comment = vCommentEdit.getText().toString();

        // Merges the failed values from every check-item view into one map; when a key appears in
        // two views, the later view's value wins.
        HashMap<String, Map<String, Object>> failedItems = new HashMap<>();
        for (int i = 0; i < vCheckItemsGroup.getChildCount(); i++) {
            if (vCheckItemsGroup.getChildAt(i) instanceof CheckItemView) {
                Map<String, Map<String, Object>> failedValues = ((CheckItemView) vCheckItemsGroup.getChildAt(i))
                        .getFailedValues();
                if (!Checker.isEmpty(failedValues)) {
                    failedItems.putAll(failedValues);
                }
            }
        }
        // The map is replaced on every call, so a failure that was cleared in the UI does not
        // carry over into the next submit.
        mInspectRecord.failedItems = failedItems;

        return mInspectRecord;
    }

    /**
     * Returns true when any check fails, the reverse of a usual isValid. It reads mInspectRecord,
     * so bindViewToData must run first. Each bad field gets an error hint and checking continues,
     * so the user sees every error at once.
     */
    public boolean validateData() {
        // 机台首检须填写开机时间；送检、抽检数量不能为零
        boolean hasError = false;
        // Example: a machine code set, inspectType 0 and no start time picked gives the start-time
        // error.
        if (!Checker.isEmpty(mInspectRecord.machineCode)) {
            if (mInspectRecord.inspectType == 0 && mInspectRecord.machineStartTime == null) {
                ViewUtil.setErrorHint(vMachineStartDateEdit, "机台首检开机时间不能为空");
                hasError = true;
            }
        }
        // A count of 0, or a negative count, is rejected; for example, an inspect count of "0"
        // fails here.
        if (mInspectRecord.inspectCount <= 0) {
            ViewUtil.setErrorHint(vInspectCountEdit, "送检数量不能为0");
            hasError = true;
        }
        if (mInspectRecord.spotCheckCount <= 0) {
            ViewUtil.setErrorHint(vSpotCheckCountEdit, "抽检数量不能为0");
            hasError = true;
        }

        // 检验项校验
        for (int i = 0; i < vCheckItemsGroup.getChildCount(); i++) {
            if (vCheckItemsGroup.getChildAt(i) instanceof CheckItemView) {
                boolean itemError = ((CheckItemView) vCheckItemsGroup.getChildAt(i)).validateData();
                if (itemError) {
                    hasError = true;
                }
            }
        }

        // 不合格，则不合格数量不能为零；不合格项不能为空
        if (mInspectRecord.decision == 1) {
            // With a failing decision, at least one of the two defect counts must be greater than
            // 0; both fields are marked when neither is.
            if (mInspectRecord.defectCountLv0 <= 0 && mInspectRecord.defectCountLv1 <= 0) {
                ViewUtil.setErrorHint(vDefectCountLv0Edit, "不合格数量不能为0");
                ViewUtil.setErrorHint(vDefectCountLv1Edit, "不合格数量不能为0");
                hasError = true;
            }

            // failedItems is the map built by bindViewToData; if it is empty, the user is told by
            // a toast rather than a field hint.
            if (mInspectRecord.failedItems.size() == 0) {
                ViewUtil.showToast(getActivity(), "请填写品检项不合格数量");
                hasError = true;
            }

            // 处理人可见时必须指定处理人
            if (vAssigneeField.getVisibility() == View.VISIBLE && mInspectRecord.assigneeId == 0) {
                // Returns at once; this is the last check in the method.
                ViewUtil.setErrorHint(vAssigneeEdit, "未指定处理人");
                return true;
            }
        }

        return hasError;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The camera is started through the launcher, and the gallery through a chooser intent
        // with REQUEST_FROM_GALLERY. Both results arrive in onActivityResult.
        switch (item.getItemId()) {
            case R.id.menu_camera:
                mCameraLauncher.launchCamera(REQUEST_FROM_CAMERA);
                return true;

            case R.id.menu_gallery:
                IntentUtil.startActivityWrapper(this,
                        IntentUtil.getChooseImageIntent(), REQUEST_FROM_GALLERY);
                return true;
        }

        return super.onContextItemSelected(item);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Syncs views into the record before validating, because validateData reads record fields;
        // if validation passes, the confirmation dialog is shown.
        bindViewToData();
        if (validateData()) {
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
        } else {
            mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM);
        }
    }

    /**
     * Runs after the confirmation dialogs. When the error-note path is used, an empty note stops
     * the submit with a toast. The three listeners are shared by every mode: show a progress
     * dialog, then go back with the server id on success or just dismiss the dialog on failure.
     * Read-only mode starts no task.
     */
    private void handleSubmit(boolean hasErrorNotes, String errorNote) {
        if (hasErrorNotes && Checker.isEmpty(errorNote)) {
            ViewUtil.showToast(getActivity(), R.string.msg_error_note_is_required);
            return;
        }

        TaskListener.TaskStartListener taskStartListener = new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                mDialogController.showProgressDialog(getString(R.string.msg_submitting));
            }
        };

        TaskListener.TaskFinishedListener<Void> taskFinishedListener = new TaskListener.TaskFinishedListener<Void>() {
            @Override
            public void onTaskFinished(Void result) {
                mDialogController.dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putLong("long_inspect_record_id", mInspectRecord.serverId);
                mNavigator.goBack(bundle);
            }
        };

        TaskListener.TaskFailedListener<Void> taskFailedListener = new TaskListener.TaskFailedListener<Void>() {
            @Override
            public void onTaskFailed(Void object, TaskException e) {
                mDialogController.dismissProgressDialog();
            }
        };

        if (mMode == MODE_EDIT) {
            // Saving first gives the record a local id, which each attachment below refers to
            // through inspectRecordId.
            mInspectRecord.save();
            // Each photo in the list, including ones loaded from existing attachments, is saved once
            // as an attachment of this record.
            for (CacheStorage cache : mPhotoList) {
                if (mSavedPhotoList.contains(cache)) continue;
                Attachment attachment = Attachment.build(cache);
                attachment.inspectRecordId = mInspectRecord.getId();
                attachment.save();
                mSavedPhotoList.add(cache);
            }

            SubmitQcInspectRecordTask submitTask = new SubmitQcInspectRecordTask(mInspectRecord);
            // With the error-data checkbox checked, the note is sent together with the product
            // code.
            if (hasErrorNotes) {
                submitTask.setErrorReportProductCode(mProduct.code, errorNote);
            }
            submitTask.addStartListener(taskStartListener);
            submitTask.addFinishedListener(taskFinishedListener);
            submitTask.addFailedListener(taskFailedListener);
            TaskManager.runImmediately(submitTask);

        } else if (mMode == MODE_DISPOSE) {
            // Disposal sends the server id, the selected dispose result's dictionary key as an
            // int, the assignee id, the solution and comment texts, and whether the mold needs
            // repairing.
            SubmitDisposeResultTask submitDisposeTask = new SubmitDisposeResultTask(
                    mInspectRecord.serverId,
                    NumberUtil.parseInt(((Dictionary) vDisposeResultSpinner.getSelectedItem()).dictKey),
                    mInspectRecord.assigneeId,
                    Optional.ofNullable(vDisposeSolutionEdit.getText().toString()),
                    Optional.ofNullable(vDisposeCommentEdit.getText().toString()),
                    vMoldNeedRepairingCheckbox.isChecked());
            submitDisposeTask.addStartListener(taskStartListener);
            submitDisposeTask.addFinishedListener(taskFinishedListener);
            submitDisposeTask.addFailedListener(taskFailedListener);
            TaskManager.runImmediately(submitDisposeTask);

        } else if (mMode == MODE_RE_CHECK) {
            // The re-check result sent is the inverse of the switch, and the assignee id is passed
            // along as an Optional.
            SubmitRecheckResultTask submitRecheckTask = new SubmitRecheckResultTask(
                    mInspectRecord.serverId,
                    !vRecheckResultSwitch.isChecked(),
                    Optional.ofNullable(mInspectRecord.assigneeId),
                    Optional.ofNullable(vRecheckCommentEdit.getText().toString()));
            submitRecheckTask.addStartListener(taskStartListener);
            submitRecheckTask.addFinishedListener(taskFinishedListener);
            submitRecheckTask.addFailedListener(taskFailedListener);
            TaskManager.runImmediately(submitRecheckTask);
        }
    }

    /**
     * The picker is built on first use and reused afterwards, with 10-minute steps. It opens on
     * the current inspect date, or now if none is set. Picking a date updates the record and the
     * text, and clears any error hint.
     */
    @OnClick(R.id.input_inspect_date)
    public void showInspectDateDialog() {
        if (vInspectDateTimePickerDialog == null) {
            vInspectDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10)
                    .bottomSheet()
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            mInspectRecord.inspectDate = new DateTime(date);
                            vInspectDateEdit.setText(DateUtil.formatDateTime(mInspectRecord.inspectDate));
                            ViewUtil.clearErrorHint(vInspectDateEdit);
                        }
                    })
                    .build();
        }
        vInspectDateTimePickerDialog.setDefaultDate(mInspectRecord.inspectDate != null ? mInspectRecord.inspectDate.toDate() : new Date());
        vInspectDateTimePickerDialog.display();
    }

    /**
     * Same as the inspect-date picker, for the machine start time. Picking a time clears the hint
     * that validateData sets when first-inspection start time is missing.
     */
    @OnClick(R.id.input_machine_start_date)
    public void showMachineStartDateDialog() {
        if (vMachineStartDateTimePickerDialog == null) {
            vMachineStartDateTimePickerDialog = new SingleDateAndTimePickerDialog.Builder(getActivity())
                    .minutesStep(10)
                    .bottomSheet()
                    .listener(new SingleDateAndTimePickerDialog.Listener() {
                        @Override
                        public void onDateSelected(Date date) {
                            mInspectRecord.machineStartTime = new DateTime(date);
                            vMachineStartDateEdit.setText(DateUtil.formatDateTime(mInspectRecord.machineStartTime));
                            ViewUtil.clearErrorHint(vMachineStartDateEdit);
                        }
                    })
                    .build();
        }
        vMachineStartDateTimePickerDialog.setDefaultDate(mInspectRecord.machineStartTime != null ? mInspectRecord.machineStartTime.toDate() : new Date());
        vMachineStartDateTimePickerDialog.display();
    }

    /**
     * Back closes whichever date picker is open and consumes the press; returning false lets the
     * navigator handle it as usual.
     */
    @Override
    public boolean onBackPressed() {
        if (vInspectDateTimePickerDialog != null && vInspectDateTimePickerDialog.isDisplaying()) {
            vInspectDateTimePickerDialog.dismiss();
            return true;
        }

        if (vMachineStartDateTimePickerDialog != null && vMachineStartDateTimePickerDialog.isDisplaying()) {
            vMachineStartDateTimePickerDialog.dismiss();
            return true;
        }

        return false;
    }

    @OnClick(R.id.input_assignee)
    public void showAssigneeDialog() {
        // Shows the searchable dialog and reloads the accounts, using whatever name filter was set
        // by the last search.
        mAccountSpinnerDialog.show(getFragmentManager(), "fragment_searchable_spinner");
        mAccountAdapter.loadData();
    }

    /**
     * With the switch checked (failing), the repaired and defect-count fields, the assignee
     * divider and the assignee field are shown; unchecked hides them. In re-check mode the
     * assignee field is left as updateFieldVisibility and onRecheckResultChanged set it.
     */
    @OnCheckedChanged(R.id.input_decision)
    public void onDecisionChanged() {
        // 不合格时显示不合格相关字段
        int visibility = vDecisionSwitch.isChecked() ? View.VISIBLE : View.GONE;
        vRepairedCountField.setVisibility(visibility);
        vDefectCountLv0Field.setVisibility(visibility);
        vDefectCountLv1Field.setVisibility(visibility);

        vAssigneeDivider.setVisibility(visibility);

        // assignee
        if (mMode != MODE_RE_CHECK)
            vAssigneeField.setVisibility(visibility);
    }

    /**
     * A checked re-check switch shows the assignee field; handleSubmit sends the inverse of this
     * switch as the re-check result.
     */
    @OnCheckedChanged(R.id.input_recheck_result)
    public void onRecheckResultChanged() {
        vAssigneeField.setVisibility(vRecheckResultSwitch.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onImageReady(File imageFile) {
        // Only files that pass the image check are added. The cache entry is keyed by the file's
        // absolute path, and the whole list is set on the group again so it redraws.
        if (BitmapUtil.isValidImageFile(imageFile)) {
            CacheStorage cache = CacheStorageManager.getInstance().getCache(imageFile.getAbsolutePath(), imageFile.getAbsolutePath());
            mPhotoList.add(cache);
            vPhotoGroup.setCacheStorageList(mPhotoList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For the gallery, the picked file is compressed into the launcher's output location and
        // then goes through onImageReady like a camera image; a file that can't be resolved shows
        // a toast. For the camera, the returned file is scanned into the media store, and a cancel
        // is reported back to the launcher.
        switch (requestCode) {
            case REQUEST_FROM_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    File inputImage = BitmapUtil.resolveGalleryResultIntent(data);
                    if (!Checker.isEmpty(inputImage)) {
                        File outputFile = mCameraLauncher.getOutputFile(inputImage);
                        inputImage = mCameraLauncher.compressImageFile(outputFile, inputImage);
                        onImageReady(inputImage);
                    } else {
                        ViewUtil.showToast(getActivity(), R.string.msg_illegal_image);
                    }
                }
                break;

            case REQUEST_FROM_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    File imageFile = mCameraLauncher.onCameraReturn();
                    IntentUtil.scanImageMediaStore(imageFile);
                } else {
                    mCameraLauncher.onCameraCancel();
                }
                break;
        }
    }

    @Override
    public void onSearchTextChanged(String query) {
        // Sets the name filter, which is empty for a null query, and reloads the account list.
        mAccountAdapter.setName(Optional.ofNullable(query));
        mAccountAdapter.loadData();
    }

    @Override
    public void onItemSelected(AccountInfo item) {
        // A null selection is ignored. Otherwise the account's id and name go into the record, the
        // text and error hint are updated, the dialog closes, and the account is stored locally if
        // it isn't already.
        if (item != null) {
            mInspectRecord.assigneeId = item.serverId;
            mInspectRecord.assigneeName = item.getName();
            vAssigneeEdit.setText(item.getName());
            ViewUtil.clearErrorHint(vAssigneeEdit);
            mAccountSpinnerDialog.dismiss();
            item.saveIfNotExisted();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses are never consumed here; back is handled in onBackPressed.
        return false;
    }

    /**
     * Builds the two dialogs of the submit flow: a yes/no confirmation, then, when the error-data
     * checkbox is checked, a text dialog for the note.
     */
    private class QcInspectFormDialogController extends SimpleDialogController {

        QcInspectFormDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String tag, Object... objects) {
            // "Yes" either opens the note dialog or submits at once with no note, depending on the
            // error-data checkbox.
            if (DIALOG_SUBMIT_CONFIRM.equals(tag)) {
                return getYesNoDialog(tag,
                        getString(R.string.label_confirm),
                        getString(R.string.msg_submit_confirm),
                        getString(R.string.label_ok),
                        getString(R.string.label_cancel),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                if (vNgDataErrorCheckBox.isChecked()) {
                                    mDialogController.showDialog(DIALOG_NG_ERROR_NOTE);
                                } else {
                                    handleSubmit(false, null);
                                }
                            }
                        });

            } else if (DIALOG_NG_ERROR_NOTE.equals(tag)) {
                // The note dialog's "Yes" reads the text from android.R.id.edit and submits with
                // the error flag set; handleSubmit rejects an empty note with a toast.
                return getTextInputDialog(tag,
                        getString(R.string.label_ng_data_error) + getString(R.string.label_note),
                        null, null,
                        getString(R.string.label_ok),
                        true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                EditText input = ((AlertDialog) dialog).findViewById(android.R.id.edit);
                                String note = input.getText().toString();
                                handleSubmit(true, note);
                            }
                        });
            }

            // Any other tag is left to the base controller.
            return super.prepareDialog(tag, objects);
        }
    }
}
