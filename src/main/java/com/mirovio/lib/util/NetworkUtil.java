/*
 * Reports whether the device has a connected active network by asking the system connectivity
 * service through RuntimeContext.
 */
package com.mirovio.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mirovio.lib.RuntimeContext;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and having no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
