/*
 * Hosts every screen of the tablet app as fragments inside one activity; a FragmentNavigator
 * manages the back stack and this class acts as its controller. The navigator gets a screen for a
 * tag from getFragment, then asks onFragmentWillShow whether to allow, redirect or stop it, based
 * on the LoginNeeded and CraftNeeded annotations and LoginState. Back and key presses go first to
 * the top fragment if it listens for them, then to the navigator. A local broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, runs the fundamental-data sync that
 * LoginState requests at login.
 */
package com.cyvenia.tablet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.annotation.CraftNeeded;
import com.cyvenia.tablet.annotation.LoginNeeded;
import com.cyvenia.tablet.fragment.AssembleScheduleFragment;
import com.cyvenia.tablet.fragment.BackDoorFragment;
import com.cyvenia.tablet.fragment.BarCodeScanFragment;
import com.cyvenia.tablet.fragment.BatchCompletionFormFragment;
import com.cyvenia.tablet.fragment.ColourFormulaFormFragment;
import com.cyvenia.tablet.fragment.CompletionFlowFormByContainerFragment;
import com.cyvenia.tablet.fragment.CompletionFlowFormByQtyFragment;
import com.cyvenia.tablet.fragment.CompletionFlowListFragment;
import com.cyvenia.tablet.fragment.CompletionFormFragment;
import com.cyvenia.tablet.fragment.EmployeeSelectionFragment;
import com.cyvenia.tablet.fragment.InvSheetFlowFormFragment;
import com.cyvenia.tablet.fragment.InvSheetFlowListFragment;
import com.cyvenia.tablet.fragment.InvStockTakingTaskFormFragment;
import com.cyvenia.tablet.fragment.InvStockTakingTaskListFragment;
import com.cyvenia.tablet.fragment.InventoryHomeFragment;
import com.cyvenia.tablet.fragment.LoginFragment;
import com.cyvenia.tablet.fragment.MatchColourItemFormFragment;
import com.cyvenia.tablet.fragment.MaterialUsageFormFragment;
import com.cyvenia.tablet.fragment.MyMaterialOtherUsageFragment;
import com.cyvenia.tablet.fragment.NGProductEditPhotoFragment;
import com.cyvenia.tablet.fragment.NGProductListFragment;
import com.cyvenia.tablet.fragment.ProducingFormFragment;
import com.cyvenia.tablet.fragment.ProducingFragment;
import com.cyvenia.tablet.fragment.ProducingHomeFragment;
import com.cyvenia.tablet.fragment.ProducingRecordListFragment;
import com.cyvenia.tablet.fragment.ProductInfoFragment;
import com.cyvenia.tablet.fragment.QcHomeFragment;
import com.cyvenia.tablet.fragment.QcInspectFormFragment;
import com.cyvenia.tablet.fragment.QcInspectProducingListFragment;
import com.cyvenia.tablet.fragment.QcInspectRecordListFragment;
import com.cyvenia.tablet.fragment.StartFragment;
import com.cyvenia.tablet.fragment.WoPreparationTaskListFragment;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.request.SyncFundamentalDataTask;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.task.TaskException;
import com.mirovio.lib.task.TaskListener;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.UnHandledException;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentController;
import com.mirovio.skeleton.controller.FragmentKeyPressedListener;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.updater.VersionUpdater;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

/** The main activity of the application. */
public class MainActivity extends AppCompatActivity implements FragmentController, FragmentNavigator.FragmentNavigatorGetter {

