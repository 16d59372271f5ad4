/*
 * Small Android helpers used in place of activity-bound calls. One builds a context themed like
 * the application. The other reaches the support action bar through a fragment's host activity.
 */
package com.mirovio.skeleton.util;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mirovio.lib.RuntimeContext;

public final class SkeletonUtil {

    private SkeletonUtil() {
    }

    /** The application context themed with the application's theme, for building views without an activity. */
    public static Context getStyledContext() {
        Application app = RuntimeContext.getApplication();
        // Wrapping the application in a ContextThemeWrapper with the manifest theme's resource id
        // lets views inflated here resolve theme attributes.
        return new ContextThemeWrapper(app, app.getApplicationInfo().theme);
    }

    public static ActionBar getSupportActionBar(Fragment fragment) {
        // The fragment must be attached to an AppCompatActivity; any other host makes the cast
        // fail.
        return ((AppCompatActivity) fragment.getActivity()).getSupportActionBar();
    }
}
