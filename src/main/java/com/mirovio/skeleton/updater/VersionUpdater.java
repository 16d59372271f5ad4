package com.mirovio.skeleton.updater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.mirovio.lib.RuntimeContext;
import com.mirovio.lib.connectivity.http.HttpTaskConfig;
import com.mirovio.lib.task.TaskManager;
import com.mirovio.lib.util.Checker;
import com.mirovio.skeleton.request.AbstractApiTask;
import com.mirovio.skeleton.util.GsonUtil;

import java.lang.ref.WeakReference;

/**
 * Checks the update site for a newer version and offers to download it. The site answers a GET
 * with {"versionCode", "versionName", "url"}; a newer versionCode with a non-empty url is offered.
 */
public class VersionUpdater {

    public interface AppVersionUpdatedListener {
        void onVersionUpdated(String oldVersion, String newVersion);
    }

    private static final VersionUpdater sInstance = new VersionUpdater();

    private String mUpdateSiteUrl;
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static VersionUpdater getInstance() {
        return sInstance;
    }

    /**
     * Calls the listener when the installed version differs from the one of the last run. A fresh
     * install (no version recorded) only records it. The new version is stored before the call.
     */
    public static void postVersionUpdated(AppVersionUpdatedListener listener) {
        SharedPreferences pref = RuntimeContext.getApplication()
                .getSharedPreferences("version_updater", Context.MODE_PRIVATE);
        String oldVersion = pref.getString("last_version", null);
        String newVersion = RuntimeContext.getVersionName();
        if (newVersion == null || newVersion.equals(oldVersion)) return;
        pref.edit().putString("last_version", newVersion).commit();
        if (oldVersion != null) listener.onVersionUpdated(oldVersion, newVersion);
    }

    public void setUpdateSiteUrl(String url) {
        mUpdateSiteUrl = url;
    }

    /** The activity the update dialog is shown on. */
    public void bindToActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /** Checks in the background; when silent, "up to date" and failures are not shown. */
    public void checkUpdate(final boolean silent) {
        AbstractApiTask<JsonObject> task = new AbstractApiTask<JsonObject>(mUpdateSiteUrl, new HttpTaskConfig()) {
            @Override
            protected JsonObject generateResult() {
                return getResultJson();
            }
        };
        task.addFinishedListener(json -> {
            final Activity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) return;
            final String url = GsonUtil.optString(json, "url");
            if (GsonUtil.optInt(json, "versionCode") > RuntimeContext.getVersionCode() && !Checker.isEmpty(url)) {
                new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + GsonUtil.optString(json, "versionName"))
                        .setPositiveButton("下载更新",
                                (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            } else if (!silent) {
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
        if (!silent) task.addFailedListener(new AbstractApiTask.DefaultTaskFailedListener<>());
        TaskManager.runImmediately(task);
    }
}
