// Stand-in for the UniSDK core's logger (com.netease.ntunisdk.core.httpdns.widget.Logging); the UniSDK core is not rebuilt. It writes to android.util.Log.
package com.netease.ntunisdk.core.httpdns.widget;

import android.util.Log;

public class Logging {
    private static final String TAG = "UniSDK HttpDns";

    public static void detail(String msg) {
        Log.d(TAG, msg);
    }

    public static void logStacktrace(Throwable t) {
        Log.w(TAG, Log.getStackTraceString(t));
    }
}
