/*
 * Drives App's background work and start-up paths through Robolectric activities: the setup
 * thread, the alarm-driven submit and sync, session restore, the update offer, sync after a
 * relaunch and the data content provider. Private App and LoginState fields are reached by
 * reflection, so a test can reset init state, start a fresh setup thread, build the alarm listener
 * directly or drop the LoginState singleton. Work done on other threads is awaited with waitFor on
 * its visible result, not assumed finished after settle.
 */
package com.cyvenia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.cyvenia.tablet.activity.MainActivity;
import com.cyvenia.tablet.fragment.StartFragment;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.Machine;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.request.PullQcInspectRecordTask;
import com.mirovio.lib.java8.Optional;
import com.mirovio.lib.timer.Alarm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class BackgroundJobsTest extends AppTestBase {

    private final App app = (App) RuntimeEnvironment.getApplication();

    /**
     * Returns App's private mInitThread object; its runtime class is used both to build a second
     * setup thread and as the enclosing type that the alarm listener's constructor expects.
     */
    private Object initThread() throws Exception {
        Field f = App.class.getDeclaredField("mInitThread");
        f.setAccessible(true);
        return f.get(app);
    }

    private static String welcome(MainActivity a) {
        Fragment start = a.getSupportFragmentManager().findFragmentByTag("fragment_start");
        return ((TextView) start.getView().findViewById(R.id.text_welcome)).getText().toString();
    }

    /** A start screen made before init shows msg_init until App's setup thread reports. */
    @Test
    public void startScreenLeavesInitMessageWhenSetupThreadFinishes() throws Exception {
        // Clearing mInited makes the next MainActivity see App as not yet initialised, so its
        // start screen must show msg_init.
        Field inited = App.class.getDeclaredField("mInited");
        inited.setAccessible(true);
        ((AtomicBoolean) inited.get(app)).set(false);
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(activity.getString(R.string.msg_init), welcome(again));
        ((Thread) initThread().getClass().getDeclaredConstructor(App.class).newInstance(app)).start();
        // Both checks are needed, because the flag can turn true before the already built activity
        // changes its welcome text to msg_not_login.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return app.isInited() && welcome(again).equals(activity.getString(R.string.msg_not_login));
            }
        });
    }

    /** One tick of App's alarm submits the queued QC record with its photo and syncs. */
    @Test
    public void alarmTickSubmitsQueuedRecordsAndSyncs() throws Exception {
        login("qc", "qc123");
        // The nanoTime suffix makes the product code unique per run, so the server query below
        // matches only the record saved here.
        final String code = "B2-" + System.nanoTime();
        final QcInspectRecord record = new QcInspectRecord();
        record.productCode = code;
        record.inspectType = 1;
        record.inspectCount = 10;
        record.spotCheckCount = 2;
        record.save();
        File png = new File(app.getCacheDir(), code + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Attachment photo = new Attachment();
        photo.inspectRecordId = record.getId();
        photo.localImagePath = png.getAbsolutePath();
        photo.save();
        // With the stored machine hash and the local Machine table both cleared, finding ZS-01
        // later can only follow from a sync run by the alarm tick.
        LoginState.getGlobalPreferences().edit().remove("string_sync_machine_hash").commit();
        ActiveAndroid.getDatabase().delete("Machine", null, null);

        // App$1$2 is the second anonymous class inside App's first anonymous class; its
        // constructor takes the setup thread as its enclosing instance, and the test calls it as
        // the Alarm listener with a null alarm.
        Object listener = Class.forName(App.class.getName() + "$1$2")
                .getDeclaredConstructor(initThread().getClass()).newInstance(initThread());
        assertTrue(((Alarm.AlarmListener) listener).onAlarmWentOff(null));
        // Done when no record is left in the submitting state, the record's local attachments are
        // gone and the Machine table holds ZS-01 again.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return QcInspectRecord.findSubmittingRecords().isEmpty()
                        && Attachment.findByInspectRecordId(record.getId()).isEmpty()
                        && Machine.findByCode("ZS-01") != null;
            }
        });
        // Reads back from the server by the unique code; exactly one record carrying one
        // attachment shows that the photo went with it.
        List<QcInspectRecord> onServer = new PullQcInspectRecordTask(Optional.<Integer>empty(),
                Optional.of(true), Optional.of(code)).run();
        assertEquals(1, onServer.size());
        assertEquals(1, onServer.get(0).attachments.size());
    }

    /** After a restart a new LoginState reads the stored session; no login is asked. */
    @Test
    public void storedSessionIsRestoredAfterRestart() throws Exception {
        login("qc", "qc123");
        Field instance = LoginState.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static instance forces the next LoginState.getInstance to build a fresh
        // object from what was stored, as after a process restart.
        instance.set(null, null);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertTrue(again.getFragmentNavigator().getTopFragment() instanceof StartFragment);
        assertEquals("欢迎, 王质检 (LOCAL)", welcome(again));
        View start = again.getFragmentNavigator().getTopFragment().getView();
        assertEquals(View.VISIBLE, ((View) start.findViewById(R.id.btn_inspect).getParent()).getVisibility());
    }

    /** The start-up update check asks the current environment's update site. */
    @Test
    public void newerVersionOnUpdateSiteIsOffered() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The installed versionCode is lowered to 0 before the activity is built, so the start-up
        // check compares the update site's version against 0.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName()).versionCode = 0;
        final MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer appears asynchronously, so the wait also requires its positive button to exist
        // before the dialog is read.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null;
            }
        });
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载更新", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("http://localhost:18080/download/tablet.apk",
                shadowOf(again).getNextStartedActivity().getDataString());
    }

    /** After a relaunch in the same process one login syncs once, with its dialog on the new activity. */
    @Test
    public void loginAfterRelaunchSyncsOnlyOnTheCurrentActivity() throws Exception {
        login("qc", "qc123");
        MainActivity first = activity;
        // Back on the start screen finishes the first activity; its controller is then destroyed
        // so that only the rebuilt activity is live.
        activity.onBackPressed();
        assertTrue(first.isFinishing());
        controller.pause().stop().destroy();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((StartFragment) top()).onOptionsItemSelected(new RoboMenuItem(R.id.menu_logout));
        find(top(), R.id.btn_inventory).performClick();
        // Dialogs shown before this login are skipped by starting the count at this index.
        int shown = ShadowDialog.getShownDialogs().size();
        login("qc", "qc123");
        int onFirst = 0, onCurrent = 0;
        // Only progress dialogs carrying the sync message are counted; each dialog's context is
        // unwrapped through ContextWrapper layers to its Activity and tallied against the old and
        // the new activity.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            if (!(d instanceof ProgressDialog)
                    || !activity.getString(R.string.msg_sync_data).equals(shadowOf((ProgressDialog) d).getMessage().toString())) continue;
            Context c = d.getContext();
            while (!(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == first) onFirst++;
            if (c == activity) onCurrent++;
        }
        assertEquals(0, onFirst);
        assertEquals(1, onCurrent);
    }

    /** The content provider serves the synced tables. */
    @Test
    public void dataProviderAnswersTableQuery() throws Exception {
        login("qc", "qc123");
        // Queries the Machine table through the provider URI with a bound selection argument;
        // ZS-02 comes from the data synced at login.
        Cursor c = app.getContentResolver().query(Uri.parse("content://" + Constants.DATA_PROVIDER_AUTHORITY + "/Machine"),
                new String[] {"code"}, "code = ?", new String[] {"ZS-02"}, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("ZS-02", c.getString(0));
        c.close();
    }
}
