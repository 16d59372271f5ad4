/*
 * Gives each test a fresh MainActivity under Robolectric on a fixed landscape tablet
 * configuration. Before every test it starts the stub server if needed, resets the LoginState
 * singleton and FileProvider's root cache, selects the LOCAL environment and grants the start
 * screen's permissions. Only then does it build the activity. waitFor and settle pump the main
 * looper while the app's background threads run. The login, navigation and craft helpers build on
 * them and on top(), which reads the navigator's current fragment.
 */
package com.cyvenia.tablet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cyvenia.tablet.activity.MainActivity;
import com.cyvenia.tablet.fragment.LoginFragment;
import com.cyvenia.tablet.fragment.StartFragment;
import com.cyvenia.tablet.model.Dictionary;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Starts the server stand-in once per JVM, then the real App and MainActivity in the LOCAL
 * environment, as the back-door screen sets it. Static singletons of the app outlive a test, so
 * the login state is read anew for each one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTestBase {

    /**
     * Set anew by startApp before each test.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // The system property marks the server as started for the whole JVM, so later tests reuse
        // the running server.
        if (System.getProperty("stub.server.port") == null) {
            StubServer.start(StubServer.DEFAULT_PORT);
            System.setProperty("stub.server.port", String.valueOf(StubServer.DEFAULT_PORT));
        }
        // The static field must be named instance; renaming it in LoginState makes this lookup
        // throw NoSuchFieldException.
        Field instance = LoginState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // FileProvider keeps its roots by authority, while each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Set before the activity is built, because setup() runs the activity's startup, which
        // uses the current environment.
        ServerInfo.sCurrentEnv = ServerInfo.EnvInfo.LOCAL;
        // Granted in advance, so the start screen finds the permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartFragment.REQUIRED_PERMISSIONS);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Startup continues on other threads, so the test waits until App reports that it is
        // initialised.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((App) RuntimeEnvironment.getApplication()).isInited();
            }
        });
    }

    /** Runs the main looper until the condition holds, while the app's worker threads go on. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Runs the queued main-thread tasks, so results posted by worker threads are delivered
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        // Throws an AssertionError, so the test fails here.
        fail("condition not reached");
    }

    protected static void settle() throws Exception {
        // A fixed pause with no condition: 15 rounds of 20 ms sleep, about 300 ms, plus the time
        // spent running main-thread work.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected Fragment top() {
        return activity.getFragmentNavigator().getTopFragment();
    }

    protected <T extends Fragment> T navigateTo(String tag, Bundle args, Class<T> type) throws Exception {
        // A null bundle selects the navigator's overload that takes no arguments.
        if (args == null) activity.getFragmentNavigator().navigateTo(tag);
        else activity.getFragmentNavigator().navigateTo(tag, args);
        settle();
        // Throws ClassCastException when the fragment on top after navigating is not of the
        // expected type.
        return type.cast(top());
    }

    protected View find(Fragment fragment, int id) {
        View v = fragment.getView().findViewById(id);
        // Reports the missing view by its resource entry name.
        if (v == null) fail("no view " + fragment.getResources().getResourceEntryName(id));
        return v;
    }

    /** Logs in through the login dialog that the start screen opens, and waits for the sync. */
    protected void login(String username, String password) throws Exception {
        settle();
        // Assumes the start screen has already put the login fragment on top.
        LoginFragment login = (LoginFragment) top();
        ((EditText) find(login, R.id.input_username)).setText(username);
        ((EditText) find(login, R.id.input_password)).setText(password);
        find(login, R.id.btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both must hold: the user is logged in and the latest toast is the sync-success
                // message, so the wait covers the sync as well as the login.
                return LoginState.getInstance().hasLoggedIn()
                        && activity.getString(R.string.msg_sync_data_succeeded).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        settle();
    }

    /** Picks the craft in the start screen's settings dialog and closes it. */
    protected void chooseCraft(String craftName) throws Exception {
        // Clicking the state group opens the settings dialog, which is then the latest dialog.
        find(top(), R.id.group_state).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner crafts = dialog.findViewById(R.id.input_craft);
        for (int i = 0; i < crafts.getCount(); i++) {
            // There is no break, so the last item whose dictValue matches is selected; with no
            // match the selection stays as it was.
            if (craftName.equals(((Dictionary) crafts.getItemAtPosition(i)).dictValue)) crafts.setSelection(i);
        }
        settle();
        // The positive button applies the chosen craft and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
