/*
 * Keeps the Application and the storage home folder in static fields that init sets and the
 * getters read. Resource, string and service lookups delegate to the Application. Version info
 * comes from the package manager, with fallbacks when the lookup fails.
 */
package com.mirovio.lib;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide access to the Application and the app's storage home. {@link #init} must run first.
 */
public final class RuntimeContext {

    private static Application sApplication;
    private static File sStorageHome;

    private RuntimeContext() {
    }

    public static void init(Application application, RuntimeConfig config) {
        sApplication = application;
        // Running init again is harmless for the folder: mkdirs leaves an existing folder as it
        // is, and createNewFile does not replace an existing .nomedia.
        sStorageHome = new File(Environment.getExternalStorageDirectory(), config.storageHomeName);
        sStorageHome.mkdirs();
        if (config.noMedia) {
            try {
                new File(sStorageHome, ".nomedia").createNewFile();
            } catch (IOException ignored) {
                // storage not writable: the folder is simply scanned
            }
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Resources getResources() {
        // Like the other lookups, this throws NullPointerException if init has not run.
        return sApplication.getResources();
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return sApplication.getString(resId, args);
    }

    public static Object getSystemService(String name) {
        return sApplication.getSystemService(name);
    }

    public static File getStorageHome() {
        return sStorageHome;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Returns null when the package manager does not know this package, which the two callers turn
     * into "" and 0.
     */
    private static PackageInfo packageInfo() {
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
