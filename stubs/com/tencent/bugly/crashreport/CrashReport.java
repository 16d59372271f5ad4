// Stand-in for Bugly's CrashReport (com.tencent.bugly:crashreport, whose AAR reports to its servers and
// carries native libraries): it only logs what it is given and never touches the network.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static boolean sInitialized;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        sInitialized = true;
        Log.i(TAG, "initCrashReport appId=" + appId + " isDebug=" + isDebug);
    }

    public static void postCatchedException(Throwable throwable) {
        if (!sInitialized) {
            Log.w(TAG, "CrashReport has not been initialed!");
            return;
        }
        Log.e(TAG, "postCatchedException", throwable);
    }
}
