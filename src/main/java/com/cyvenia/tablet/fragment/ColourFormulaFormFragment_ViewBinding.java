/*
 * Connects ColourFormulaFormFragment to its inflated layout. The constructor looks up the five
 * input widgets by id and stores them in the fragment's fields. It attaches debounced click
 * listeners to the save and delete buttons, which call the fragment's save and delete methods.
 * unbind undoes all of this exactly once.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class ColourFormulaFormFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are active; unbind sets it to null to mark them cleared.
     */
    private ColourFormulaFormFragment target;

    /**
     * The button views are kept only so unbind can remove their click listeners later.
     */
    private View view2131230854;
    private View view2131230832;

    public ColourFormulaFormFragment_ViewBinding(final ColourFormulaFormFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails at once if the layout lacks the id or the view has another
        // type, so the fragment's fields are never left null after binding.
        target.vSupplierSpinner = Utils.findRequiredViewAsType(source, R.id.input_supplier, "field 'vSupplierSpinner'", Spinner.class);
        target.vSupplierProductCode = Utils.findRequiredViewAsType(source, R.id.input_supplier_product_code, "field 'vSupplierProductCode'", EditText.class);
        target.vSourceMaterialSpinner = Utils.findRequiredViewAsType(source, R.id.input_source_material, "field 'vSourceMaterialSpinner'", Spinner.class);
        target.vColourFormulaContentEdit = Utils.findRequiredViewAsType(source, R.id.input_colour_formula_content, "field 'vColourFormulaContentEdit'", EditText.class);
        target.vNoteEdit = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'vNoteEdit'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'save'");
        view2131230854 = view;
        // The debouncing listener drops clicks that arrive in quick succession, so one tap does
        // not run save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.save();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_delete, "method 'delete'");
        view2131230832 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbind() {
        ColourFormulaFormFragment target = this.target;
        // A second unbind throws instead of silently clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vSupplierSpinner = null;
        target.vSupplierProductCode = null;
        target.vSourceMaterialSpinner = null;
        target.vColourFormulaContentEdit = null;
        target.vNoteEdit = null;

        // Removing the listeners drops the anonymous classes' hold on the fragment through the
        // captured target.
        view2131230854.setOnClickListener(null);
        view2131230854 = null;
        view2131230832.setOnClickListener(null);
        view2131230832 = null;
    }
}
