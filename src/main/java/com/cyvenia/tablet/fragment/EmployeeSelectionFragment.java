/*
 * Shows a department tree whose employee nodes can be ticked, then sends the chosen employees back
 * to the previous screen. onCreate takes the navigator from the host activity. onViewCreated
 * either redraws a tree root it already holds or starts a PullDepartmentTask, whose finished
 * listener builds the root and draws it only while the view is still bound. The root and tree view
 * are fields that outlive onDestroyView, so coming back to the fragment reuses the loaded data
 * without a new request. The select menu item gathers the ticked nodes into a serializable list
 * and passes it to goBack.
 */
package com.cyvenia.tablet.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Employee;
import com.cyvenia.tablet.model.TreeData;
import com.cyvenia.tablet.request.PullDepartmentTask;
import com.cyvenia.tablet.view.treeviewholder.DepartmentViewHolder;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmployeeSelectionFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.container) FrameLayout vContainer;

    private FragmentNavigator mNavigator;
    private SimpleDialogController mSimpleDialogController;
    private TreeNode mTreeRoot;
    private AndroidTreeView mTreeView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentNavigatorGetter; any other activity makes this
        // cast throw ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter)getActivity()).getFragmentNavigator();
        mSimpleDialogController = new SimpleDialogController(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_employee_selection);
        return inflater.inflate(R.layout.fragment_employee_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // mTreeRoot is kept across view destruction, so a recreated view rebuilds the tree from
        // memory; only the first view creation, or one after a failed load, triggers a network
        // load.
        if (mTreeRoot != null)
            setupDepartmentViews(mTreeRoot);
        else
            loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind nulls vContainer, which the task's finished listener checks before
        // touching the view.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_employee_select, menu);
    }

    private void loadData() {
        PullDepartmentTask task = new PullDepartmentTask(Optional.of("belong"), Optional.empty());
        task.addStartListener(new TaskListener.TaskStartListener() {
            @Override
            public void onTaskStart() {
                mSimpleDialogController.showProgressDialog(getString(R.string.msg_loading));
            }
        });
        task.addFinishedListener(new TaskListener.TaskFinishedListener<List<TreeData>>() {
            @Override
            public void onTaskFinished(List<TreeData> result) {
                mTreeRoot = DepartmentViewHolder.generateDepartmentTree(result);
                // The task can finish after the view is gone; vContainer is then null, so only the
                // root is stored and the next onViewCreated draws it.
                if (vContainer != null)
                    setupDepartmentViews(mTreeRoot);
                // The progress dialog is dismissed on both the finished and the failed path, so it
                // never stays open after the task ends.
                mSimpleDialogController.dismissProgressDialog();
            }
        });
        task.addFailedListener(new TaskListener.TaskFailedListener<List<TreeData>>() {
            @Override
            public void onTaskFailed(List<TreeData> result, TaskException e) {
                // The application context is used, so the toast does not depend on the fragment
                // still being attached to an activity.
                Toast.makeText(RuntimeContext.getApplication(), e.getMessage(), Toast.LENGTH_SHORT)
                .show();
                mSimpleDialogController.dismissProgressDialog();
            }
        });
        TaskManager.runImmediately(task);
    }

    private void setupDepartmentViews(TreeNode root) {
        // Clearing first keeps a second call from stacking a new tree view on top of an old one.
        vContainer.removeAllViews();
        mTreeView = new AndroidTreeView(getActivity(), root);
        mTreeView.setDefaultAnimation(true);
        // Selection mode is what lets getSelected in onOptionsItemSelected return the ticked
        // nodes.
        mTreeView.setSelectionModeEnabled(true);
        vContainer.addView(mTreeView.getView());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_select) {
            Bundle extras = new Bundle();
            if (mTreeView != null) {
                List<TreeNode> selectedList = mTreeView.getSelected();
                List<Employee> resultList = new ArrayList<>();
                for (TreeNode node : selectedList) {
                    // Only nodes whose parent is expanded are kept; an employee ticked under a
                    // department that was later collapsed is left out, and each kept node's value
                    // is cast to Employee.
                    if (node.getParent().isExpanded())
                        resultList.add((Employee)node.getValue());
                }
                // When no tree view was ever built (load failed or still running), goBack receives
                // an empty bundle without this key.
                extras.putSerializable("obj_selected_employees", (Serializable)resultList);
            }
            mNavigator.goBack(extras);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
