/*
 * Checks the login dialog in two cases: a successful login asked for by a guarded screen, and the
 * hints shown for bad input. The first test cancels the start-up login and navigates to a guarded
 * list so that login comes up again. After logging in it checks the progress messages, the stored
 * account and the local tables filled by the sync. The second test presses login with fields
 * missing, then with a wrong password.
 */
package com.cyvenia.tablet.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.cyvenia.tablet.AppTestBase;
import com.cyvenia.tablet.LoginState;
import com.cyvenia.tablet.R;
import com.cyvenia.tablet.model.Dictionary;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.NGGeneralDictionary;
import com.cyvenia.tablet.model.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LoginFragmentTest extends AppTestBase {

    /** A login asked for by a guarded screen syncs the local tables, then shows that screen. */
    @Test
    public void loginSyncsFundamentalDataAndContinuesToTheGuardedScreen() throws Exception {
        settle();
        ((LoginFragment) top()).getDialog().cancel();
        settle();
        assertNull(Machine.findByCode("ZS-03"));
        // Navigating to the sheet-flow list while logged out shows a LoginFragment, and after
        // login the app continues to the list.
        navigateTo("fragment_inv_sheet_flow_list", null, LoginFragment.class);
        login("prod", "prod123");
        assertTrue(top() instanceof InvSheetFlowListFragment);
        List<CharSequence> progress = new ArrayList<>();
        // getShownDialogs keeps the dialogs shown during the test, so both progress messages can
        // be found after they have closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) progress.add(shadowOf((ProgressDialog) d).getMessage());
        }
        assertTrue(progress.contains(activity.getString(R.string.msg_loading_login)));
        assertTrue(progress.contains(activity.getString(R.string.msg_sync_data)));
        assertEquals("prod", LoginState.getGlobalPreferences().getString("string_logged_in_account_username", null));
        // The account id is stored in preferences named after the username, while the username
        // itself goes into the global preferences.
        assertEquals(3, activity.getSharedPreferences("prod", 0).getLong("long_logged_in_account_id", 0));

        // After the sync, the machine, dictionary and setting tables hold rows that were absent
        // before, and a machine hash is stored.
        assertEquals("注塑机03", Machine.findByCode("ZS-03").name);
        assertEquals(3, Dictionary.findByGroup("QC_INSPECT_TYPE", true).size());
        assertEquals(2, NGGeneralDictionary.findByGroup("D0036").size());
        assertNotNull(Setting.findByKey("setting.scheduling.need.machine.craft"));
        assertNotNull(LoginState.getGlobalPreferences().getString("string_sync_machine_hash", null));

        // Back from the guarded screen leads to StartFragment, not back to the login.
        activity.onBackPressed();
        settle();
        assertTrue(top() instanceof StartFragment);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefusedWithHints() throws Exception {
        settle();
        final LoginFragment login = (LoginFragment) top();
        final EditText user = (EditText) find(login, R.id.input_username);
        final EditText password = (EditText) find(login, R.id.input_password);
        // The username is checked first, so the password hint appears only once a username is set.
        find(login, R.id.btn_login).performClick();
        assertEquals("请输入用户名", String.valueOf(user.getError()));
        user.setText("qc");
        settle();
        find(login, R.id.btn_login).performClick();
        assertEquals("请输入密码", String.valueOf(password.getError()));
        password.setText("wrong");
        settle();
        find(login, R.id.btn_login).performClick();
        // The wrong-password error needs a server reply, so it is polled for; afterwards the user
        // stays logged out on the login screen.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "用户名或密码错误".equals(String.valueOf(password.getError()));
            }
        });
        assertFalse(LoginState.getInstance().hasLoggedIn());
        assertTrue(top() instanceof LoginFragment);
    }
}
