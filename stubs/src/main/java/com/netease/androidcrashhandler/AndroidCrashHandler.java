// Stand-in for the crash hunter SDK's AndroidCrashHandler; the SDK and its native game-thread
// watchdog are not rebuilt. It keeps what it is told and logs it under the tag "trace".
package com.netease.androidcrashhandler;

import android.os.Build;

import com.netease.androidcrashhandler.util.LogUtils;

public class AndroidCrashHandler {
    private static final AndroidCrashHandler INSTANCE = new AndroidCrashHandler();
    private boolean mEnable = false;
    private boolean mStarted = false;
    private boolean mSuspend = false;
    private String mActionDir = "";

    public static AndroidCrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * The ABI whose native libraries the app loads: the device's first supported ABI.
     */
    public String getSoLoadingType() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public void enableGameThreadHeartBeat(boolean enable, boolean isDump, int detectionTime, String actionDir, String soPath) {
        mEnable = enable;
        mActionDir = actionDir;
        if (!enable) {
            mStarted = false;
        }
        LogUtils.i("trace", "AndroidCrashHandler [enableGameThreadHeartBeat] enable=" + enable + ", isDump=" + isDump
                + ", detectionTime=" + detectionTime + ", actionDir=" + actionDir + ", soPath=" + soPath);
    }

    public void startGameThreadHeartBeat() {
        mStarted = true;
        LogUtils.i("trace", "AndroidCrashHandler [startGameThreadHeartBeat] enable=" + mEnable + ", actionDir=" + mActionDir);
    }

    public void suspendOrResumeGameFrozeDetect(boolean suspend) {
        mSuspend = suspend;
        LogUtils.i("trace", "AndroidCrashHandler [suspendOrResumeGameFrozeDetect] suspend=" + suspend + ", started=" + mStarted);
    }

    public void updateGameThreadActionDir(String dir) {
        mActionDir = dir;
        LogUtils.i("trace", "AndroidCrashHandler [updateGameThreadActionDir] actionDir=" + dir);
    }
}
