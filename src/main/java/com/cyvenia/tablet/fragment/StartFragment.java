/*
 * Runs the home screen: it shows the login state, a welcome line and module buttons, and routes
 * taps to other screens through the activity's FragmentNavigator. onViewCreated binds the views
 * and shows either the welcome text or an init message, depending on whether App has finished
 * initialising. It then registers an InitWaiter that refreshes the text, button visibility and
 * options menu on init, login, logout and data-sync broadcasts; onDestroyView unregisters it
 * before unbinding. onResume first requests the runtime permissions, then sends a user who is not
 * logged in to the login screen, and two flags keep each step from repeating on later resumes.
 */
package com.cyvenia.tablet.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.cyvenia.tablet.App;
import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.view.HomeSettingView;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.util.IntentUtil;
import com.mirovio.lib.util.ViewUtil;
import com.mirovio.skeleton.controller.FragmentNavigator;
import com.mirovio.skeleton.util.SkeletonUtil;
import com.mirovio.skeleton.view.dialog.DialogController;
import com.mirovio.skeleton.view.dialog.SimpleDialogController;

public class StartFragment extends Fragment implements View.OnClickListener {

    /**
     * Checked one by one in isAllPermissionGranted and requested as a single batch from onResume;
     * if any one of them is denied, onRequestPermissionsResult closes the activity.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[] {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.WAKE_LOCK,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.CAMERA,
        Manifest.permission.READ_MEDIA_IMAGES,
    };

    /**
     * Matched in onRequestPermissionsResult so that results belonging to other requests are
     * ignored.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 2457;

    /**
     * Dialog id shared by onClick, which shows the dialog, and
     * StartDialogController.prepareDialog, which builds it.
     */
    private static final String
        DIALOG_SETTINGS                 = "dialog_settings";

    @BindView(R.id.text_state) TextView vStateText;
    @BindView(R.id.group_state) ViewGroup vStateGroup;
    @BindView(R.id.text_welcome) TextView vWelcomeText;
    @BindView(R.id.btn_inspect) ImageView vInspectBtn;
    @BindView(R.id.btn_producing) ImageView vProducingBtn;
    @BindView(R.id.btn_inventory) ImageView vInventoryBtn;
    @BindView(R.id.btn_product_photo) ImageView vProductPhotoBtn;
    @BindView(R.id.btn_ats_site) ImageView vAtsSiteBtn;
    @BindView(R.id.text_set) TextView vSetBtn;
    @BindView(R.id.text_version) TextView vVersionText;

    /**
     * Returned by ButterKnife.bind in onViewCreated and released in onDestroyView, after which the
     * bound view fields are null.
     */
    private Unbinder unbinder;
    private FragmentNavigator mNavigator;
    private StartDialogController mDialogController;
    private InitWaiter mInitWaiter;

    /**
     * Set once the permission request has been issued, so onResume, which runs again after the
     * system prompt closes, requests at most once per fragment instance.
     */
    private boolean mPermissionChecked;
    /**
     * Set when the automatic redirect to login happens, from either onResume or the permission
     * result, so it fires once per instance; later visits to login come only from button taps.
     */
    private boolean mLoginDialogShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement FragmentNavigatorGetter, otherwise this cast throws
        // ClassCastException.
        mNavigator = ((FragmentNavigator.FragmentNavigatorGetter) getActivity()).getFragmentNavigator();
        mDialogController = new StartDialogController(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Enables the options menu, whose items come from onCreateOptionsMenu and whose logout
        // visibility comes from onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        SkeletonUtil.getSupportActionBar(this).setTitle(R.string.app_name);
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        vInspectBtn.setOnClickListener(this);
        vProducingBtn.setOnClickListener(this);
        vProductPhotoBtn.setOnClickListener(this);
        vInventoryBtn.setOnClickListener(this);
        vAtsSiteBtn.setOnClickListener(this);
        // A plain tap on the state group opens the settings dialog in onClick; its long press is
        // attached separately through @OnLongClick.
        vStateGroup.setClickable(true);
        vStateGroup.setOnClickListener(this);
        vVersionText.setText("v" + RuntimeContext.getVersionName() + " - build " + RuntimeContext.getVersionCode());

        SpannableString spanString = new SpannableString(getString(R.string.label_setting));
        // The span runs from index 0 to the full length, so the whole settings label is
        // underlined.
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        vSetBtn.setText(spanString);

        // If App is not initialised yet, a placeholder message stays until the
        // event_init_completed broadcast reaches InitWaiter, which writes the real welcome text.
        if (((App) RuntimeContext.getApplication()).isInited()) {
            updateWelcomeText();
        } else {
            onLoading();
        }
        // A new receiver is registered on every view creation and removed in onDestroyView, so its
        // lifetime matches the view's.
        mInitWaiter = new InitWaiter();
        mInitWaiter.register();
        updateViewVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the field after unregistering keeps a repeated call from unregistering the same
        // receiver twice.
        if (mInitWaiter != null) {
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                .unregisterReceiver(mInitWaiter);
            mInitWaiter = null;
        }
        // The receiver is removed first; unbinding then nulls the view fields that its callback
        // writes to.
        unbinder.unbind();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_start, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Logout is offered only to a logged-in user; InitWaiter calls invalidateOptionsMenu so
        // this runs again after login or logout events.
        menu.findItem(R.id.menu_logout).setVisible(LoginState.getInstance().hasLoggedIn());
    }

