/*
 * Drives the start screen through a logged-out start, login, logout, the runtime permission
 * request, the state settings dialog, the system-settings menu, the site tile and the long-press
 * back door. It checks visible texts, tile visibility, stored preferences and started intents.
 * Every test uses the activity and the navigation, login and craft helpers of AppTestBase. The
 * text helper reads from whatever fragment is on top at the moment, so each check follows a
 * settle() after the navigation it depends on.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.ServerInfo;
import com.cyvenia.tablet.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class StartFragmentTest extends AppTestBase {

    /**
     * Looks up the view with this id in the fragment now on top and returns its text; the cast
     * throws if that view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) find(top(), id)).getText().toString();
    }

    /**
     * Cancelling the login dialog that opens on a logged-out start leaves the start screen with
     * the not-logged-in message and the version line. The inventory tile is tapped before login()
     * runs. After login, the welcome line names the user and the LOCAL environment, and the tiles
     * follow that account's permissions.
     */
    @Test
    public void loggedOutStartOpensLoginAndLoginShowsTilesByPermission() throws Exception {
        settle();
        assertTrue(top() instanceof LoginFragment);
        ((LoginFragment) top()).getDialog().cancel();
        settle();
        assertEquals(activity.getString(R.string.msg_not_login), text(R.id.text_welcome));
        assertEquals("v1.0 - build 1", text(R.id.text_version));
        find(top(), R.id.btn_inventory).performClick();
        settle();
        login("qc", "qc123");
        StartFragment start = (StartFragment) top();
        assertEquals("欢迎, 王质检 (LOCAL)", text(R.id.text_welcome));
        // Visibility is read from the tile's parent view, not from the button itself.
        assertEquals(View.VISIBLE, ((View) find(start, R.id.btn_inspect).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) find(start, R.id.btn_product_photo).getParent()).getVisibility());
        // The chosen craft must then appear in the state line after the 工艺部门: label.
        chooseCraft("注塑");
        assertTrue(((TextView) find(start, R.id.text_state)).getText().toString().contains("工艺部门:注塑"));
    }

    @Test
    public void missingPermissionIsRequestedAndDenialClosesTheApp() throws Exception {
        // Only CAMERA is denied for the application, and it is denied before the activity below is
        // built, so its startup sees the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ShadowActivity.PermissionsRequest request = shadowOf(second).getLastRequestedPermission();
        // Even with a single permission missing, the whole REQUIRED_PERMISSIONS array is
        // requested, and no login dialog opens while the request is pending.
        assertArrayEquals(StartFragment.REQUIRED_PERMISSIONS, request.requestedPermissions);
        assertFalse(second.getFragmentNavigator().getTopFragment() instanceof LoginFragment);
        // A new int array is all 0, which is PERMISSION_GRANTED, so index 7 is the only denial;
        // the array must have at least eight entries or the assignment throws
        // ArrayIndexOutOfBoundsException.
        int[] results = new int[request.requestedPermissions.length];
        results[7] = PackageManager.PERMISSION_DENIED;
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
        // That one denied entry is enough for the activity to finish and toast the
        // insufficient-permissions message.
        assertTrue(second.isFinishing());
        assertEquals("权限不足, 应用无法启动. 请重启应用并授予相应权限.", lastToast());
    }

    @Test
    public void logoutFromMenuClearsTheSession() throws Exception {
        login("qc", "qc123");
        ((StartFragment) top()).onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        settle();
        // The logout menu item resets the welcome and state lines, hides the inspection row and
        // clears the login flag.
        assertEquals(activity.getString(R.string.msg_not_login), text(R.id.text_welcome));
        assertEquals("", text(R.id.text_state));
        assertEquals(View.GONE, ((View) find(top(), R.id.btn_inspect).getParent()).getVisibility());
        assertFalse(LoginState.getInstance().hasLoggedIn());
        // The credential is read from the preferences file named after the account, qc, and the
        // sync machine hash from the global preferences; both must be gone.
        assertNull(activity.getSharedPreferences("qc", 0).getString("string_logged_in_account_credential", null));
        assertNull(LoginState.getGlobalPreferences().getString("string_sync_machine_hash", null));
    }

    @Test
    public void settingsDialogSavesCraftAndRegions() throws Exception {
        login("qc", "qc123");
        chooseCraft("装配");
        AlertDialog dialog = openSettings();
        // The craft spinner opens preset to the craft chosen before the dialog.
        assertEquals("装配", ((TextView) ((Spinner) dialog.findViewById(R.id.input_craft)).getSelectedView()).getText());
        CheckBox region = (CheckBox) ((ViewGroup) dialog.findViewById(R.id.group_region_options)).getChildAt(0);
        // Ticking the first region and pressing OK stores the id set {"301"}, so that first
        // checkbox stands for region 301, shown as 一厂区.
        region.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("工艺部门:装配  区域:一厂区", text(R.id.text_state));
        SharedPreferences prefs = LoginState.getInstance().getUserPreferences();
        assertEquals(Collections.singleton("301"), prefs.getStringSet("string_set_region_ids", null));
        // The craft is stored by its serverId, not by its name.
        assertEquals(LoginState.getInstance().getCraft().serverId, prefs.getLong("long_select_craft_dict_id", 0));

        dialog = openSettings();
        ((CheckBox) ((ViewGroup) dialog.findViewById(R.id.group_region_options)).getChildAt(0)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Unticking the only region shows 所有区域 and removes the key altogether rather than storing
        // an empty set.
        assertEquals("工艺部门:装配  所有区域", text(R.id.text_state));
        assertFalse(prefs.contains("string_set_region_ids"));
    }

    /**
     * A plain click on the state group opens the settings dialog. The latest dialog Robolectric
     * recorded is returned, so nothing else may open a dialog in between.
     */
    private AlertDialog openSettings() throws Exception {
        find(top(), R.id.group_state).performClick();
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void systemSettingsMenuAndSiteTileStartTheirIntents() throws Exception {
        login("qc", "qc123");
        ((StartFragment) top()).onOptionsItemSelected(new RoboMenuItem(R.id.menu_system_setting));
        // getNextStartedActivity hands out started intents in start order, so the next call gets
        // the site tile's intent.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        find(top(), R.id.btn_ats_site).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The site tile opens the LOCAL environment's main server address.
        assertEquals("http://localhost:18080", site.getDataString());
    }

    @Test
    public void longPressOnStateOpensBackDoorThatSwitchesTheServer() throws Exception {
        settle();
        ((LoginFragment) top()).getDialog().cancel();
        settle();
        // A long press on the same group that a click turns into the settings dialog opens the
        // back door instead.
        find(top(), R.id.group_state).performLongClick();
        settle();
        assertTrue(top() instanceof BackDoorFragment);
        Spinner env = (Spinner) find(top(), R.id.input_server_env);
        assertEquals(ServerInfo.EnvInfo.LOCAL, env.getSelectedItem());
        assertEquals("http://localhost:18080", text(R.id.text_main_server));
        // Selecting TEST in the spinner changes ServerInfo.sCurrentEnv and all three server
        // address lines to that environment's address.
        env.setSelection(ServerInfo.EnvInfo.TEST.ordinal());
        settle();
        assertEquals(ServerInfo.EnvInfo.TEST, ServerInfo.sCurrentEnv);
        assertEquals("http://test.invalid", text(R.id.text_main_server));
        assertEquals("http://test.invalid", text(R.id.text_web_server));
        assertEquals("http://test.invalid", text(R.id.text_update_server));
    }
}
