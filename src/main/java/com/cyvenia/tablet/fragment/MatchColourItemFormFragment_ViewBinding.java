/*
 * Connects MatchColourItemFormFragment to its inflated layout. The constructor finds each view by
 * id, stores it in the fragment's matching field, and hooks the submit and add-formula buttons to
 * the fragment's methods. unbind reverses this by clearing those fields and the two click
 * listeners, and it can succeed only once per instance. The fragment creates the binding through
 * ButterKnife.bind in onViewCreated and calls unbind in onDestroyView.
 */
package com.cyvenia.tablet.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;

public class MatchColourItemFormFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private MatchColourItemFormFragment target;

  /**
   * The button views are kept so that unbind can remove their listeners.
   */
  private View submitView;

  private View addFormulaView;

  public MatchColourItemFormFragment_ViewBinding(final MatchColourItemFormFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has a different type. The
    // text names the field in that error message.
    target.vProductOrderCodeText = Utils.findRequiredViewAsType(source, R.id.text_product_order_code, "field 'vProductOrderCodeText'", TextView.class);
    target.vStructureCodeText = Utils.findRequiredViewAsType(source, R.id.text_structure_code, "field 'vStructureCodeText'", TextView.class);
    target.vStructureNameText = Utils.findRequiredViewAsType(source, R.id.text_structure_name, "field 'vStructureNameText'", TextView.class);
    target.vMatchColourProductCodeText = Utils.findRequiredViewAsType(source, R.id.text_match_colour_product_code, "field 'vMatchColourProductCodeText'", TextView.class);
    target.vPantonText = Utils.findRequiredViewAsType(source, R.id.text_panton, "field 'vPantonText'", TextView.class);
    target.vColourNameText = Utils.findRequiredViewAsType(source, R.id.text_colour_name, "field 'vColourNameText'", TextView.class);
    target.vColourCodeEdit = Utils.findRequiredViewAsType(source, R.id.input_colour_code, "field 'vColourCodeEdit'", EditText.class);
    target.vCraftRequirementEdit = Utils.findRequiredViewAsType(source, R.id.input_craft_requirement, "field 'vCraftRequirementEdit'", EditText.class);
    target.vMaterialRequirementEdit = Utils.findRequiredViewAsType(source, R.id.input_material_requirement, "field 'vMaterialRequirementEdit'", EditText.class);
    target.vNoteEdit = Utils.findRequiredViewAsType(source, R.id.input_note, "field 'vNoteEdit'", EditText.class);
    target.vColourNameEdit = Utils.findRequiredViewAsType(source, R.id.input_colour_name, "field 'vColourNameEdit'", EditText.class);
    target.vColourCombinationSpinner = Utils.findRequiredViewAsType(source, R.id.input_colour_combination, "field 'vColourCombinationSpinner'", Spinner.class);
    target.vColourTransparencySpinner = Utils.findRequiredViewAsType(source, R.id.input_colour_transparency, "field 'vColourTransparencySpinner'", Spinner.class);
    target.vColourNoteEdit = Utils.findRequiredViewAsType(source, R.id.input_colour_note, "field 'vColourNoteEdit'", EditText.class);
    target.vMachineWorkTimeEdit = Utils.findRequiredViewAsType(source, R.id.input_machine_work_time, "field 'vMachineWorkTimeEdit'", EditText.class);
    target.vManWorkTimeEdit = Utils.findRequiredViewAsType(source, R.id.input_man_work_time, "field 'vManWorkTimeEdit'", EditText.class);
    target.vMoldSlotEdit = Utils.findRequiredViewAsType(source, R.id.input_mold_slot, "field 'vMoldSlotEdit'", EditText.class);
    target.vGrossWeightEdit = Utils.findRequiredViewAsType(source, R.id.input_gross_weight, "field 'vGrossWeightEdit'", EditText.class);
    target.vNetWeightEdit = Utils.findRequiredViewAsType(source, R.id.input_net_weight, "field 'vNetWeightEdit'", EditText.class);
    target.vColourFormulaGroup = Utils.findRequiredViewAsType(source, R.id.group_colour_formula, "field 'vColourFormulaGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
    submitView = view;
    // The debouncing listener drops repeat clicks that arrive before it re-enables itself on the
    // main thread, so a quick double tap calls submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_formula, "method 'addFormula'");
    addFormulaView = view;
    // The add-formula button gets the same debouncing, so a double tap does not open the formula
    // form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addFormula();
      }
    });
  }

  @Override
  public void unbind() {
    MatchColourItemFormFragment target = this.target;
    // A second call throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment's null check on vColourNameEdit skip colour updates
    // that arrive after the view is gone.
    target.vProductOrderCodeText = null;
    target.vStructureCodeText = null;
    target.vStructureNameText = null;
    target.vMatchColourProductCodeText = null;
    target.vPantonText = null;
    target.vColourNameText = null;
    target.vColourCodeEdit = null;
    target.vCraftRequirementEdit = null;
    target.vMaterialRequirementEdit = null;
    target.vNoteEdit = null;
    target.vColourNameEdit = null;
    target.vColourCombinationSpinner = null;
    target.vColourTransparencySpinner = null;
    target.vColourNoteEdit = null;
    target.vMachineWorkTimeEdit = null;
    target.vManWorkTimeEdit = null;
    target.vMoldSlotEdit = null;
    target.vGrossWeightEdit = null;
    target.vNetWeightEdit = null;
    target.vColourFormulaGroup = null;

    // Removing the listeners stops clicks from reaching a fragment whose views are gone.
    submitView.setOnClickListener(null);
    submitView = null;
    addFormulaView.setOnClickListener(null);
    addFormulaView = null;
  }
}
