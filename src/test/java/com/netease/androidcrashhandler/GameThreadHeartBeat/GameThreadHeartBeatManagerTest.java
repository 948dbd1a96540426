/*
 * Exercises GameThreadHeartBeatManager and reads the outcome from the lines that
 * AndroidCrashHandler logs under "trace", counting or parsing them. setUp puts a new manager into
 * the INSTANCE field, forces the ABI list to arm64-v8a and sets up a Client activity before any
 * test uses InitProxy.sUploadFilePath. The tests cover enabling and starting, another ABI,
 * refusing a start soon after a disable, and sendBackTrace zipping the action folder, then
 * renewing the folder or disabling once a count is reached.
 */
package com.netease.androidcrashhandler.GameThreadHeartBeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.netease.XY2Pocket.Client;
import com.netease.androidcrashhandler.entity.di.DiInfo;
import com.netease.androidcrashhandler.init.InitProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class GameThreadHeartBeatManagerTest {
    private GameThreadHeartBeatManager manager;

    @Before
    public void setUp() {
        // The singleton outlives a test when Robolectric reuses its sandbox: start each test fresh.
        ReflectionHelpers.setStaticField(GameThreadHeartBeatManager.class, "INSTANCE",
                ReflectionHelpers.callConstructor(GameThreadHeartBeatManager.class));
        // getInstance has to return the instance just stored by reflection, so each test gets a
        // manager with no earlier state.
        manager = GameThreadHeartBeatManager.getInstance();
        // AndroidCrashHandler.getSoLoadingType returns SUPPORTED_ABIS[0]. The tests show that
        // arm64-v8a is acted on and armeabi-v7a is not.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        // The activity is built only for its side effects during setup and is not kept.
        Robolectric.buildActivity(Client.class).setup();
    }

    /** Lines that the crash handler stand-in logged under "trace" and that contain the key. */
    private static List<String> handler(String key) {
        // Keeps only messages that begin with AndroidCrashHandler and contain key; an empty key
        // therefore matches every handler line.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("trace")) {
            if (item.msg.startsWith("AndroidCrashHandler") && item.msg.contains(key)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private static String actionDirOf(String line) {
        // Takes the text after "actionDir=" up to the next ", " or the end of the line. For
        // "…actionDir=/u/GAME_THREAD_HEART_BEAT_1, soPath=/lib" it gives
        // "/u/GAME_THREAD_HEART_BEAT_1".
        int start = line.indexOf("actionDir=") + "actionDir=".length();
        int end = line.indexOf(", ", start);
        return end < 0 ? line.substring(start) : line.substring(start, end);
    }

    @Test
    public void enableOnArm64MakesActionDirAndStartStarts() {
        // The arguments show up in the log as detectionTime=5000 and isDump=true; the third
        // argument is the report count.
        manager.enablePlugin(5000, true, 3);
        List<String> enabled = handler("[enableGameThreadHeartBeat] enable=true");
        assertEquals(1, enabled.size());
        File dir = new File(actionDirOf(enabled.get(0)));
        assertTrue(dir.isDirectory());
        // The action folder is created directly inside the upload folder.
        assertEquals(InitProxy.sUploadFilePath, dir.getParent());
        assertTrue(dir.getName().startsWith("GAME_THREAD_HEART_BEAT_"));
        assertTrue(enabled.get(0).contains("isDump=true, detectionTime=5000"));

        manager.startPlugin();
        // A second start while already started does not reach the handler, so only one start line
        // is logged.
        manager.startPlugin();
        assertEquals(1, handler("[startGameThreadHeartBeat]").size());
    }

    @Test
    public void otherAbiEnablesNothing() {
        // Overrides the ABI that setUp set, before anything is enabled.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"armeabi-v7a"});
        manager.enablePlugin(5000, false, 3);
        manager.startPlugin();
        manager.suspendOrResumeGameThreadHeartBeat(true);
        // An empty key counts every handler line, so none of the three calls reached the handler.
        assertTrue(handler("").isEmpty());
    }

    @Test
    public void startWithinSixSecondsOfDisableIsRefused() {
        manager.enablePlugin(5000, false, 3);
        manager.startPlugin();
        // Disabling logs enable=false once, and a start made right after it is refused.
        manager.disablePlugin();
        assertEquals(1, handler("[enableGameThreadHeartBeat] enable=false").size());
        manager.startPlugin();
        assertEquals(1, handler("[startGameThreadHeartBeat]").size());

        // Once the 6 s have passed it starts again.
        ReflectionHelpers.setField(manager, "mCoolTime", System.currentTimeMillis() - 7000L);
        // With mCoolTime set 7000 ms in the past, the start proceeds and the start count goes from
        // 1 to 2.
        manager.startPlugin();
        assertEquals(2, handler("[startGameThreadHeartBeat]").size());
    }

    @Test
    public void sendBackTraceZipsDirAndRenewsThenDisablesAtCount() throws Exception {
        File upload = new File(InitProxy.sUploadFilePath);
        // The parameter file in the upload folder is what CUtil.copyParamFile copies into the
        // action folder, so it ends up in the zip.
        try (FileWriter w = new FileWriter(new File(upload, "crashhunter_param"))) {
            w.write("appid=test\n");
        }
        // With a count of 2, the first report renews the action folder and the second one disables
        // the heartbeat.
        manager.enablePlugin(5000, false, 2);
        File dir = new File(actionDirOf(handler("enable=true").get(0)));
        try (FileWriter w = new FileWriter(new File(dir, "backtrace.txt"))) {
            w.write("main thread stuck\n");
        }
        Thread.sleep(5); // the next folder's name carries a later time

        // The report writes the DiInfo file into the folder and zips the folder into the upload
        // folder as SNAPSHOT_<folder name>.zip.
        manager.sendBackTrace(dir.getAbsolutePath());
        assertTrue(new File(dir, DiInfo.sCurFileName).isFile());
        File zip = new File(upload, "SNAPSHOT_" + dir.getName() + ".zip");
        assertTrue(zip.isFile());
        // All three entries show that the backtrace, the device-info file and the parameter copy
        // are in the folder before it is zipped.
        try (ZipFile zf = new ZipFile(zip)) {
            assertTrue(zf.getEntry("backtrace.txt") != null);
            assertTrue(zf.getEntry(DiInfo.sCurFileName) != null);
            assertTrue(zf.getEntry("crashhunter_param") != null);
        }
        List<String> updated = handler("[updateGameThreadActionDir]");
        assertEquals(1, updated.size());
        File next = new File(actionDirOf(updated.get(0)));
        // The renewed folder has a different name from the first one and already exists.
        assertNotEquals(dir, next);
        assertTrue(next.isDirectory());
        assertTrue(handler("enable=false").isEmpty());

        // The second report reaches the count: it is still zipped, but the folder is not renewed
        // again and the heartbeat is disabled once.
        manager.sendBackTrace(next.getAbsolutePath());
        assertTrue(new File(upload, "SNAPSHOT_" + next.getName() + ".zip").isFile());
        assertEquals(1, handler("[updateGameThreadActionDir]").size());
        assertEquals(1, handler("[enableGameThreadHeartBeat] enable=false").size());
    }

    @Test
    public void sendBackTraceOfMissingDirDoesNothing() {
        // This folder is never created.
        File missing = new File(InitProxy.sUploadFilePath, "GAME_THREAD_HEART_BEAT_missing");
        manager.sendBackTrace(missing.getAbsolutePath());
        assertFalse(missing.exists());
        assertFalse(new File(InitProxy.sUploadFilePath, "SNAPSHOT_" + missing.getName() + ".zip").exists());
        // A folder that does not exist produces no zip, is not created, and leads to no handler
        // call.
        assertTrue(handler("").isEmpty());
    }
}
