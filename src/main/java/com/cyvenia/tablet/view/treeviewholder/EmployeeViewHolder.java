/*
 * Shows one employee as a leaf row in the department tree. It uses the same row layout as
 * departments, but the checkbox is always visible and the arrow is hidden. Each change to the
 * checkbox is copied into the TreeNode's selected state, so selection is kept on the node rather
 * than on the view.
 */
package com.cyvenia.tablet.view.treeviewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Employee;
import com.github.johnkil.print.PrintView;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.unnamed.b.atv.model.TreeNode;

public class EmployeeViewHolder extends TreeNode.BaseNodeViewHolder<Employee> {

    @BindView(R.id.tree_node_indent)
    View        vIndent;
    @BindView(R.id.tree_node_selector)
    CheckBox    vSelector;
    @BindView(R.id.tree_node_arrow_icon)
    PrintView   vArrowIcon;
    @BindView(R.id.tree_node_icon)
    PrintView   vIcon;
    @BindView(R.id.tree_node_name)
    TextView    vNameText;

    public EmployeeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, Employee employee) {

        final View view = View.inflate(SkeletonUtil.getStyledContext(), R.layout.tree_node_item, null);

        ButterKnife.bind(this, view);

        // The node is marked selectable here, before the listener below starts setting its
        // selected state.
        node.setSelectable(true);
        vIndent.getLayoutParams().width = node.getLevel() * ViewUtil.dip2px(5.0F);
        vSelector.setVisibility(View.VISIBLE);
        // This also fires when a parent department's onCheck calls setChecked on this checkbox, so
        // a department-level check flows into each loaded employee node's selection.
        vSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setSelected(isChecked);
            }
        });
        // Employee nodes get no children, so an expand arrow would be meaningless.
        vArrowIcon.setVisibility(View.GONE);
        vIcon.setIconText(RuntimeContext.getString(R.string.ic_account_circle));
        vNameText.setText(employee.name);

        return view;
    }

}
