/*
 * Gates a native game-thread heartbeat detector run by AndroidCrashHandler, and packages each
 * detection directory for upload. enablePlugin first checks the device: it must not be an
 * emulator, must run API 26 or higher, must not be hardened and must load arm64-v8a libraries. It
 * then creates a fresh result directory and passes it to the handler. startPlugin and
 * disablePlugin start and stop detection, with a six-second cooldown after stopping. sendBackTrace
 * zips and uploads a finished directory, then either disables after the configured number of
 * uploads or gives the handler a new directory.
 */
package com.netease.androidcrashhandler.GameThreadHeartBeat;

import android.os.Build;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.NTCrashHunterKit;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;
import com.netease.androidcrashhandler.util.CEmulatorDetector;
import com.netease.androidcrashhandler.util.CUtil;
import com.netease.androidcrashhandler.util.LogUtils;
import com.netease.androidcrashhandler.zip.ZipProxy;

import java.io.File;

public class GameThreadHeartBeatManager {
    private static GameThreadHeartBeatManager INSTANCE = new GameThreadHeartBeatManager();
    private String mActionDir = "";
    /**
     * Upload limit set by enablePlugin; with count 3, the third sendBackTrace call disables
     * detection.
     */
    private int mDetectionCount = 0;
    private int mSendCount = 0;
    private boolean mIsEnable = false;
    private boolean mStart = false;
    /**
     * Millisecond time of the last disablePlugin call; 0 means detection was never disabled, so
     * startPlugin skips the cooldown check.
     */
    private long mCoolTime = 0;


    private GameThreadHeartBeatManager() {
    }

    public static GameThreadHeartBeatManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开启游戏线程心跳检测
     *
     * @param count         最大检测次数，达到后自动停止
     */
    public void enablePlugin(int detectionTime, boolean isDump, int count) {
        LogUtils.i("trace", "GameThreadHeartBeatManager [enablePlugin] start");
        // Each early return leaves mIsEnable false, so startPlugin and
        // suspendOrResumeGameThreadHeartBeat then do nothing.
        if (CEmulatorDetector.detectLocal(NTCrashHunterKit.sharedKit().getContext())) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {//仅支持android 8.0及以上
            return;
        }
        if (InitProxy.getInstance().isIsHardened()) {
            return;
        }
        String soLoadType = AndroidCrashHandler.getInstance().getSoLoadingType();
        if (!"arm64-v8a".equals(soLoadType)) {//仅支持 arm64-v8a
            return;
        }
        mDetectionCount = count;
        // The directory is created before the native side receives its path.
        updateActionDir();
        mIsEnable = true;
        LogUtils.i("trace", "GameThreadHeartBeatManager [enablePlugin] actionDir=" + mActionDir);
        AndroidCrashHandler.getInstance().enableGameThreadHeartBeat(true, isDump, detectionTime, mActionDir, CUtil.getOriginalSoPath());
    }

    /**
     * 开启检测，该方法与 disablePlugin 成对出现
     */
    public void startPlugin() {
        // Example: disabled at 10000 ms and started at 14000 ms gives 4000 < 6000, so the call is
        // ignored; a start at 16500 ms proceeds.
        if (mCoolTime > 0 && (System.currentTimeMillis() - mCoolTime < 6000L)) {//关闭后6秒内不重新开启
            return;
        }
        // mStart blocks a second native start until disablePlugin clears it.
        if (!mStart && mIsEnable) {
            mStart = true;
            LogUtils.i("trace", "GameThreadHeartBeatManager [startPlugin] start");
            AndroidCrashHandler.getInstance().startGameThreadHeartBeat();
        }
    }

    /**
     * 更新线程心跳检测结果存储路径
     */
    public String updateActionDir() {
        StringBuilder sb = new StringBuilder();
        // Produces names like GAME_THREAD_HEART_BEAT_<pid>_<millis>, distinct per process and per
        // millisecond.
        sb.append("GAME_THREAD_HEART_BEAT").append("_")
                .append(android.os.Process.myPid()).append("_")
                .append(System.currentTimeMillis());
        String name = sb.toString();
        File f = new File(InitProxy.sUploadFilePath, name);
        if (!f.exists()) {
            f.mkdirs();
        }
        mActionDir = f.getAbsolutePath();
        return mActionDir;
    }

    /**
     * 关闭游戏线程心跳检测，该方法与 startPlugin 成对出现
     */
    public void disablePlugin() {
        if (mStart) {
            mStart = false;
        }
        // mIsEnable stays true, so startPlugin can restart detection once the cooldown has passed.
        mCoolTime = System.currentTimeMillis();
        AndroidCrashHandler.getInstance().enableGameThreadHeartBeat(false, false, 0, mActionDir, CUtil.getOriginalSoPath());
    }


    /**
     * 暂停或恢复游戏线程卡死检测，仅在已开启时生效
     */
    public void suspendOrResumeGameThreadHeartBeat(boolean suspend) {
        if (!mIsEnable) {
            return;
        }
        AndroidCrashHandler.getInstance().suspendOrResumeGameFrozeDetect(suspend);
    }

    /**
     * 压缩上传检测目录，未达到最大次数时重新创建目录
     */
    public void sendBackTrace(String dirPath) {
        LogUtils.i("trace", "CrashHunterProxy [sendBackTrace] start");
        File file = new File(dirPath);
        if (!file.exists()) {
            LogUtils.w("trace", "CrashHunterProxy [sendBackTrace] dir not exist");
            return;
        }
        // 拷贝文件到目录中
        CUtil.copyFile(InitProxy.sUploadFilePath + "/" + DiInfo.sCurFileName, file.getAbsolutePath() + "/" + DiInfo.sCurFileName);
        CUtil.copyParamFile(file.getAbsolutePath());
        // 压缩并上传目录
        ZipProxy.getInstance().zipAndUploadTypeFile("SNAPSHOT", file.getAbsolutePath(), InitProxy.sUploadFilePath);
        mSendCount += 1;
        // enablePlugin does not reset mSendCount, so this limit counts uploads across all enables.
        if (mSendCount >= mDetectionCount) {
            disablePlugin();
        } else {
            //创建目录
            AndroidCrashHandler.getInstance().updateGameThreadActionDir(updateActionDir());
        }
    }

}
