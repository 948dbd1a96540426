/*
 * Robolectric tests that start the Client activity and check its device queries and system actions
 * against shadowed services. Each test builds a fresh activity with start, adjusts shadows,
 * settings or files, then calls a Client method and compares the result with what the shadow was
 * given. Paths that depend on permissions are driven by grant, which rewrites the package's
 * requested permission list. Some checks read the host machine instead, such as its network
 * interfaces, its cpufreq files and a top program found on PATH, so their expected values are
 * computed at run time.
 */
package com.netease.XY2Pocket;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Device facts, system actions, profiling, images and picture-in-picture, as the engine calls them. */
@RunWith(RobolectricTestRunner.class)
public class ClientDeviceTest {
    /**
     * Gives each test a new folder; the image test writes its source and output files here, so no
     * files carry over between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its window
     * and views exist before any test reads them.
     */
    private static Client start() {
        return Robolectric.buildActivity(Client.class).setup().get();
    }

    /** Robolectric's package manager grants this app all that its manifest requests, so denying un-requests. */
    private static void grant(Client c, boolean granted, String... permissions) {
        PackageInfo info = shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Removing first keeps a permission from being listed twice when it is granted again.
        requested.removeAll(Arrays.asList(permissions));
        // When denying, the names stay removed, so the package no longer requests them and
        // therefore holds none of them.
        if (granted)
            requested.addAll(Arrays.asList(permissions));
        info.requestedPermissions = requested.toArray(new String[0]);
        // One flag per remaining name, all marked granted, keeps the two arrays the same length
        // after the list has shrunk or grown.
        info.requestedPermissionsFlags = new int[requested.size()];
        Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
    }

    @Test
    public void identityFactsComeFromTelephonyAndSettings() {
        Client c = start();
        ContentResolver cr = c.getContentResolver();
        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("867530912345678");
        // With READ_PHONE_STATE denied, getUDID gives an empty string instead of the device id the
        // telephony shadow holds.
        grant(c, false, Manifest.permission.READ_PHONE_STATE);
        assertEquals("", c.getUDID());
        // Granting it again brings back the same id, so the id depends on that permission.
        grant(c, true, Manifest.permission.READ_PHONE_STATE);
        assertEquals("867530912345678", c.getUDID());

        // ANDROID_ID and the default input method come from Settings.Secure, so writing them
        // through the resolver is enough to set them up.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", c.getAndroidID());
        shadowOf(tm).setSubscriberId("460001234567890");
        assertEquals("460001234567890", c.getIMSI());
        Settings.Secure.putString(cr, Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Ime");
        assertEquals("com.example.ime/.Ime", c.getIMMName());
    }

    @Test
    public void ipInfoGivesAWifiInterfaceAddressAndNetmask() throws Exception {
        Client c = start();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports an active, connected Wi-Fi network, which getNetworkType returns as TYPE_WIFI
        // and which makes getIpInfo look at the Wi-Fi interfaces.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ConnectivityManager.TYPE_WIFI, c.getNetworkType());

        // The host's interfaces serve as the device's; on Wi-Fi only wlan0, en0 and eth0 count.
        String expected = "";
        // expected stays empty if the host has no matching IPv4 address, and getIpInfo must then
        // also return an empty string. Only the first match is kept, because the check requires
        // expected to still be empty.
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
            for (InterfaceAddress a : nif.getInterfaceAddresses())
                if (expected.isEmpty() && nif.getName().matches(".*(wlan0|en0|eth0).*")
                        && a.getAddress() instanceof Inet4Address) {
                    int prefix = a.getNetworkPrefixLength();
                    // Builds the netmask from the prefix length. Prefix 24 gives -1 << 8, which is
                    // 0xFFFFFF00, written big-endian as 255.255.255.0. Prefix 0 is handled apart
                    // because Java masks an int shift count, so a shift by 32 acts as a shift by 0
                    // and would give all ones.
                    byte[] mask = ByteBuffer.allocate(4).putInt(prefix == 0 ? 0 : -1 << (32 - prefix)).array();
                    expected = a.getAddress().getHostAddress() + "@" + InetAddress.getByAddress(mask).getHostAddress();
                }
        assertEquals(expected, c.getIpInfo());

        // With no active network, getNetworkType falls back to -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, c.getNetworkType());
    }

    @Test
    public void processMemoryAndTopTaskFacts() {
        Client c = start();
        ShadowActivityManager am = shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE));
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.netease.XY2Pocket";
        ActivityManager.RunningAppProcessInfo phone = new ActivityManager.RunningAppProcessInfo();
        phone.processName = "com.android.phone";
        // Process names come back in the order the shadow was given them.
        am.setProcesses(Arrays.asList(game, phone));
        assertArrayEquals(new String[]{"com.netease.XY2Pocket", "com.android.phone"}, c.getRunningProcess());

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3L << 30 bytes is 3 GiB; getTotalMemory reports MiB, so 3 × 1024 gives 3072.
        info.totalMem = 3L << 30;
        am.setMemoryInfo(info);
        assertEquals(3072, c.getTotalMemory());
        assertTrue(c.getTotalMemorySize(c) > 0);

