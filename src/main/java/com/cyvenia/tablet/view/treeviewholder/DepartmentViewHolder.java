/*
 * Shows departments as nodes in a tree view and fills each one with employee nodes the first time
 * it is expanded. The static builders walk a list of TreeData depth-first and turn it into a
 * TreeNode hierarchy, giving each department its own DepartmentViewHolder. createNodeView inflates
 * and binds the row. toggle then swaps the arrow icon and, on expansion, either shows the checkbox
 * or starts a PullEmployeeTask whose result adds EmployeeViewHolder children under the same node.
 * A "loaded" key in the department's data map, together with the loading field, stops a second
 * fetch.
 */
package com.cyvenia.tablet.view.treeviewholder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Employee;
import com.cyvenia.tablet.model.TreeData;
import com.cyvenia.tablet.request.PullEmployeeTask;
import com.github.johnkil.print.PrintView;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.unnamed.b.atv.model.TreeNode;

import java.util.HashMap;
import java.util.List;

public class DepartmentViewHolder extends TreeNode.BaseNodeViewHolder<TreeData> {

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

    /**
     * True while a fetch started by toggle is running. Both the finished and failed listeners
     * clear it, so an expansion after a failure tries again.
     */
    private boolean loading;

    public DepartmentViewHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final TreeData department) {

        final View view = View.inflate(SkeletonUtil.getStyledContext(), R.layout.tree_node_item, null);

        ButterKnife.bind(this, view);

        // The indent grows by 5dp per tree level, so a level-2 node gets 10dp converted to pixels.
        vIndent.getLayoutParams().width = node.getLevel() * ViewUtil.dip2px(5.0F);
        vNameText.setText(department.text);
        vIcon.setIconText(RuntimeContext.getString(R.string.ic_group));

        return view;
    }

    @Override
    public void toggle(boolean expanded) {
        vArrowIcon.setIconText(context.getResources().getString(expanded ? R.string.ic_keyboard_arrow_down
                : R.string.ic_keyboard_arrow_right));

        if (expanded) {

            if (mNode.getValue() instanceof TreeData) {

                final TreeData department = (TreeData) mNode.getValue();

                // A "loaded" key means employee children were already added to this node, so only
                // the checkbox needs showing.
                if (department.data != null && department.data.containsKey("loaded")) {
                    vSelector.setVisibility(View.VISIBLE);
                } else if (!loading) {
                    // load the department's employees and add them as child nodes
                    loading = true;
                    PullEmployeeTask task = new PullEmployeeTask(department.id, Optional.empty());
                    task.addFinishedListener(new TaskListener.TaskFinishedListener<List<Employee>>() {
                        @Override
                        public void onTaskFinished(List<Employee> data) {
                            loading = false;
                            // If the task returns an empty list, this body never runs. The
                            // "loaded" flag and the checkbox then stay unset, and the next
                            // expansion fetches again.
                            for (Employee employee : data) {
                                vSelector.setVisibility(View.VISIBLE);
                                if (department.data == null) {
                                    department.data = new HashMap<>();
                                }
                                department.data.put("loaded", true);

                                getTreeView().addNode(mNode,
                                        new TreeNode(employee).setViewHolder(new EmployeeViewHolder(SkeletonUtil.getStyledContext())));
                            }

                        }
                    });
                    task.addFailedListener(new TaskListener.TaskFailedListener<List<Employee>>() {
                        @Override
                        public void onTaskFailed(List<Employee> data, TaskException e) {
                            loading = false;
                        }
                    });
                    TaskManager.runImmediately(task);
                }
            }
        }

        // Collapsing always hides the checkbox, whatever the load state.
        if (expanded == false) {
            vSelector.setVisibility(View.GONE);
        }

    }

    /**
     * Each top-level department becomes a direct child of a fresh root, and its subtree is built
     * recursively.
     */
    public static TreeNode generateDepartmentTree(List<TreeData> departmentList) {
        TreeNode root = TreeNode.root();
        for (TreeData department : departmentList) {
            root.addChild(generateDepartmentTreeNode(department));
        }
        return root;
    }

    public static TreeNode generateDepartmentTreeNode(TreeData department) {
        // When Checker.isEmpty reports no children, the node stays a leaf until employees are
        // fetched on expansion.
        TreeNode treeNode = new TreeNode(department).setViewHolder(new DepartmentViewHolder(SkeletonUtil.getStyledContext()));
        if (!Checker.isEmpty(department.children)) {
            for (TreeData child : department.children) {
                treeNode.addChild(generateDepartmentTreeNode(child));
            }
        }
        return treeNode;
    }

    @OnCheckedChanged(R.id.tree_node_selector)
    public void onCheck() {
        // select/unselect all children nodes
        for (int i = 0; i < getNodeItemsView().getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) getNodeItemsView().getChildAt(i).findViewById(R.id.tree_node_selector);
            checkBox.setChecked(vSelector.isChecked());
        }
    }

}
