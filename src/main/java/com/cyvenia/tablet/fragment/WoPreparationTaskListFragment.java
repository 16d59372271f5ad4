/*
 * Shows a paginated, searchable list of work-order preparation tasks and lets the user record a
 * pick for one, either by tapping a row and confirming or by scanning a code. The list adapter is
 * built once and re-attached to each new view by loadData. loadData also wires pull-to-refresh
 * (top refreshes, bottom fetches more), the search term, and a total appended to the action bar
 * title. Both pick routes check the same permission and end in submitPickAction, which runs a
 * submit task, shows progress and, on success, reloads with the last submitted query. The view
 * binding in onViewCreated must run before loadData touches any view.
 */
package com.cyvenia.tablet.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.adapter.WoPreparationTaskListAdapter;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.model.WoPreparationTask;
import com.cyvenia.tablet.request.SubmitWoPreparationPickRecordTask;
import com.cyvenia.tablet.view.ViewUtil;
import com.mirovio.lib.java8.Consumer;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.NumberUtil;
import com.mirovio.skeleton.Constants;
import com.mirovio.skeleton.adapter.PaginalAdapter;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

@LoginNeeded
public class WoPreparationTaskListFragment extends Fragment implements AdapterView.OnItemClickListener,
                                                                        View.OnClickListener,
                                                                        FragmentKeyPressedListener {

    /**
     * Tag shared between onItemClick, which requests the dialog, and
     * WoPreparationTaskDialogController.prepareDialog, which builds it; both must use this same
     * value.
     */
    public static final String DIALOG_SUBMIT_CONFIRM  = "dialog_submit_confirm";

    @BindView(R.id.refresh)
    SwipyRefreshLayout            vRefresh;

    @BindView(R.id.list)
    ListView                      vList;

    @BindView(android.R.id.empty)
    FrameLayout                   vEmptyView;

    private Unbinder              unbinder;

    private WoPreparationTaskListAdapter mWoPreparationTaskListAdapter;

    private WoPreparationTaskDialogController mDialogController;

    /**
     * Last query submitted from the search view, kept on the fragment so a recreated view and the
     * reload after a successful pick use the same filter; null until a search is submitted.
     */
    private String mCachedQuery;

    private FragmentNavigator mNavigator;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The host activity must implement FragmentNavigator.FragmentNavigatorGetter, otherwise
        // this cast throws ClassCastException when the fragment is created.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();

        // Created once per fragment instance, so it outlives any recreation of the fragment's
        // view.
        mDialogController = new WoPreparationTaskDialogController(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Required for the framework to call onCreateOptionsMenu, which installs the search view
        // and the scan item.
        setHasOptionsMenu(true);

        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.title_wo_preparation);

        return inflater.inflate(R.layout.general_paginal_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        // Fills vList, vRefresh and vEmptyView; every view access below and in loadData depends on
        // this running first.
        unbinder = ButterKnife.bind(this, view);

        // While the adapter has no items the list shows vEmptyView in place of rows.
        vList.setEmptyView(vEmptyView);
        vList.setOnItemClickListener(this);
        vList.setBackground(null);

        vRefresh.setColorSchemeResources(R.color.white);
        vRefresh.setProgressBackgroundColor(R.color.bg_action_bar);

        // Loads with mCachedQuery so a view rebuilt after navigating back keeps the earlier
        // search.
        loadData(mCachedQuery);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu_search_and_scan, menu);

        SearchView vSearchView = (SearchView) (menu.findItem(R.id.menu_search).getActionView());

        vSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Stored before loading so later reloads, after view recreation or after a pick,
                // reuse this query.
                mCachedQuery = query;
                loadData(query);

                // Returning true marks the submit as handled by this listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Returning false leaves typing to the search view's default behaviour; the list
                // reloads only on submit.
                return false;
            }
        });
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Clears the bound view fields; a second unbind throws IllegalStateException, so this must
        // run once per onViewCreated.
        unbinder.unbind();
    }

    private void loadData(String query) {

        // The adapter is kept across view destruction and reused, so only its attachment to the
        // ListView and refresh view is renewed below.
        if( mWoPreparationTaskListAdapter == null ) {
            mWoPreparationTaskListAdapter = new WoPreparationTaskListAdapter();
        }

        // Re-attached on each call because onViewCreated may have produced a new ListView.
        vList.setAdapter(mWoPreparationTaskListAdapter);

        mWoPreparationTaskListAdapter.setRefreshView(vRefresh);
        // Swiping down at the top reloads from the first page; swiping up at the bottom appends
        // the next page.
        vRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                switch( direction ) {

                    case TOP:

                        mWoPreparationTaskListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
                        break;

                    case BOTTOM:

                        mWoPreparationTaskListAdapter.loadData(PaginalAdapter.LoadAction.FetchMore);
                        break;
                }
            }
        });

        mWoPreparationTaskListAdapter.setSearch(query);

        mWoPreparationTaskListAdapter.setTotalConsumer(new Consumer<Long>() {

            @Override
            public void consume(final Long total) {

                // The total can arrive after the fragment is gone, in which case the title is left
                // alone.
                if( ViewUtil.isFragmentDead(WoPreparationTaskListFragment.this) )
                    return;

                String title = SkeletonUtil.getSupportActionBar(WoPreparationTaskListFragment.this).getTitle().toString();
                SkeletonUtil.getSupportActionBar(WoPreparationTaskListFragment.this).setTitle(ViewUtil.appendTotal(title, total));
            }
        });

        // Starts from the first page with the search term set above.
        mWoPreparationTaskListAdapter.loadData(PaginalAdapter.LoadAction.Refresh);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch( item.getItemId() ) {

            case R.id.menu_scan_qrcode:

                // Same permission as onItemClick; without it the scan screen is never opened.
                if( !LoginState.getInstance().isPermissionGranted("AppInventory_Wo_Preparation_Task_Pick") ) {
                    ViewUtil.showToast(getActivity(), R.string.msg_no_permission);
                    return true;
                }

                Bundle args = new Bundle();
                args.putInt("int_barcode_type", 0);
                // Navigates by name with int_barcode_type set to 0; true is returned in both
                // branches, so this item never reaches the superclass.
                mNavigator.navigateTo("fragment_barcode_scan", args);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if( !LoginState.getInstance().isPermissionGranted("AppInventory_Wo_Preparation_Task_Pick") ) {
            ViewUtil.showToast(getActivity(), R.string.msg_no_permission);
            return;
        }

        // The position indexes the adapter's loaded rows; the row's serverId travels boxed as the
        // dialog's only argument, which prepareDialog casts back to Long.
        WoPreparationTask item = mWoPreparationTaskListAdapter.getItem(position);
        mDialogController.showDialog(DIALOG_SUBMIT_CONFIRM, item.serverId);
    }

    @Override
    public boolean onBackPressed() {

        // Back always goes to the navigator and true is returned, so nothing else handles it.
        mNavigator.goBack();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // No key is handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch( requestCode ) {

            case Constants.REQUEST_CODE_NAVIGATOR_RESULT:

                // Only an OK result carrying a string_barcode_scan_result extra is used; a
                // cancelled scan or a missing extra does nothing.
                if( resultCode == Activity.RESULT_OK && data != null && data.getExtras().containsKey("string_barcode_scan_result") ) {

                    String result = data.getExtras().getString("string_barcode_scan_result");

                    // Scanned codes must start with wpt_; any other code shows an error toast and
                    // nothing is submitted.
                    if( !result.startsWith("wpt_") ) {
                        String errorTips = "不是有效的备料任务";
                        ViewUtil.showToast(getActivity(), errorTips);
                        return;
                    }

                    // Example: "wpt_42" splits into "" and "42", so 42 is parsed as the task's
                    // server id.
                    long woPreparationTaskServerId = NumberUtil.parseLong(result.split("wpt_")[1]);

                    submitPickAction(woPreparationTaskServerId);
                }
                return;
        }
    }

    /**
     * Both the confirm dialog and the scan result end here; the task runs at once through
     * TaskManager and reports back only through the three listeners registered below.
     */
    private void submitPickAction(long woPreparationTaskServerId) {

        SubmitWoPreparationPickRecordTask action = new SubmitWoPreparationPickRecordTask(woPreparationTaskServerId);

        action.addStartListener(new TaskListener.TaskStartListener() {

            @Override
            public void onTaskStart() {

                mDialogController.showProgressDialog(getString(R.string.msg_loading));
            }
        });
        action.addFinishedListener(new TaskListener.TaskFinishedListener<Void>() {

            @Override
            public void onTaskFinished(Void result) {

                // Dismissed before the liveness check so the progress dialog closes even when the
                // fragment has since died.
                mDialogController.dismissProgressDialog();

                if( ViewUtil.isFragmentDead(WoPreparationTaskListFragment.this) )
                    return;

                ViewUtil.showToast(getActivity(), getString(R.string.msg_wo_preparation_task_picked));

                // Reloads from the first page with the last submitted query so the list reflects
                // the server after the pick.
                loadData(mCachedQuery);
            }
        });
        action.addFailedListener(new TaskListener.TaskFailedListener<Void>() {

            @Override
            public void onTaskFailed(Void value, TaskException e) {

                mDialogController.dismissProgressDialog();

                // On failure the list is not reloaded; the task's exception message is shown in an
                // alert instead.
                mDialogController.showAlertDialog(e.getMessage());
            }
        });

        TaskManager.runImmediately(action);
    }

    /**
     * Non-static inner class so its dialogs can call the fragment's getString and
     * submitPickAction.
     */
    public class WoPreparationTaskDialogController extends SimpleDialogController {

        WoPreparationTaskDialogController(Activity context) {

            super(context);
        }

        @Override
        public Dialog prepareDialog(String dialogTag, Object... args) {

            if( DIALOG_SUBMIT_CONFIRM.equals(dialogTag) ) {

                String msg = getString(R.string.msg_wo_preparation_task_picked_confirm);

                // args[0] must be a boxed Long; onItemClick supplies it from item.serverId.
                final long id = (Long) args[0];

                return getYesNoDialog(dialogTag, getString(R.string.label_confirm), msg, getString(R.string.label_yes), getString(R.string.label_cancel), true,
                        new DialogController.DialogActionHandler() {

                            @Override
                            public void onYes(DialogInterface dialog) {

                                // Confirming runs the same submit as a scanned code; cancelling
                                // submits nothing.
                                submitPickAction(id);
                            }
                        });
            }

            // Any other tag falls back to the base controller.
            return super.prepareDialog(dialogTag, args);
        }
    }
}
