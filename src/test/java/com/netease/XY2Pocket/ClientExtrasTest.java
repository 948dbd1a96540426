/*
 * Drives Client's engine-facing extras under Robolectric and checks them two ways: through the
 * shadowed Android services, dialogs and started intents, and through the messages logged under
 * the NativeInterface tag. engine() collects those messages in order as call strings such as
 * "NativeOnInputChange(abc)". setUp builds and sets up a new Client before every test. Most tests
 * call a Client method, run idle() so that work posted to the main looper finishes, and then
 * compare the engine log or the shadow state with the expected values.
 */
package com.netease.XY2Pocket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/**
 * Input dialog, audio, voice, location, welcome screen, image picker and device checks, driven
 * through Client as the engine calls it; engine replies read from the log.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientExtrasTest {
    /**
     * Activity under test, rebuilt by setUp for every test.
     */
    private Client client;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // window and its views exist before any Client call.
        client = Robolectric.buildActivity(Client.class).setup().get();
    }

    /**
     * Returns every message logged under the NativeInterface tag, oldest first. Each entry is one
     * call sent to the engine, written as the call name with its arguments in parentheses.
     */
    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface"))
            calls.add(item.msg);
        return calls;
    }

    /**
     * Runs every task queued on the main looper, so broadcasts, content observers and posted UI
     * work have finished before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inputDialogSendsTextCheckBoxAndFinish() {
        // This first dialog is expected to show a checkbox. The second call differs in two boolean
        // flags and shows none.
        client.showInputDialog("Name", 0, 16, false, true, false, 20f, Color.BLACK, true, false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("abc");
        dialog.findViewById(android.R.id.checkbox).performClick();
        // button1 is the dialog's positive button. Pressing it should close the dialog and report
        // the text as valid.
        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        // Kept query: the next dialog starts with "abc"; Cancel reports it as not valid.
        client.showInputDialog("Name", 0, 16, false, false, true, 20f, Color.BLACK, true, false);
        // The second dialog opens already holding "abc", which shows the query was kept from the
        // first.
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog.findViewById(android.R.id.checkbox));
        // button2 is the negative button. Cancelling still reports the kept text, but with false.
        dialog.findViewById(android.R.id.button2).performClick();

        List<String> calls = engine();
        assertTrue(calls.contains("NativeOnInputChange(abc)"));
        assertTrue(calls.contains("NativeOnInputCheckBox(true)"));
        // Comparing indexes shows the first dialog's valid finish was sent before the second
        // dialog's cancelled one.
        assertTrue(calls.indexOf("NativeOnInputFinish(abc, true)") < calls.indexOf("NativeOnInputFinish(abc, false)"));
    }

    @Test
    public void audioVolumeListenerReportsSilenceAndRingerMode() {
        AudioManager am = (AudioManager) client.getSystemService(Context.AUDIO_SERVICE);
        // Starting at half volume means the later drop to zero is a real change from a non-silent
        // state.
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        client.enableAudioVolumeListener(true);

        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Each volume change reaches Client only when the setting URI is notified. The test does
        // this by hand after every setStreamVolume.
        volumeSettingChanged();
        volumeSettingChanged();  // no change, no call
        am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        volumeSettingChanged();
        client.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION)
                .putExtra(AudioManager.EXTRA_RINGER_MODE, AudioManager.RINGER_MODE_VIBRATE));
        idle();

        // Only the silence reports are kept, since other engine calls can be interleaved with
        // them.
        List<String> volumeCalls = new ArrayList<>();
        for (String call : engine())
            if (call.startsWith("NativeOnVolumeSilent"))
                volumeCalls.add(call);
        // Expected order: the drop to 0 sends (1, 0.0), the repeated notify at 0 sends nothing,
        // and the rise to max sends (0, 1.0).
        assertEquals(Arrays.asList("NativeOnVolumeSilent(1, 0.0)", "NativeOnVolumeSilent(0, 1.0)"), volumeCalls);
        // The ringer broadcast is expected to forward the ringer mode from its extra unchanged.
        assertTrue(engine().contains("NativeOnRingerMode(" + AudioManager.RINGER_MODE_VIBRATE + ")"));
    }

    /**
     * Fires the content-observer path for the music speaker volume setting, then idles so the
     * callback runs.
     */
    private void volumeSettingChanged() {
        client.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        idle();
    }

    @Test
    public void recordsAndPlaysVoice() {
        String record = new File(client.getCacheDir(), "rec.amr").getPath();
        assertTrue(client.startRecording(record));
        assertTrue(client.isRecording());
        // GameVoiceUtils keeps its recorder in a static field, which is read here to inspect the
        // shadow's state and output path.
        ShadowMediaRecorder recorder = shadowOf(GameVoiceUtils.m_recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(record, recorder.getOutputPath());
        client.stopRecording();
        assertFalse(client.isRecording());

        String voice = new File(client.getCacheDir(), "voice.amr").getPath();
        // Registers the voice file with ShadowMediaPlayer (duration 1000 ms, preparation delay 0),
        // so the shadow player has media info for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(1000, 0));
        client.playVoice(voice, 0.5f);
        ShadowMediaPlayer player = shadowOf(GameVoiceUtils.m_player);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // The second argument of playVoice is expected to become the player's left volume.
        assertEquals(0.5f, player.getLeftVolume(), 0f);
        client.stopVoice();
        // stopVoice is expected to release the player, which moves the shadow to END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void locationNeedsPermissionThenSendsFixes() {
        // Without fine-location permission, the start fails and a permission request is made
        // instead.
        assertFalse(client.startUpdatingLocation());
        List<String> asked = Arrays.asList(shadowOf(client).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(client.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) client.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so that a listener on it can receive the simulated fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(client.startUpdatingLocation());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        // simulateLocation delivers the fix to the registered listeners. The engine is expected to
        // get latitude, then longitude.
        shadowOf(lm).simulateLocation(fix);
        idle();
        assertTrue(engine().contains("NativeOnLocationChanged(30.25, 120.5)"));
    }

    @Test
    public void welcomeViewShowsAppNameAndClosesOnTap() {
        client.showWelcomeView();
        // The welcome screen is a separate activity, captured here as the next started intent
        // rather than as a dialog.
        Intent started = shadowOf(client).getNextStartedActivity();
        assertEquals(WelcomeView.class.getName(), started.getComponent().getClassName());

        // The activity is built from the captured intent, so it sees whatever extras Client put
        // there.
        WelcomeView welcome = Robolectric.buildActivity(WelcomeView.class, started).setup().get();
        // The first child of the content root is expected to be the TextView showing the app name.
        TextView view = (TextView) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(client.getString(R.string.app_name), view.getText().toString());
        // A tap on the text is expected to finish the welcome activity.
        view.performClick();
        assertTrue(welcome.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickImageFromFileCutsAndScales() throws Exception {
        File source = new File(client.getCacheDir(), "source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // Writes a 400x300 PNG source, which the traced sizes in the next comment start from.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String result = new File(client.getCacheDir(), "result.jpg").getPath();

        // Read at most 200x200 (200x150), cut to 2:1 (200x100), fit in 120x120 (120x60).
        assertTrue(client.pickImage(2, 0, source.getPath(), 200, 200, 80, 2, 1, 1, result, 120, 120));

        // The bracketed part is the list of result paths: here a single file.
        assertTrue(engine().contains("NativeOnImagePickResult(true, [" + result + "])"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without decoding pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result, bounds);
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(result)) {
            assertEquals(2, in.read(head));
        }
        // The leading bytes show the result was written as JPEG even though the source was PNG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);  // JPEG start of image
        assertEquals(120, bounds.outWidth);
        assertEquals(60, bounds.outHeight);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cancelledGalleryPickReportsFailure() {
        String result = new File(client.getCacheDir(), "result.jpg").getPath();
        // The call only launches the gallery. The engine hears the outcome after the activity
        // result comes back.
        assertTrue(client.pickImage(0, 1, null, 0, 0, 80, 0, 0, 0, result, 0, 0));
        ShadowActivity.IntentForResult pick = shadowOf(client).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The gallery intent asks for multiple selection.
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // A cancelled result with no data is expected to report failure with an empty path list.
        shadowOf(client).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(engine().contains("NativeOnImagePickResult(false, [])"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoGoesThroughTheFileProvider() throws Exception {
        // Camera permission is granted first so that pickImage launches the camera directly.
        shadowOf(client.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String result = new File(client.getCacheDir(), "photo.jpg").getPath();
        assertTrue(client.pickImage(1, 0, null, 0, 0, 80, 0, 0, 0, result, 0, 0));
        ShadowActivity.IntentForResult shot = shadowOf(client).getNextStartedActivityForResult();
        // The photo target is a content Uri, as a FileProvider hands out, not a file Uri.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // The camera writes the photo into the picker's work folder, which the Uri names.
        try (OutputStream out = new FileOutputStream(new File(client.getExternalCacheDir(), "image_picker/" + output.getLastPathSegment()))) {
            // Writes a 40x30 JPEG at the location the Uri points to, in place of the camera app.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The OK result carries no data, so the photo has to be found at the Uri that Client
        // handed out.
        shadowOf(client).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(engine().contains("NativeOnImagePickResult(true, [" + result + "])"));
    }

    @Test
    public void xyCheckInfoHasAndroidFactsAndRootCheck() throws Exception {
        // getXyCheckInfo returns a JSON string holding the build facts and a root flag.
        JSONObject info = new JSONObject(client.getXyCheckInfo());
        assertEquals(Build.VERSION.RELEASE, info.getString("android_release"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.getString("android_sdk_int"));
        assertEquals(Build.MODEL, info.getString("android_model"));
        // With no such package installed yet, is_root is false.
        assertFalse(info.getBoolean("is_root"));

        PackageInfo su = new PackageInfo();
        su.packageName = "eu.chainfire.supersu";
        // Installing this one package into the shadow package manager is enough to make both
        // is_root and isDeviceRooted true.
        shadowOf(client.getPackageManager()).installPackage(su);
        assertTrue(new JSONObject(client.getXyCheckInfo()).getBoolean("is_root"));
        assertTrue(client.isDeviceRooted());
    }

    @Test
    public void requestPermissionAsksForTheGivenPermission() {
        client.RequestPermission(Manifest.permission.RECORD_AUDIO);
        idle();
        // Exactly the one permission that was passed in is requested.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(client).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void minimizeButtonShownAndMinimizeSendsTaskBack() {
        ArrayList<View> found = new ArrayList<>();
        // Content descriptions that contain "minimize" are searched, and exactly one matching view
        // is expected to be on screen.
        client.getWindow().getDecorView().findViewsWithText(found, "minimize", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());

        // With the picture-in-picture feature turned off, minimizing is expected to move the task
        // to the back.
        shadowOf(client.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, false);
        client.minimizeFromNative();
        idle();
        assertTrue(shadowOf(client).isTaskMovedToBack());
    }
}
