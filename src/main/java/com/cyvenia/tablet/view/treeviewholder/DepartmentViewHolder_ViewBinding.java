/*
 * Links a DepartmentViewHolder's fields to views in the inflated tree_node_item row by id, and
 * routes checkbox changes to onCheck. unbind reverses both and can run only once.
 */
package com.cyvenia.tablet.view.treeviewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.github.johnkil.print.PrintView;

public class DepartmentViewHolder_ViewBinding implements Unbinder {

    private DepartmentViewHolder target;
    /**
     * Kept so that unbind can still detach the checked-change listener after the target's fields
     * are cleared.
     */
    private View selectorView;

    public DepartmentViewHolder_ViewBinding(final DepartmentViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing from source. The string names the field in
        // that error.
        target.vIndent = Utils.findRequiredView(source, R.id.tree_node_indent, "field 'vIndent'");
        View view = Utils.findRequiredView(source, R.id.tree_node_selector, "field 'vSelector' and method 'onCheck'");
        target.vSelector = Utils.castView(view, R.id.tree_node_selector, "field 'vSelector'", CheckBox.class);
        // The listener ignores isChecked, because onCheck reads the checkbox state itself.
        selectorView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.onCheck();
            }
        });
        target.vArrowIcon = Utils.findRequiredViewAsType(source, R.id.tree_node_arrow_icon, "field 'vArrowIcon'", PrintView.class);
        target.vIcon = Utils.findRequiredViewAsType(source, R.id.tree_node_icon, "field 'vIcon'", PrintView.class);
        target.vNameText = Utils.findRequiredViewAsType(source, R.id.tree_node_name, "field 'vNameText'", TextView.class);
    }

    @Override
    public void unbind() {
        DepartmentViewHolder target = this.target;
        // A second unbind fails here, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vIndent = null;
        target.vSelector = null;
        target.vArrowIcon = null;
        target.vIcon = null;
        target.vNameText = null;

        ((CompoundButton) selectorView).setOnCheckedChangeListener(null);
        selectorView = null;
    }
}
