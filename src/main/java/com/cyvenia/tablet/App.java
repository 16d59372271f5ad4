/*
 * Sets up the application process. onCreate turns on logging, sets up the runtime context and
 * storage settings, and opens the local database. It then starts a background thread and sets up
 * caching and crash reporting. The thread registers a version-change handler, cleans temporary
 * files, loads the icon font, broadcasts EVENT_INIT_COMPLETED and sets the inited flag, then
 * schedules an alarm. Each time the alarm fires while a user is logged in, it queues uploads of
 * pending inspection records and attachments, followed by a fundamental-data sync. The thread
 * depends on the runtime context and database being set up in onCreate before it starts.
 */
package com.cyvenia.tablet;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.cyvenia.tablet.model.Attachment;
import com.cyvenia.tablet.model.QcInspectRecord;
import com.cyvenia.tablet.model.Setting;
import com.cyvenia.tablet.request.ApiTask;
import com.cyvenia.tablet.request.SubmitQcInspectRecordTask;
import com.cyvenia.tablet.request.SyncFundamentalDataTask;
import com.cyvenia.tablet.request.UploadNgProductAttachmentTask;
import com.cyvenia.tablet.request.UploadQcAttachmentTask;
import com.github.johnkil.print.PrintConfig;
import com.mirovio.lib.RuntimeConfig;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.cache.storage.CacheStorageManager;
import com.mirovio.lib.cache.storage.TempStorage;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.timer.Alarm;
import com.mirovio.lib.timer.SimpleAlarm;
import com.mirovio.lib.util.AppStateUtils;
import com.mirovio.lib.util.LLog;
import com.mirovio.skeleton.updater.VersionUpdater;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class App extends MultiDexApplication {

    /**
     * Written by the init thread and read from any thread through isInited, which is why it is
     * atomic.
     */
    private AtomicBoolean mInited     = new AtomicBoolean(false);
    private Alarm         mAlarm;
    /**
     * Created together with the Application instance and started once, from onCreate. A Thread
     * cannot be started a second time, so it must not be restarted.
     */
    private Thread        mInitThread = new Thread() {
        public void run() {
            VersionUpdater.postVersionUpdated(new VersionUpdater.AppVersionUpdatedListener() {

                @Override
                public void onVersionUpdated(String oldVersion, String newVersion) {
                    if ("1.1".equals(newVersion) || "1.4".equals(newVersion)) { //> upgrade to version 1.1, 1.4
                        // When the new version matches, the app's stored user data is wiped,
                        // including the local database. Any other version change is ignored.
                        ActivityManager am = (ActivityManager) RuntimeContext
                                .getSystemService(Context.ACTIVITY_SERVICE);
                        am.clearApplicationUserData();
                    }
                }
            });
            AppStateUtils.setUncaughtExceptionHandler();
            TempStorage.cleanTempFolder();

            // init print library
            PrintConfig.initDefault(getAssets(), "fonts/material-icon-font.ttf");

            // init completed
            LocalBroadcastManager.getInstance(RuntimeContext.getApplication())
                    .sendBroadcast(new Intent(Constants.EVENT_INIT_COMPLETED));
            // Set only after the broadcast is sent, so isInited stays false until every step above
            // has finished.
            mInited.set(true);

            // Both values are in milliseconds. For example, a stored interval of 300 seconds gives
            // 300000, and 1000 * 60 * 3 is 180000, which is three minutes.
            SimpleAlarm.set(Setting.getSyncIntervalInSeconds() * 1000, 1000 * 60 * 3,
                    new Alarm.AlarmListener() {

                        @Override
                        public boolean onAlarmWentOff(Alarm alarm) {
                            // Nothing is queued when no user is logged in. The listener still
                            // returns true, as it does on every path.
                            if (!LoginState.getInstance().hasLoggedIn())
                                return true;

                            List<QcInspectRecord> submittingRecords = QcInspectRecord
                                    .findSubmittingRecords();
                            // Work is passed to runInSerial in this order: pending records, then
                            // QC attachments, then NG product attachments, then the data sync.
                            for (QcInspectRecord rec : submittingRecords) {
                                ApiTask<Void> task = new SubmitQcInspectRecordTask(rec);
                                // The task's listeners are cleared before it is queued, so this
                                // background run notifies no listener.
                                task.removeAllTaskListeners();
                                TaskManager.runInSerial(task);
                            }

                            List<Attachment> attachments = Attachment.findNotUploadedQcAttachments();
                            for (Attachment attachment : attachments) {
                                ApiTask<Void> task = new UploadQcAttachmentTask(attachment);
                                task.removeAllTaskListeners();
                                TaskManager.runInSerial(task);
                            }

                            List<Long> produceRecordIds = Attachment
                                    .findNotUploadedAttachmentProductIds();
                            // Creates one upload task per product record id, carrying whatever
                            // findProductAttachments returns for that id. For example, ids 5 and 9
                            // give two tasks.
                            for (Long recId : produceRecordIds) {
                                List<Attachment> ngProductAttachments = Attachment
                                        .findProductAttachments(recId);
                                ApiTask<Void> task = new UploadNgProductAttachmentTask(recId,
                                        ngProductAttachments);
                                task.removeAllTaskListeners();
                                TaskManager.runInSerial(task);
                            }

                            // The fundamental-data sync is queued on every logged-in alarm, after
                            // all the uploads.
                            ApiTask<SyncFundamentalDataTask.ResultPO> task = new SyncFundamentalDataTask();
                            task.removeAllTaskListeners();
                            TaskManager.runInSerial(task);

                            return true;
                        }
                    });
        };
    };

    /**
     * Lets code that missed the EVENT_INIT_COMPLETED broadcast check whether initialization has
     * got that far.
     */
    public boolean isInited() {
        return mInited.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LLog.enableLogCat = true;

        RuntimeConfig.Builder builder = new RuntimeConfig.Builder();
        builder.setStorageHomeName("ats");
        builder.setNoMedia(true);
        RuntimeConfig config = new RuntimeConfig(builder);
        // Must happen before the thread starts, because the thread calls RuntimeContext for a
        // system service and for the application.
        RuntimeContext.init(this, config);

        Configuration conf = DBConfig.getAAConfiguration(this);
        // The database is opened before the thread starts, because the thread's alarm code uses
        // Setting, QcInspectRecord and Attachment, which are model classes registered in this
        // configuration.
        ActiveAndroid.initialize(conf, true);

        // From here on the init thread runs alongside the rest of onCreate, so the steps below may
        // finish before or after it.
        mInitThread.start();
        CacheStorageManager.init();

        // initialize crash report
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID",
                false);

        // From API 24 on, replaces the VM policy with one built with no detections set.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder1 = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder1.build());
        }
    }

}