    /**
     * Shows or hides each module's parent container rather than the button itself. Inspect appears
     * if any of six QC permissions is granted, Producing if any of six producing permissions is,
     * and Product Photo only with AppProductPhoto_Edit. The Inventory and ATS site buttons are not
     * touched and keep their layout visibility. Runs on view creation and on every InitWaiter
     * broadcast.
     */
    public void updateViewVisibility() {
        // Inspect
        if (
            LoginState.getInstance().isPermissionGranted("AppQc_Create_Inspect_Record") ||
            LoginState.getInstance().isPermissionGranted("AppQc_Completion_Stock_In_Receive") ||
            LoginState.getInstance().isPermissionGranted("AppQc_Completion_Stock_In_Checking") ||
            LoginState.getInstance().isPermissionGranted("AppQc_Dispose_NG_Inspect_Records") ||
            LoginState.getInstance().isPermissionGranted("AppQc_Recheck_NG_Inspect_Records") ||
            LoginState.getInstance().isPermissionGranted("AppQc_View_My_Inspect_Records")

        ) {
            ((View)vInspectBtn.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View)vInspectBtn.getParent()).setVisibility(View.GONE);
        }

        // Producing
        if (
            LoginState.getInstance().isPermissionGranted("AppProducing_Create") ||
            LoginState.getInstance().isPermissionGranted("AppProducing_Root_Completion") ||
            LoginState.getInstance().isPermissionGranted("AppProducing_Processing_Task_Completion") ||
            LoginState.getInstance().isPermissionGranted("AppProducing_Completion_Qa_Rejection") ||
            LoginState.getInstance().isPermissionGranted("AppProducing_Completion_Stock_In_Confirmation") ||
            LoginState.getInstance().isPermissionGranted("AppProducing_Material_Usage_Record_Others")
        ) {
            ((View)vProducingBtn.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View)vProducingBtn.getParent()).setVisibility(View.GONE);
        }

        // Product Photo
        if (LoginState.getInstance().isPermissionGranted("AppProductPhoto_Edit")) {
            ((View)vProductPhotoBtn.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View)vProductPhotoBtn.getParent()).setVisibility(View.GONE);
        }
    }

    private void onLoading() {
        vWelcomeText.setText(R.string.msg_init);
    }
    /**
     * For a logged-in user in a non-PROD environment, the welcome message is followed by " (" +
     * the env enum's toString() + ")"; in PROD nothing is appended. A logged-out user gets
     * msg_not_login instead. The state text is updated in every case.
     */
    private void updateWelcomeText() {
        vWelcomeText.setText(LoginState.getInstance().hasLoggedIn() ?
            getString(R.string.msg_welcome, LoginState.getInstance().getName()) +
            ((ServerInfo.sCurrentEnv != ServerInfo.EnvInfo.PROD ) ?
                (" (" + ServerInfo.sCurrentEnv.toString() + ")") : "") :
            getString(R.string.msg_not_login));
        vStateText.setText(LoginState.getInstance().getUserStateText());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions come first. On the first resume with a permission missing, the request is
        // made and the flag is set; the login redirect then happens in onRequestPermissionsResult.
        // If everything is already granted, this else branch does the redirect.
        if (!isAllPermissionGranted() && !mPermissionChecked) {
            requestPermissions(REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
            mPermissionChecked = true;
        } else if (!LoginState.getInstance().hasLoggedIn() && !mLoginDialogShown) {
            mNavigator.navigateTo("fragment_login");
            mLoginDialogShown = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // A single non-granted result ends the app. An empty grantResults array, as when the
            // request is interrupted, passes the loop and falls through to the login redirect.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // Finishes the activity and shows a toast saying the required permissions were
                    // not granted and the app must be restarted.
                    getActivity().finish();
                    ViewUtil.showToast(getActivity(),
                        "权限不足, 应用无法启动. 请重启应用并授予相应权限.");
                    return;
                }
            }
            if (!LoginState.getInstance().hasLoggedIn() && !mLoginDialogShown) {
                mNavigator.navigateTo("fragment_login");
                mLoginDialogShown = true;
            }
        }
    }

    public boolean isAllPermissionGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            // Returns false at the first permission that is not granted, so true means every entry
            // in REQUIRED_PERMISSIONS is held.
            if (ContextCompat.checkSelfPermission(getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_logout:
            LoginState.getInstance().logout();
            // Refreshes the welcome and state text immediately after logging out.
            updateWelcomeText();
            return true;
        case R.id.menu_system_setting:
            getActivity().startActivity(IntentUtil.getSettingIntent());
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The login check comes before the view match, so every tap, including one on the state
        // group, leads to login while logged out.
        if (!LoginState.getInstance().hasLoggedIn()) {
            mNavigator.navigateTo("fragment_login");
        } else if (v == vInspectBtn) {
            mNavigator.navigateTo("fragment_qc_home");
        } else if (v == vProducingBtn) {
            mNavigator.navigateTo("fragment_producing_home");
        } else if (v == vInventoryBtn) {
            mNavigator.navigateTo("fragment_inventory_home");
        } else if (v == vProductPhotoBtn) {
            // Checked again on tap, even though the button's container is hidden without this
            // permission.
            if (LoginState.getInstance().isPermissionGranted("AppProductPhoto_Edit")) {
                // The list screen receives the target fragment name under string_selection_for and
                // a true flag under bool_photo_need_update_only.
                Bundle args = new Bundle();
                args.putString("string_selection_for",
                        "fragment_ng_product_edit_photo");
                args.putBoolean("bool_photo_need_update_only", true);
                mNavigator.navigateTo("fragment_ng_product_list", args);
            } else {
                ViewUtil.showToast(getActivity(), R.string.msg_no_permission);
            }
        } else if (v == vAtsSiteBtn) {
            // Opens the web server URL from ServerInfo in a browser activity.
            getActivity().startActivity(
                IntentUtil.getBrowserIntent(ServerInfo.getWebServerUrl()));
        } else if (v == vStateGroup) {
            mDialogController.showDialog(DIALOG_SETTINGS);
        }
    }

    /**
     * Bound to a long press on the state group; returning true consumes the press, so the normal
     * click that opens settings does not also fire.
     */
    @OnLongClick(R.id.group_state)
    public boolean goToBackDoor() {
        mNavigator.navigateTo("fragment_back_door");
        return true;
    }

    /**
     * Builds dialogs by id; only DIALOG_SETTINGS is built here, and every other id goes to
     * SimpleDialogController.
     */
    private class StartDialogController extends SimpleDialogController {

        StartDialogController(Activity activity) {
            super(activity);
        }

        @Override
        public Dialog prepareDialog(String id, Object... args) {
            if (DIALOG_SETTINGS.equals(id)) {
                // A fresh HomeSettingView is created each time the dialog is prepared and filled
                // by bindDataToView.
                final HomeSettingView settingView = new HomeSettingView(SkeletonUtil.getStyledContext());
                settingView.bindDataToView();
                AlertDialog dialog = generateAlertDialog(
                    getString(R.string.label_setting),
                    null,
                    getString(R.string.label_close),
                    null,
                    null,
                    false);
                dialog.setView(settingView);
                // In onYes, if the setting view reports no region checked, the saved
                // string_set_region_ids preference is removed; the welcome text is then refreshed.
                setDialogCallbacks(DIALOG_SETTINGS, new DialogController.DialogActionHandler() {
                    @Override
                    public void onYes(DialogInterface dialog) {
                        if (settingView.isAllRegionUnchecked()) {
                            LoginState.getInstance().getUserPreferences().edit()
                                .remove("string_set_region_ids").apply();
                        }
                        updateWelcomeText();
                    }
                });
                return dialog;
            } else {
                return super.prepareDialog(id, args);
            }
        }
    }

    public class InitWaiter extends BroadcastReceiver {

        /**
         * Listens on LocalBroadcastManager for four actions; each registration must be paired with
         * the unregisterReceiver call in onDestroyView.
         */
        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction("event_init_completed");
            filter.addAction("event_user_login");
            filter.addAction("event_user_logout");
            filter.addAction("event_sync_fundamental_data_done");
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                .registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the refresh when ViewUtil reports the fragment dead, so a late broadcast does
            // not touch views or call getActivity after teardown.
            if (ViewUtil.isFragmentDead(StartFragment.this)) {
                return;
            }
            updateWelcomeText();
            updateViewVisibility();
            // Makes onPrepareOptionsMenu run again so the logout item follows the new login state.
            getActivity().invalidateOptionsMenu();
        }
    }
}
