/*
 * Edits one colour-matching task item together with the colour it uses, then submits both.
 * onCreate reads the task item and an optional colour from the arguments, and onViewCreated binds
 * the views and fills them through bindDataToView. Typing a five-character colour code starts a
 * delayed lookup through loadColour, which replaces mEditingColour and redraws its fields and
 * formula rows. Formula rows open a separate formula form, and its results come back through
 * onActivityResult to be merged into mEditingColour.formulas. Submitting copies the views back
 * into mTaskItem and mEditingColour, runs validateData, asks for confirmation, and then sends both
 * in one task before navigating back.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.Colour;
import com.cyvenia.tablet.model.ColourFormula;
import com.cyvenia.tablet.model.MatchColourTaskItem;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.cyvenia.tablet.request.PullColourTask;
import com.cyvenia.tablet.request.SubmitMatchColourItemsTask;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.CollectionUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.SimpleListItemView;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

import java.util.ArrayList;

@CraftNeeded
@LoginNeeded
public class MatchColourItemFormFragment extends Fragment
        implements FragmentKeyPressedListener {

    /**
     * Dialog id shared by submit(), which shows the dialog, and the dialog controller, which
     * builds the yes/no dialog for it.
     */
    private static final String DIALOG_SUBMIT_CONFIRM = "dialog_submit_confirm";

    /**
     * These view fields are package-visible rather than private because the binding class in the
     * same package assigns them directly.
     */
    @BindView(R.id.text_product_order_code)    TextView vProductOrderCodeText;
    @BindView(R.id.text_structure_code)        TextView vStructureCodeText;
    @BindView(R.id.text_structure_name)        TextView vStructureNameText;
    @BindView(R.id.text_match_colour_product_code)   TextView vMatchColourProductCodeText;
    @BindView(R.id.text_panton)                TextView vPantonText;
    @BindView(R.id.text_colour_name)           TextView vColourNameText;
    @BindView(R.id.input_colour_code)          EditText vColourCodeEdit;
    @BindView(R.id.input_craft_requirement)    EditText vCraftRequirementEdit;
    @BindView(R.id.input_material_requirement) EditText vMaterialRequirementEdit;
    @BindView(R.id.input_note)                 EditText vNoteEdit;

    @BindView(R.id.input_colour_name)          EditText vColourNameEdit;
    @BindView(R.id.input_colour_combination)   Spinner  vColourCombinationSpinner;
    @BindView(R.id.input_colour_transparency)  Spinner  vColourTransparencySpinner;
    @BindView(R.id.input_colour_note)          EditText vColourNoteEdit;

    @BindView(R.id.input_machine_work_time)    EditText vMachineWorkTimeEdit;
    @BindView(R.id.input_man_work_time)        EditText vManWorkTimeEdit;
    @BindView(R.id.input_mold_slot)            EditText vMoldSlotEdit;
    @BindView(R.id.input_gross_weight)         EditText vGrossWeightEdit;
    @BindView(R.id.input_net_weight)           EditText vNetWeightEdit;

    @BindView(R.id.group_colour_formula)       LinearLayout vColourFormulaGroup;

    private FragmentNavigator mNavigator;
    private MatchColourItemFormDialogController mDialogController;

    /**
     * One params object is reused for every formula row: full width, wrapped height and a 10 dp
     * top margin.
     */
    private LinearLayout.LayoutParams mDetailItemLayout;

    /**
     * Task item being edited; the views are filled from it at start and written back to it on
     * submit.
     */
    MatchColourTaskItem mTaskItem;
    /**
     * Colour shown in the colour section. It is null when no colour was passed or looked up, or
     * when the code was changed to a length other than five. Each lookup replaces it, and
     * validation, formula editing and save all read it.
     */
    Colour mEditingColour;

    private Unbinder unbinder;

    /**
     * The spinner adapters are created with the fragment, so they already exist when onViewCreated
     * attaches them.
     */
    private GeneralDictionaryAdapter mColourCombinationAdapter
            = new GeneralDictionaryAdapter("D0028");
    private GeneralDictionaryAdapter mColourTransparencyAdapter
            = new GeneralDictionaryAdapter("D0029");

    /**
     * Main-thread handler used only for the delayed colour lookup, so clearing all its callbacks
     * cancels just that lookup.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter, otherwise this cast throws.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        mDialogController = new MatchColourItemFormDialogController(getActivity());
        // Arguments are required and must hold the task item. The editing colour may be absent and
        // then reads as null, which the binders handle.
        mTaskItem = (MatchColourTaskItem)getArguments().getSerializable("obj_match_colour_item");
        mEditingColour = (Colour) getArguments().getSerializable("obj_editing_colour");
        mDetailItemLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mDetailItemLayout.topMargin = ViewUtil.dip2px(10f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_match_colour_task);
        return inflater.inflate(R.layout.fragment_match_colour_item_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binding must come before the adapters are set and the data is filled in, since both read
        // the bound fields.
        unbinder = ButterKnife.bind(this, view);
        vColourCombinationSpinner.setAdapter(mColourCombinationAdapter);
        vColourTransparencySpinner.setAdapter(mColourTransparencyAdapter);
        bindDataToView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the pending lookup before unbinding keeps it from running against views that
        // are about to be cleared.
        mHandler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    private void bindDataToView() {
        vProductOrderCodeText.setText(mTaskItem.productOrderCode);
        vStructureCodeText.setText(mTaskItem.structureCode);
        vStructureNameText.setText(mTaskItem.structureName);
        vMatchColourProductCodeText.setText(mTaskItem.productCode);
        vPantonText.setText(mTaskItem.pantonCode);
        vColourNameText.setText(mTaskItem.colourName);
        // The code is set before the watcher is added, so the initial value does not start a
        // lookup.
        vColourCodeEdit.setText(mTaskItem.colourCode);
        vColourCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the previous pending lookup and schedules a new one 1000 ms
                // later, so only the last change in a burst is acted on. For example, typing five
                // characters quickly gives a single lookup about a second after the fifth.
                int textLength = s.toString().length();
                String code = s.toString();
                // debounce input before looking up the colour
                mHandler.removeCallbacksAndMessages(null);
                // The length is captured when the edit happens. Exactly five characters fetches
                // the colour. Any other length, including empty, drops the current colour and
                // clears its fields and formula rows.
                mHandler.postDelayed(() -> {
                    if (textLength == 5)
                        loadColour(code);
                    else {
                        mEditingColour = null;
                        bindColourDataToView(null);
                    }
                }, 1000);
            }
        });
        vCraftRequirementEdit.setText(mTaskItem.craftRequirement);
        vMaterialRequirementEdit.setText(mTaskItem.materialRequirement);
        vNoteEdit.setText(mTaskItem.memo);
        // Fills the colour section from the colour passed in the arguments, or clears it when none
        // was passed.
        bindColourDataToView(mEditingColour);
        // Null numbers leave the field as laid out. Other values are shown with Double.toString,
        // so 2.5 becomes "2.5" and 3 becomes "3.0".
        if (mTaskItem.machineWorkTime != null)
            vMachineWorkTimeEdit.setText(Double.toString(mTaskItem.machineWorkTime));
        if (mTaskItem.manWorkTime != null)
            vManWorkTimeEdit.setText(Double.toString(mTaskItem.manWorkTime));
        vMoldSlotEdit.setText(mTaskItem.moldSlot);
        if (mTaskItem.grossWeight != null)
            vGrossWeightEdit.setText(Double.toString(mTaskItem.grossWeight));
        if (mTaskItem.netWeight != null)
            vNetWeightEdit.setText(Double.toString(mTaskItem.netWeight));
    }

    private void bindColourDataToView(Colour colour) {
        // Skips the update once the fragment is detached or its views are unbound, because the
        // delayed lookup and task callbacks can arrive late.
        if (isDetached() || vColourNameEdit == null) return;
        // A null colour clears the name and note but leaves both spinners on their current
        // selection.
        if (colour == null) {
            vColourNameEdit.setText("");
            vColourNoteEdit.setText("");
        } else {
            vColourNameEdit.setText(colour.name);
            // The null checks read mEditingColour while the values come from colour. Both callers
            // set mEditingColour to that same object first, so the two agree.
            if (null != mEditingColour.colourCombination)
                vColourCombinationSpinner.setSelection(
                    mColourCombinationAdapter.getPositionByDictKey(colour.colourCombination.dictKey));
            if (null != mEditingColour.transparency)
                vColourTransparencySpinner.setSelection(
                    mColourTransparencyAdapter.getPositionByDictKey(colour.transparency.dictKey));
            vColourNoteEdit.setText(colour.memo);
        }
        // Formula rows are rebuilt in both branches, so clearing the colour also empties them.
        setupColourFormulaViews(colour);
    }

    private void setupColourFormulaViews(Colour colour) {
        // Old rows are removed first, so repeated calls do not pile up duplicate rows.
        vColourFormulaGroup.removeAllViews();
        if (colour == null || Checker.isEmpty(colour.formulas)) return;
        for (ColourFormula formula : colour.formulas) {
            SimpleListItemView itemView = new SimpleListItemView(SkeletonUtil.getStyledContext());
            // The row label is the supplier value and the applied material value joined by a
            // colon.
            itemView.setText(formula.supplier.leagueValue + ":" + formula.applyMaterial.leagueValue);
            // Tapping a row opens the formula form with that formula. Its edited copy or its
            // deletion comes back through onActivityResult.
            itemView.setOnClickListener(view -> {
                Bundle options = new Bundle();
                options.putSerializable("obj_editing_colour_formula", formula);
                mNavigator.navigateTo("fragment_colour_formula_form", options);
            });
            vColourFormulaGroup.addView(itemView, mDetailItemLayout);
        }
    }

    /**
     * Copies every input back into the model objects. submit() runs this before validateData,
     * which reads the results.
     */
    private void bindViewToData() {
        // The colour code goes only into the task item; the colour's own code is set by the
        // lookup.
        mTaskItem.colourCode = ViewUtil.getViewText(vColourCodeEdit, null);
        mTaskItem.craftRequirement = ViewUtil.getViewText(vCraftRequirementEdit, null);
        mTaskItem.materialRequirement = ViewUtil.getViewText(vMaterialRequirementEdit, null);
        mTaskItem.memo = ViewUtil.getViewText(vNoteEdit, null);

        // After this call mEditingColour is never null, because the helper creates a colour when
        // none exists.
        mEditingColour = bindColourViewToData(mEditingColour);

        mTaskItem.machineWorkTime = ViewUtil.getViewTextAsDouble(vMachineWorkTimeEdit);
        mTaskItem.manWorkTime = ViewUtil.getViewTextAsDouble(vManWorkTimeEdit);
        mTaskItem.moldSlot = ViewUtil.getViewText(vMoldSlotEdit, null);
        mTaskItem.grossWeight = ViewUtil.getViewTextAsDouble(vGrossWeightEdit);
        mTaskItem.netWeight = ViewUtil.getViewTextAsDouble(vNetWeightEdit);
    }

    private Colour bindColourViewToData(Colour colour) {
        // Creates an empty colour when none is held, so a form with no lookup still yields an
        // object whose code is unset.
        if (colour == null) colour = new Colour();
        colour.name = ViewUtil.getViewText(vColourNameEdit, null);
        // Takes whatever items the spinners currently show, so these colour fields always follow
        // the spinner state.
        colour.colourCombination = (NGGeneralDictionary) vColourCombinationSpinner.getSelectedItem();
        colour.transparency = (NGGeneralDictionary) vColourTransparencySpinner.getSelectedItem();
        colour.memo = ViewUtil.getViewText(vColourNoteEdit, null);
        return colour;
    }

    /**
     * Returns true when any check fails, not when the data is valid. Every check runs, and each
     * failing one marks its field or shows a toast, so all errors appear at once.
     */
    public boolean validateData() {
        boolean error = false;
        if (mTaskItem.colourCode == null) {
            ViewUtil.setErrorHint(vColourCodeEdit, getString(R.string.label_required));
            error = true;
        }

        // Flags the code when no colour is held or the held colour's code is not five characters
        // long. A colour whose code is null passes this check.
        if (mEditingColour == null
                || (mEditingColour.code != null
                    && mEditingColour.code.length() != 5)) {
            ViewUtil.setErrorHint(vColourCodeEdit, getString(R.string.msg_invalid_colour_code));
            error = true;
        }

        if (mEditingColour != null && mEditingColour.name == null) {
            ViewUtil.setErrorHint(vColourNameEdit, getString(R.string.label_required));
            error = true;
        }

        // The colour must have at least one formula; an empty or null list fails.
        if (mEditingColour != null && Checker.isEmpty(mEditingColour.formulas)) {
            ViewUtil.showToast(getActivity(), R.string.msg_colour_formula_empty);
            error = true;
        }
        return error;
    }

    /**
     * Skips the fetch when the code matches the colour already held, so re-entering the same code
     * keeps unsaved formula edits.
     */
    public void loadColour(String code) {
        if (null != mEditingColour && code.equals(mEditingColour.code)) return;
        PullColourTask task = new PullColourTask(code);
        task.addFinishedListener(colour -> {
            // When no colour is found for the code, a new one is started with that code, the task
            // item's colour name, the logged-in craft and an empty formula list, so formulas can
            // be added to it.
            if (colour == null) {
                colour = new Colour();
                colour.code = code;
                colour.name = mTaskItem.colourName;
                // Byte.parseByte needs the craft key to be a decimal whole number from -128 to
                // 127, otherwise it throws NumberFormatException.
                colour.craft = Byte.parseByte(LoginState.getInstance().getCraft().dictKey);
                colour.formulas = new ArrayList<ColourFormula>();
            }
            mEditingColour = colour;
            bindColourDataToView(colour);
        });
        TaskManager.runImmediately(task);
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Validation reads the model, so the view values are copied first. A passing form shows
        // the confirm dialog, which leads to handleSave.
        bindViewToData();
        if (validateData())
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
        else
            mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM);
    }

    @OnClick(R.id.btn_add_formula)
    public void addFormula() {
        // Formulas belong to a colour, so a colour must be held before one can be added.
        if (mEditingColour == null) {
            ViewUtil.showToast(getActivity(), R.string.msg_empty_colour_code);
            return;
        }
        // A fresh formula goes to the same form used for existing ones, and the result is merged
        // back through onActivityResult.
        ColourFormula formula = new ColourFormula();
        Bundle options = new Bundle();
        options.putSerializable("obj_editing_colour_formula", formula);
        mNavigator.navigateTo("fragment_colour_formula_form", options);
    }

    private void handleSave() {
        // Sends the single task item and colour, each wrapped in a one-element list.
        SubmitMatchColourItemsTask task = new SubmitMatchColourItemsTask(
                CollectionUtil.wrapByList(mTaskItem), CollectionUtil.wrapByList(mEditingColour), true);
        task.addStartListener(() -> mDialogController.showProgressDialog(getString(R.string.msg_submitting)));
        task.addFinishedListener(result -> {
            mDialogController.dismissProgressDialog();
            // The form is left only on success. On failure the progress dialog closes and the form
            // stays as entered.
            mNavigator.goBack();
        });
        task.addFailedListener((result, exception) -> mDialogController.dismissProgressDialog());
        TaskManager.runImmediately(task);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result from the navigator that carries data; anything else is
        // ignored.
        if (requestCode != Constants.REQUEST_CODE_NAVIGATOR_RESULT
                || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        // An edited or new formula replaces the entry with the same uid, or is added if none
        // matches. Either way it ends up last: editing B in [A, B, C] gives [A, C, B].
        if (data.getExtras().containsKey("obj_editing_colour_formula")) {
            ColourFormula formula = (ColourFormula)data
                    .getSerializableExtra("obj_editing_colour_formula");
            // remove and add the editing formula
            for (int i = 0; i < mEditingColour.formulas.size(); i++) {
                if (mEditingColour.formulas.get(i).uid.equals(formula.uid)) {
                    mEditingColour.formulas.remove(i);
                    break;
                }
            }
            mEditingColour.formulas.add(formula);
            setupColourFormulaViews(mEditingColour);
        }
        // Checked after the edit key, so one result may carry both. Only the first entry with the
        // given uid is removed; an unknown uid leaves the list unchanged, but the rows are still
        // redrawn.
        if (data.getExtras().containsKey("string_colour_formula_deleted")) {
            String formulaUid = data.getStringExtra("string_colour_formula_deleted");
            for (int i = 0; i < mEditingColour.formulas.size(); i++) {
                if (mEditingColour.formulas.get(i).uid.equals(formulaUid)) {
                    mEditingColour.formulas.remove(i);
                    break;
                }
            }
            setupColourFormulaViews(mEditingColour);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; the form adds no back or key handling of its own.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    //==========================================================================
    // Dialog
    //==========================================================================
    private class MatchColourItemFormDialogController extends SimpleDialogController {

        MatchColourItemFormDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String id, Object... data) {
            // Only the submit confirmation is built here, and choosing yes starts handleSave. Any
            // other id falls through to the base controller.
            if (DIALOG_SUBMIT_CONFIRM.equals(id)) {
                return getYesNoDialog(id, MatchColourItemFormFragment.this.getString(R.string.label_confirm),
                        MatchColourItemFormFragment.this.getString(R.string.msg_submit_confirm),
                        MatchColourItemFormFragment.this.getString(R.string.label_ok),
                        MatchColourItemFormFragment.this.getString(R.string.label_cancel), true,
                        new DialogController.DialogActionHandler() {
                            @Override
                            public void onYes(DialogInterface dialog) {
                                MatchColourItemFormFragment.this.handleSave();
                            }
                        });
            } else {
                return super.prepareDialog(id, data);
            }
        }
    }
}
