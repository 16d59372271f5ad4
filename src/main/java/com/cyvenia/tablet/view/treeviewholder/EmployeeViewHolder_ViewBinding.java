/*
 * Assigns the five tree_node_item views to EmployeeViewHolder fields by id and sets them back to
 * null on unbind. No listener is attached here, because EmployeeViewHolder sets its checkbox
 * listener in createNodeView.
 */
package com.cyvenia.tablet.view.treeviewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyvenia.tablet.R;
import com.github.johnkil.print.PrintView;

public class EmployeeViewHolder_ViewBinding implements Unbinder {

    private EmployeeViewHolder target;

    public EmployeeViewHolder_ViewBinding(EmployeeViewHolder target, View source) {
        this.target = target;

        target.vIndent = Utils.findRequiredView(source, R.id.tree_node_indent, "field 'vIndent'");
        // Throws if the id is missing or if the view found is not a CheckBox.
        target.vSelector = Utils.findRequiredViewAsType(source, R.id.tree_node_selector, "field 'vSelector'", CheckBox.class);
        target.vArrowIcon = Utils.findRequiredViewAsType(source, R.id.tree_node_arrow_icon, "field 'vArrowIcon'", PrintView.class);
        target.vIcon = Utils.findRequiredViewAsType(source, R.id.tree_node_icon, "field 'vIcon'", PrintView.class);
        target.vNameText = Utils.findRequiredViewAsType(source, R.id.tree_node_name, "field 'vNameText'", TextView.class);
    }

    @Override
    public void unbind() {
        EmployeeViewHolder target = this.target;
        // target is set to null before the fields are cleared, so a repeated unbind fails fast
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vIndent = null;
        target.vSelector = null;
        target.vArrowIcon = null;
        target.vIcon = null;
        target.vNameText = null;
    }
}
