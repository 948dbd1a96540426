// Stand-in for the crash hunter SDK's LogUtils; the SDK is not rebuilt. It writes to android.util.Log.
package com.netease.androidcrashhandler.util;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