    /**
     * Owns the fragment stack; it is created in onCreate before any navigation, and the other
     * callbacks use it without a null check.
     */
    private FragmentNavigator mNavigator;
    /**
     * Shows the progress dialog during a forced data sync.
     */
    private SimpleDialogController mSimpleDialogController;
    /**
     * Kept so onDestroy can unregister the same instance that was registered.
     */
    private SyncFundamentalDataReceiver mSyncReceiver;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.no_tabs_frame);

        mNavigator = new FragmentNavigator(this);
        // The start screen is the first fragment and the stack root, so the up arrow stays hidden
        // there.
        mNavigator.navigateTo("fragment_start");

        mSimpleDialogController = new SimpleDialogController(this);

        // The update URL is set before the check runs and follows the current ServerInfo
        // environment.
        VersionUpdater.getInstance().setUpdateSiteUrl(ServerInfo.getUpdateServerUrl());
        VersionUpdater.getInstance().bindToActivity(this);
        VersionUpdater.getInstance().checkUpdate(true);

        mSyncReceiver = new SyncFundamentalDataReceiver();
        // The registration stays in force until onDestroy, so sync requests are handled even while
        // the activity is not in front.
        mSyncReceiver.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(RuntimeContext.getApplication()).unregisterReceiver(mSyncReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The navigator gets the first chance; the default up handling runs only when it cannot go
        // back.
        return mNavigator.goBack() || super.onSupportNavigateUp();
    }

    @Override
    public FragmentNavigator getFragmentNavigator() {
        return mNavigator;
    }

    @Override
    public Fragment getFragment(String tag) {
        Fragment fragment;
        if ("fragment_start".equals(tag)) {
            fragment = new StartFragment();
        } else if ("fragment_login".equals(tag)) {
            fragment = new LoginFragment();
        } else if ("fragment_qc_home".equals(tag)) {
            fragment = new QcHomeFragment();
        } else if ("fragment_producing".equals(tag)) {
            fragment = new ProducingFragment();
        } else if ("fragment_qc_inspect_form".equals(tag)) {
            fragment = new QcInspectFormFragment();
        } else if ("fragment_qc_inspect_list".equals(tag)) {
            fragment = new QcInspectRecordListFragment();
        } else if ("fragment_qc_inspect_producing_list".equals(tag)) {
            fragment = new QcInspectProducingListFragment();
        } else if ("fragment_back_door".equals(tag)) {
            fragment = new BackDoorFragment();
        } else if ("fragment_producing_home".equals(tag)) {
            fragment = new ProducingHomeFragment();
        } else if ("fragment_producing_list".equals(tag)) {
            fragment = new ProducingRecordListFragment();
        } else if ("fragment_producing_form".equals(tag)) {
            fragment = new ProducingFormFragment();
        } else if ("fragment_completion_form".equals(tag)) {
            fragment = new CompletionFormFragment();
        } else if ("fragment_batch_completion_form".equals(tag)) {
            fragment = new BatchCompletionFormFragment();
        } else if ("fragment_employee_selection".equals(tag)) {
            fragment = new EmployeeSelectionFragment();
        } else if ("fragment_ng_product_list".equals(tag)) {
            fragment = new NGProductListFragment();
        } else if ("fragment_ng_product_edit_photo".equals(tag)) {
            fragment = new NGProductEditPhotoFragment();
        } else if ("fragment_inventory_home".equals(tag)) {
            fragment = new InventoryHomeFragment();
        } else if ("fragment_completion_stock_in_receipt_list".equals(tag)) {
            fragment = new CompletionFlowListFragment();
        } else if ("fragment_completion_flow_by_qty".equals(tag)) {
            fragment = new CompletionFlowFormByQtyFragment();
        } else if ("fragment_completion_flow_by_container".equals(tag)) {
            fragment = new CompletionFlowFormByContainerFragment();
        } else if ("fragment_material_usage_form".equals(tag)) {
            fragment = new MaterialUsageFormFragment();
        } else if ("fragment_my_material_other_usage_records".equals(tag)) {
            fragment = new MyMaterialOtherUsageFragment();
        } else if ("fragment_inv_sheet_flow_list".equals(tag)) {
            fragment = new InvSheetFlowListFragment();
        } else if ("fragment_inv_sheet_flow_form".equals(tag)) {
            fragment = new InvSheetFlowFormFragment();
        } else if ("fragment_ng_product_info".equals(tag)) {
            fragment = new ProductInfoFragment();
        } else if ("fragment_inv_stock_taking_task_list".equals(tag)) {
            fragment = new InvStockTakingTaskListFragment();
        } else if ("fragment_inv_stock_taking_task_form".equals(tag)) {
            fragment = new InvStockTakingTaskFormFragment();
        } else if ("fragment_assemble_schedule_list".equals(tag)) {
            fragment = new AssembleScheduleFragment();
        } else if ("fragment_match_colour_item_form".equals(tag)) {
            fragment = new MatchColourItemFormFragment();
        } else if ("fragment_colour_formula_form".equals(tag)) {
            fragment = new ColourFormulaFormFragment();
        } else if ("fragment_wo_preparation".equals(tag)) {
            fragment = new WoPreparationTaskListFragment();
        } else if ("fragment_barcode_scan".equals(tag)) {
            fragment = new BarCodeScanFragment();
        } else {
            throw new UnHandledException("Unknown fragment tag '" + tag + "'is request.");
        }

        return fragment;
    }

    @Override
    public InterceptionResult onFragmentWillShow(String tag, Fragment fragment, Bundle args) {
        // If a login-only screen is requested while logged out, the method navigates to the login
        // screen and returns Insert.
        if (fragment.getClass().getAnnotation(LoginNeeded.class) != null) {
            if (!LoginState.getInstance().hasLoggedIn()) {
                mNavigator.navigateTo("fragment_login");
                return InterceptionResult.Insert;
            }
        }

        // The craft is looked up for every fragment, but only CraftNeeded screens use it. A null
        // craft, or one whose dictKey is "-1", shows a toast and returns Interrupted. The login
        // check runs first, so a logged-out user is sent to login before any craft check.
        Dictionary craft = LoginState.getInstance().getCraft();
        if (fragment.getClass().getAnnotation(CraftNeeded.class) != null &&
                (craft == null || "-1".equals(craft.dictKey))) {
            ViewUtil.showToast(getActivity(), R.string.msg_no_craft_permission);
            return InterceptionResult.Interrupted;
        }

        return InterceptionResult.Through;
    }

    @Override
    public void onFragmentShown(String tag, Fragment fragment) {
        // The up arrow shows only when the current fragment is not the stack root.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!mNavigator.currentOnRoot());
    }

    @Override
    public void onGoBack(String tag, int numGoBack) {
        // Applies the same up-arrow rule after going back, and also hides the keyboard so it does
        // not stay open over the previous screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!mNavigator.currentOnRoot());
        ViewUtil.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // The top fragment can consume the back press; if it doesn't, the navigator pops a screen.
        // The activity's default back handling, which normally finishes it, runs only when the
        // navigator cannot go back.
        boolean handled = false;
        Fragment frag = mNavigator.getTopFragment();
        if (frag != null && frag instanceof FragmentKeyPressedListener) {
            FragmentKeyPressedListener kplFrag = (FragmentKeyPressedListener) frag;
            handled = kplFrag.onBackPressed();
        }

        if (!handled && !mNavigator.goBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key presses reach the top fragment first; if it returns false, the default activity
        // handling runs.
        Fragment frag = mNavigator.getTopFragment();
        if (frag != null && frag instanceof FragmentKeyPressedListener) {
            FragmentKeyPressedListener kplFrag = (FragmentKeyPressedListener) frag;
            if (kplFrag.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public FragmentActivity getActivity() {
        return MainActivity.this;
    }




    /**
     * Runs the fundamental-data sync in response to the request LoginState broadcasts after login.
     */
    public class SyncFundamentalDataReceiver extends BroadcastReceiver {
        public void register() {
            IntentFilter IntentFilter = new IntentFilter();
            IntentFilter.addAction("event_req_sync_fundamental_data");
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .registerReceiver(this, IntentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("event_req_sync_fundamental_data".equals(intent.getAction())) {
                // The extra defaults to false, so requests without it sync silently; login sets it
                // to true.
                boolean forceWaitingDialog = intent.getBooleanExtra("bool_force_waiting", false);

                // Requests that arrive while logged out are dropped before any task is created.
                if (!LoginState.getInstance().hasLoggedIn()) {
                    return;
                }

                SyncFundamentalDataTask task = new SyncFundamentalDataTask();
                // Only a forced request gets listeners: a progress dialog on start, then dismissal
                // and a success or failure toast. Without them the task runs with no visible
                // feedback.
                if (forceWaitingDialog) {
                    task.addStartListener(new TaskListener.TaskStartListener() {
                        @Override
                        public void onTaskStart() {
                            mSimpleDialogController.showProgressDialog(getString(R.string.msg_sync_data));
                        }
                    });

                    task.addFinishedListener(new TaskListener.TaskFinishedListener<SyncFundamentalDataTask.ResultPO>() {
                        @Override
                        public void onTaskFinished(SyncFundamentalDataTask.ResultPO result) {
                            mSimpleDialogController.dismissProgressDialog();
                            ViewUtil.showToast(MainActivity.this, getString(R.string.msg_sync_data_succeeded));
                        }
                    });

                    task.addFailedListener(new TaskListener.TaskFailedListener<SyncFundamentalDataTask.ResultPO>() {
                        @Override
                        public void onTaskFailed(SyncFundamentalDataTask.ResultPO result, TaskException error) {
                            mSimpleDialogController.dismissProgressDialog();
                            ViewUtil.showToast(MainActivity.this, getString(R.string.msg_sync_data_failed));
                        }
                    });
                }

                // Hands the task to TaskManager to run immediately; any listeners added above are
                // attached before it starts.
                TaskManager.runImmediately(task);
            }
        }
    }
}
