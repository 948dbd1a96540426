// Stand-in for the crash hunter SDK's entry point (NTCrashHunterKit); the SDK is not rebuilt. It
// holds the application context that the engine's crash hunter module hands it at start.
package com.netease.androidcrashhandler;

import android.content.Context;

public class NTCrashHunterKit {
    private static final NTCrashHunterKit INSTANCE = new NTCrashHunterKit();
    private Context mContext;

    public static NTCrashHunterKit sharedKit() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