        // With no running tasks set, the app does not count as being in the background.
        assertFalse(c.isApplicationBroughtToBackground());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A launcher at the top of the task list makes the app count as in the background; putting
        // Client itself on top reverses that.
        task.topActivity = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
        am.setTasks(Collections.singletonList(task));
        assertTrue(c.isApplicationBroughtToBackground());
        task.topActivity = new ComponentName(c, Client.class);
        assertFalse(c.isApplicationBroughtToBackground());
    }

    @Test
    public void diskAndBatteryQueries() {
        Client c = start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts. With the external volume
        // mounted, getFreeDiskSize is the 250 available blocks times the shadow block size, given
        // as a string.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2048, 600, 512);
        assertEquals(String.valueOf(250L * ShadowStatFs.BLOCK_SIZE), c.getFreeDiskSize());
        // Available internal space is reported in MiB as a float: 512 blocks × block size /
        // 1048576.
        assertEquals(512f * ShadowStatFs.BLOCK_SIZE / 1048576f, c.getAvailableInternalMemorySize(), 0.001f);
        // Total internal size stays in bytes: 2048 blocks × block size.
        assertEquals(2048L * ShadowStatFs.BLOCK_SIZE, c.getTotalInternalMemorySize());
        // Once the external volume is unmounted, the free size reads as the string 0.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals("0", c.getFreeDiskSize());

        // getBatteryLevel reads the latest sticky ACTION_BATTERY_CHANGED intent; level 45 over
        // scale 100 gives 45.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        assertEquals(45f, c.getBatteryLevel(), 0.01f);
        // An intent with neither extra must give 50.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertEquals(50f, c.getBatteryLevel(), 0.01f);
    }

    @Test
    public void cpuAndGpuFilesOfTheHost() throws Exception {
        Client c = start();
        List<String> governor = new ArrayList<>();
        // The expected value is read from the host's cpu0 cpufreq files in this order, using null
        // for any file that cannot be read, and is then printed with List.toString. On a host with
        // none of them it is [null, null, null, null, null].
        for (String name : new String[]{"scaling_governor", "scaling_max_freq", "scaling_cur_freq", "cpuinfo_max_freq", "cpuinfo_cur_freq"}) {
            File f = new File("/sys/devices/system/cpu/cpu0/cpufreq", name);
            governor.add(f.canRead() ? Files.readAllLines(f.toPath()).get(0) : null);
        }
        assertEquals(governor.toString(), c.getGovernorInfo());
        // The Mali core count is checked only on hosts without that file, where -1 is expected.
        if (!new File("/sys/class/misc/mali0/device/core_mask").exists())
            assertEquals(-1, c.getMaliGPUCoreCount());
    }

    @Test
    public void signatureMd5IsTheFirstCertificateDigest() {
        Client c = start();
        // The package starts with no signatures, so the digest is null.
        assertNull(c.get_app_signature_md5());
        // Adds one certificate made from hex bytes; the expected string is the lowercase hex MD5
        // of those bytes.
        shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signatures =
                new Signature[]{new Signature("0102abcd")};
        assertEquals("a2e3adfc7f261fba44ea5d7ac9518715", c.get_app_signature_md5());
    }

    @Test
    public void emulatorIsToldByItsBuildProperties() {
        Client c = start();
        assertFalse(c.isRunningOnEmulator());
        // Changing only the hardware name to goldfish flips the result, so this build property is
        // among those that are checked.
        ShadowBuild.setHardware("goldfish");
        assertTrue(c.isRunningOnEmulator());
    }

    /**
     * Builds an audio output device of the given type for the audio manager shadow.
     */
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    @Test
    public void headsetChecksSeeWiredAndBluetoothDevices() {
        Client c = start();
        AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
        // A built-in speaker alone means no headphones; adding a wired headset to the outputs
        // makes the check true.
        shadowOf(am).setOutputDevices(Collections.singletonList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        assertFalse(c.isHeadphonePluggedIn());
        shadowOf(am).setOutputDevices(Arrays.asList(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), device(AudioDeviceInfo.TYPE_WIRED_HEADSET)));
        assertTrue(c.isHeadphonePluggedIn());

        assertFalse(c.isBlueToothHeadsetConnected());
        // Bluetooth is checked through the adapter's HEADSET profile state, apart from the audio
        // output list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        assertTrue(c.isBlueToothHeadsetConnected());
    }

    @Test
    public void urlAndSmsOpenOnlyWithAHandler() {
        Client c = start();
        // checkActivities makes startActivity fail for intents that nothing resolves. Without
        // handlers, every open therefore returns false, and so does a null URL.
        shadowOf(c.getApplication()).checkActivities(true);
        Uri news = Uri.parse("https://xy2.example/news");
        assertFalse(c.openURL(null));
        assertFalse(c.openURL(news.toString()));
        assertFalse(c.openSMS("CXLL"));

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example";
        handler.activityInfo.name = "com.example.Main";
        // Handlers are added for ACTION_VIEW on the news URI and for ACTION_SENDTO on a smsto:
        // URI, so both opens have something to resolve to.
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, news), handler);
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")), handler);
        assertTrue(c.openURL(news.toString()));
        assertEquals(news, shadowOf(c).getNextStartedActivity().getData());
        assertTrue(c.openSMS("CXLL"));
        Intent sms = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message text travels in the sms_body extra.
        assertEquals("CXLL", sms.getStringExtra("sms_body"));
    }

    @Test
    public void vibrateHonoursOnlyZeroToOneSecond() {
        Client c = start();
        ShadowVibrator vibrator = shadowOf((Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE));
        // 1500 ms and -1 lie outside 0 to 1000 and are ignored, so nothing vibrates.
        c.startVibrate(1500);
        c.startVibrate(-1);
        assertFalse(vibrator.isVibrating());
        c.startVibrate(300);
        assertTrue(vibrator.isVibrating());
        // A duration in range is passed through unchanged.
        assertEquals(300, vibrator.getMilliseconds());
        c.stopVibrate();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void clipboardSetThenGet() {
        Client c = start();
        // An empty clipboard gives null, not an empty string.
        assertNull(c.getClipboardText());
        c.setClipboardText("组队 1234");
        assertEquals("组队 1234", c.getClipboardText());
    }

    @Test
    public void brightnessIsReadAndSetWithWriteSettings() throws Exception {
        Client c = start();
        ContentResolver cr = c.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        // 51 out of 255 is 0.2. Reading the brightness also switches the mode from automatic to
        // manual, as the next assertion shows.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 51);
        assertEquals(0.2f, c.getBrightness(), 0.001f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));

        // Without WRITE_SETTINGS, setBrightness leaves the stored value at 51.
        grant(c, false, Manifest.permission.WRITE_SETTINGS);
        c.setBrightness(0.5f);
        assertEquals(51, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));

        grant(c, true, Manifest.permission.WRITE_SETTINGS);
        // A value of 0 turns automatic mode back on.
        c.setBrightness(0f);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        // 0.5 × 255 = 127.5, stored truncated as 127, and the mode goes back to manual.
        c.setBrightness(0.5f);
        assertEquals(127, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void recordingPermissionAsksForTheMissingOnes() {
        Client c = start();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage is denied while RECORD_AUDIO stays granted from the manifest.
        grant(c, false, storage);
        assertTrue(c.CheckSelfPermission(Manifest.permission.RECORD_AUDIO));
        assertFalse(c.CheckSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE));

        // checkRecordingPermission returns false and requests only the two missing storage
        // permissions, under request code 2.
        assertFalse(c.checkRecordingPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(c).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(storage, request.requestedPermissions);

        grant(c, true, storage);
        // Once both are granted, it returns true.
        assertTrue(c.checkRecordingPermission());
    }

    @Test
    public void restartClearStackAndCleanup() {
        Client c = start();
        // restart relaunches Client with FLAG_ACTIVITY_CLEAR_TOP among its flags, so only that bit
        // is tested.
        c.restart();
        Intent launch = shadowOf(c).getNextStartedActivity();
        assertEquals(Client.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // clearActivityStack sets exactly that one flag, so the whole flag value is compared.
        c.clearActivityStack();
        Intent top = shadowOf(c).getNextStartedActivity();
        assertEquals(Client.class.getName(), top.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, top.getFlags());

        // restart_and_cleanup finishes the current activity.
        c.restart_and_cleanup();
        assertTrue(c.isFinishing());
    }

    @Test
    public void trepnProfilerStateIsBroadcast() {
        Client c = start();
        // The state goes out as a broadcast. The last one sent is checked, with its value and
        // description stored under extras named after the action.
        c.MarkTrepnProfilerState(3, "battle");
        List<Intent> sent = shadowOf(c.getApplication()).getBroadcastIntents();
        Intent mark = sent.get(sent.size() - 1);
        String action = "com.quicinc.Trepn.UpdateAppState";
        assertEquals(action, mark.getAction());
        assertEquals(3, mark.getIntExtra(action + ".Value", -1));
        assertEquals("battle", mark.getStringExtra(action + ".Value.Desc"));
    }

    private static List<String> profileInfoSent() {
        // Collects the NativeUpdateProfileInfo calls logged under the NativeInterface tag, which
        // is how the test sees what profiling sends.
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface"))
            if (item.msg.startsWith("NativeUpdateProfileInfo("))
                sent.add(item.msg);
        return sent;
    }

    @Test
    public void profilingSendsTheGameRowOfTheProcessTable() {
        // src/test/bin/top stands in for the device's top; surefire puts it first on PATH.
        Client c = start();
        c.EnableProfile(true);
        // Idling a little over one second lets one sample fire. The expected line comes from the
        // game's row in the process table printed by the top found first on PATH.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Collections.singletonList("NativeUpdateProfileInfo(12%, 204800K)"), profileInfoSent());

        c.EnableProfile(false);
        // After profiling is disabled, eleven more seconds pass with no new sample, so the count
        // stays at one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, profileInfoSent().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imagesAreMeasuredScaledCroppedAndSaved() throws Exception {
        Client c = start();
        // A 40 × 30 image with the left 20 columns red and the right 20 blue, so a crop that
        // starts at x = 20 is blue.
        int[] pixels = new int[40 * 30];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = i % 40 < 20 ? Color.RED : Color.BLUE;
        Bitmap source = Bitmap.createBitmap(pixels, 40, 30, Bitmap.Config.ARGB_8888);
        String dir = tmp.getRoot() + "/", src = dir + "src.png";
        try (FileOutputStream out = new FileOutputStream(src)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(40, c.getImageWidth(src));
        assertEquals(30, c.getImageHeight(src));

        // Scaling to 20 × 15 halves both sides, and the .jpg output is read back to check its
        // size.
        assertTrue(c.scaleImage(src, 20, 15, dir + "scaled.jpg"));
        assertEquals(20, c.getImageWidth(dir + "scaled.jpg"));
        assertEquals(15, c.getImageHeight(dir + "scaled.jpg"));

        // Crops 10 × 10 at (20, 10); its top-left pixel is column 20, the first blue column.
        assertTrue(c.cropImage(src, 20, 10, 10, 10, dir + "crop.png"));
        Bitmap cropped = BitmapFactory.decodeFile(dir + "crop.png");
        assertEquals(10, cropped.getWidth());
        assertEquals(Color.BLUE, cropped.getPixel(0, 0));
        // 35 + 10 = 45 is wider than 40, so this crop is refused and no file is written.
        assertFalse(c.cropImage(src, 35, 0, 10, 10, dir + "outside.png"));
        assertFalse(new File(dir + "outside.png").exists());

        // Robolectric's media provider numbers rows from 1; the test supplies row 1's stream to see
        // what is written.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        ShadowContentResolver cr = shadowOf(c.getContentResolver());
        cr.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        // Saving inserts one row into the external images table and writes the encoded image to
        // the registered stream. The row's display name starts with the given title and an
        // underscore, and the description is kept as given.
        assertTrue(c.saveImageToGallery(src, "snap", "team photo"));
        assertTrue(gallery.size() > 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cr.getInsertStatements().get(0).getUri());
        ContentValues row = cr.getInsertStatements().get(0).getContentValues();
        assertTrue(row.getAsString("_display_name").startsWith("snap_"));
        assertEquals("team photo", row.getAsString("description"));
    }

    @Test
    public void pictureInPictureHidesTheButtonAndRunsTheForegroundService() {
        Client c = start();
        ArrayList<View> found = new ArrayList<>();
        // The minimize button is found by its content description.
        c.getWindow().getDecorView().findViewsWithText(found, "minimize", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View button = found.get(0);
        ShadowApplication app = shadowOf(c.getApplication());

        // Entering picture-in-picture hides the button and starts ForegroundService. The test
        // builds the service from that intent to read the notification it posts.
        c.onPictureInPictureModeChanged(true, new Configuration());
        assertEquals(View.INVISIBLE, button.getVisibility());
        Intent start = app.getNextStartedService();
        ServiceController<ForegroundService> service =
                Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("App is running in Picture-in-Picture mode", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to return to app", shown.extras.getString(Notification.EXTRA_TEXT));
        // a sticky restart brings no intent and shows the defaults
        service.get().onStartCommand(null, 0, 2);
        shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Default Title", shown.extras.getString(Notification.EXTRA_TITLE));

        // Leaving picture-in-picture shows the button again and stops the service.
        c.onPictureInPictureModeChanged(false, new Configuration());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(new ComponentName(c, ForegroundService.class), app.getNextStoppedService().getComponent());
        service.destroy();
    }

    @Test
    public void installReferrerReceiverTakesTheBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", "utm_source=store");
        // The manifest must route this package's install-referrer broadcast to
        // InstallReferrerReceiver.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(referrer, 0);
        assertEquals(InstallReferrerReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Calling onReceive directly only checks that the receiver handles the broadcast without
        // throwing.
        new InstallReferrerReceiver().onReceive(context, referrer);
    }
}
