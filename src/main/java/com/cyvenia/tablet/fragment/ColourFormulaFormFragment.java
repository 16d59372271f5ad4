/*
 * Edits one colour formula passed in through the fragment arguments and hands it back to the
 * previous screen through the navigator. onCreate takes the navigator and the formula object, and
 * onViewCreated fills two supplier and material spinners from dictionary entries for the logged-in
 * craft. bindDataToView then copies the formula into the widgets. On save, bindViewToData writes
 * the widgets back into the same object, validateData checks it, and the result bundle carries it
 * back. On delete, only its uid goes back, under a different key.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.NGDetailLeagueAdapter;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.ColourFormula;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.NGDetailLeague;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;

@CraftNeeded @LoginNeeded
public class ColourFormulaFormFragment extends Fragment
implements FragmentKeyPressedListener {
    
    /**
     * Set by the bind call in onViewCreated and released in onDestroyView, so the bound view
     * fields are only usable between those two calls.
     */
    private Unbinder unbinder;
    
    @BindView(R.id.input_supplier) Spinner vSupplierSpinner;
    @BindView(R.id.input_supplier_product_code) EditText vSupplierProductCode;
    @BindView(R.id.input_source_material) Spinner vSourceMaterialSpinner;
    @BindView(R.id.input_colour_formula_content) EditText vColourFormulaContentEdit;
    @BindView(R.id.input_note) EditText vNoteEdit;
    
    private FragmentNavigator mNavigator;
    
    /**
     * The single object this form edits in place; save returns this same instance rather than a
     * copy.
     */
    private ColourFormula mColourFormula;
    
    private NGDetailLeagueAdapter mSupplierAdapter;
    private NGDetailLeagueAdapter mSourceMaterialAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, or this cast throws
        // ClassCastException when the fragment is created.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity())
                .getFragmentNavigator();
        
        // The arguments must hold a ColourFormula under this key; save puts the edited object back
        // under the same key.
        mColourFormula = (ColourFormula) getArguments()
                .getSerializable("obj_editing_colour_formula");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_colour_formula);
        return inflater.inflate(R.layout.fragment_colour_formula_form, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // The craft key selects which dictionary entries are used, so different crafts get
        // different supplier and material lists.
        String craftKey = LoginState.getInstance().getCraft().dictKey;
        
        Dictionary dict = Dictionary.findByGroupAndKey(
            "COLOUR_MATERIEL_SUPPLIER", craftKey);
        mSupplierAdapter = new NGDetailLeagueAdapter(dict.dictValue);
        mSupplierAdapter.setPullAll(true).loadData();
        vSupplierSpinner.setAdapter(mSupplierAdapter);
        
        dict = Dictionary.findByGroupAndKey(
            "COLOUR_MATERIEL_CATEGORY", craftKey);
        mSourceMaterialAdapter = new NGDetailLeagueAdapter(dict.dictValue);
        mSourceMaterialAdapter.setPullAll(true).loadData();
        vSourceMaterialSpinner.setAdapter(mSourceMaterialAdapter);
        
        // Must run after both adapters are attached, because it looks up the formula's values by
        // position in them.
        bindDataToView();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
    
    /**
     * If the stored supplier or material is not among the adapter's items, it is appended first so
     * that getPosition finds it. For example, with three loaded suppliers and a stored fourth, the
     * fourth is added at index 3 and selected.
     */
    private void bindDataToView() {
        // Bind supplier
        if (mColourFormula.supplier != null) {
            // Add unknown value to the adapter so it can be selected
            if (mSupplierAdapter.getPosition(mColourFormula.supplier) < 0) {
                mSupplierAdapter.add(mColourFormula.supplier);
            }
            vSupplierSpinner.setSelection(
                mSupplierAdapter.getPosition(mColourFormula.supplier));
        }
        vSupplierProductCode.setText(mColourFormula.supplierItemCode);
        
        if (mColourFormula.applyMaterial != null) {
            // Add unknown value to the adapter so it can be selected
            if (mSourceMaterialAdapter.getPosition(mColourFormula.applyMaterial) < 0) {
                mSourceMaterialAdapter.add(mColourFormula.applyMaterial);
            }
            vSourceMaterialSpinner.setSelection(
                mSourceMaterialAdapter.getPosition(mColourFormula.applyMaterial));
        }
        vColourFormulaContentEdit.setText(mColourFormula.description);
        vNoteEdit.setText(mColourFormula.memo);
    }
    
    /**
     * Overwrites every edited field of the formula from the widgets; the spinner items are cast to
     * NGDetailLeague, so both adapters must hold only that type.
     */
    private void bindViewToData() {
        mColourFormula.supplier =
            (NGDetailLeague) vSupplierSpinner.getSelectedItem();
        mColourFormula.supplierItemCode =
            ViewUtil.getViewText(vSupplierProductCode, null);
        mColourFormula.applyMaterial =
            (NGDetailLeague) vSourceMaterialSpinner.getSelectedItem();
        mColourFormula.description =
            ViewUtil.getViewText(vColourFormulaContentEdit, null);
        mColourFormula.memo =
            ViewUtil.getViewText(vNoteEdit, null);
    }
    
    // Returns true when validation fails
    public boolean validateData() {
        // Both checks run even after the first one fails, so both spinners can show their error
        // hint at once.
        boolean error = false;
        if (mColourFormula.supplier == null) {
            ViewUtil.setErrorHint(vSupplierSpinner, getString(R.string.label_required));
            error = true;
        }
        if (mColourFormula.applyMaterial == null) {
            ViewUtil.setErrorHint(vSourceMaterialSpinner, getString(R.string.label_required));
            error = true;
        }
        return error;
    }
    
    @OnClick(R.id.btn_save)
    public void save() {
        // Copying the widgets first makes validation check what is on screen, not the values the
        // form was opened with.
        bindViewToData();
        if (validateData()) {
            ViewUtil.showToast(getActivity(), R.string.msg_validation_failed);
            // On failure the formula has still been updated from the widgets, but nothing is
            // returned and the screen stays open.
            return;
        }
        
        Bundle result = new Bundle();
        result.putSerializable("obj_editing_colour_formula",
            mColourFormula);
        mNavigator.goBack(result);
    }
    
    @OnClick(R.id.btn_delete)
    public void delete() {
        Bundle result = new Bundle();
        // Only the uid is sent back, under its own key, so the previous screen can tell a deletion
        // apart from a save; no validation or confirmation runs first.
        result.putString("string_colour_formula_deleted",
            mColourFormula.uid);
        mNavigator.goBack(result);
    }
    
    @Override
    public boolean onBackPressed() {
        // Both key handlers return false for every input and add no behaviour of their own.
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
}
