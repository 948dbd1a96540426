/*
 * Checks Client's screen-facing behaviour under Robolectric: input views and their filters, typed
 * characters, message box buttons, view size and keyboard detection, window and device facts,
 * neox_config settings and network changes. Each test starts its own Client through start() and
 * reads what reached the engine from the NativeInterface log through engine() and count().
 * Counting exact entries, rather than only checking that one is present, lets the tests show that
 * a call is sent once and not repeated.
 */
package com.netease.XY2Pocket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Insets;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.netease.neox.PluginNeoXView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientScreenTest {
    /**
     * Builds and sets up a Client, then drains the main looper so layout and posted start-up work
     * have run.
     */
    private static Client start() {
        Client client = Robolectric.buildActivity(Client.class).setup().get();
        idle();
        return client;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the engine was told, oldest first. */
    private static List<String> engine() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeInterface"))
            calls.add(item.msg);
        return calls;
    }

    /**
     * How many times exactly this call string was sent; 0 if never.
     */
    private static int count(String call) {
        return Collections.frequency(engine(), call);
    }

    @Test
    public void inputViewShowsTextReportsTypingAndFinishesOncePerShow() {
        Client client = start();
        client.showInputView("abc", 0, false, 0, 0, 0, 0, 20f, 0xFF000000, EditorInfo.IME_ACTION_DONE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edit_text);
        assertEquals("abc", edit.getText().toString());
        // append fires the text watcher at once, so the change is already in the log without
        // idling.
        edit.append("d");
        assertTrue(engine().contains("NativeOnInputChange(abcd)"));
        dialog.findViewById(R.id.ok_button).performClick();
        client.closeInputView(true);
        idle();
        assertFalse(dialog.isShowing());
        // The OK click and closeInputView(true) both end the same show, yet only one finish is
        // expected.
        assertEquals(1, count("NativeOnInputFinish(abcd, true)"));

        // Filter pattern 1 (number) checks every character of each inserted chunk.
        client.showInputView("a number", 1, true, 0, 0, 0, 0, 20f, 0xFF000000, 0);
        assertEquals("a number", edit.getHint().toString());
        assertEquals("", edit.getText().toString());
        edit.append("x7");
        edit.append("7x");
        edit.append("42");
        // "x7" and "7x" are each rejected whole because they hold a non-digit, while "42" passes,
        // leaving exactly "42".
        assertEquals("42", edit.getText().toString());
        // Rejected chunks add no change entry, so "42" is reported once.
        assertEquals(1, count("NativeOnInputChange(42)"));
        dialog.findViewById(R.id.cancel_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        // Pressing Cancel twice still yields a single finish, reported with false.
        assertEquals(1, count("NativeOnInputFinish(42, false)"));
    }

    @Test
    public void transparentInputViewFollowsLocationAndKeyboardType() {
        Client client = start();
        client.showTransparentInputView("name", 0, 2, true, true, 10, 20, 300, 40, 18f, 0xFF00FF00);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = dialog.findViewById(R.id.edit_text);
        assertEquals("name", edit.getHint().toString());
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog window takes x, y, width and height of 10, 20, 300, 40 from the call.
        assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(lp.x, lp.y, lp.width, lp.height));

        client.setInputViewLocation(5, 6, 100, 50);
        lp = dialog.getWindow().getAttributes();
        // Moving the input view rewrites the same window attributes in place.
        assertEquals(Arrays.asList(5, 6, 100, 50), Arrays.asList(lp.x, lp.y, lp.width, lp.height));
        client.setVirtualKeyboardType(InputType.TYPE_CLASS_NUMBER);
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType());

        edit.append("42");
        // The DONE editor action closes the view and reports the text as valid.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(dialog.isShowing());
        assertEquals(1, count("NativeOnInputFinish(42, true)"));

        // This show puts "eve" in as text, unlike the earlier show, which used "name" as the hint.
        client.showTransparentInputView("eve", 0, 2, false, true, 10, 20, 300, 40, 18f, 0xFF00FF00);
        assertEquals("eve", edit.getText().toString());
        client.closeInputView(false);
        assertFalse(dialog.isShowing());
        // Closing with false reports the current text as not valid, once.
        assertEquals(1, count("NativeOnInputFinish(eve, false)"));

        // the filter of a digits-only view is not kept by the next transparent view
        client.showInputView("", 1, false, 0, 0, 0, 0, 20f, 0xFF000000, 6);
        client.closeInputView(true);
        client.showTransparentInputView("hello", 0, 2, false, true, 30, 40, 500, 60, 24f, 0xFF0000FF);
        edit.append("x7");
        // "x7" is kept whole, so no digits-only filter is left over from the previous view.
        assertEquals("hellox7", edit.getText().toString());
    }

    @Test
    public void typedStringReachesTheEngineCharByChar() {
        Client client = start();
        int before = engine().size();
        // A KeyEvent built from a string carries several characters at once. Each is expected to
        // reach the engine as its own code: 'h' is 104 and 'é' is 233.
        client.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "h\u00e9", KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
        assertEquals(Arrays.asList("NativeOnChar(104)", "NativeOnChar(233)"), engine().subList(before, engine().size()));
    }

    @Test
    public void eachMessageBoxTypeShowsItsButtonsAndEachSendsItsCode() {
        Client client = start();
        // type, then label:code for the positive, neutral and negative buttons ("" = none)
        String[][] boxes = {
                {"0", "OK:0", "", ""},
                {"1", "OK:0", "", "Cancel:1"},
                {"2", "Abort:5", "Retry:4", "Ignore:6"},
                {"3", "Yes:2", "No:3", "Cancel:1"},
                {"4", "Yes:2", "", "No:3"},
                {"5", "Retry:4", "", "Cancel:1"},
        };
        // Maps columns 1 to 3 of each row to the positive, neutral and negative buttons.
        int[] which = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE};
        for (String[] box : boxes) {
            // A fresh box is shown for each button pressed, since a click closes it.
            for (int i = 1; i < 4; i++) {
                if (box[i].isEmpty())
                    continue;
                // Rows 2 to 5 expect labels other than the "OK" and "Cancel" passed here, so those
                // labels follow from the type.
                client.showMessageBox("msg", "title", Integer.parseInt(box[0]), "OK", "Cancel");
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                for (int j = 1; j < 4; j++) {
                    Button button = dialog.getButton(which[j - 1]);
                    // A hidden button counts as no button, matching the "" entries.
                    String shown = button.getVisibility() == View.VISIBLE ? button.getText().toString() : "";
                    assertEquals("type " + box[0], box[j].split(":")[0], shown);
                }
                int before = engine().size();
                dialog.getButton(which[i - 1]).performClick();
                idle();
                assertFalse(dialog.isShowing());
                // Exactly one engine call follows the click and carries the code after the colon.
                // For example, type 2's Retry sends NativeOnMessageBoxButton(4).
                assertEquals(Collections.singletonList("NativeOnMessageBoxButton(" + box[i].split(":")[1] + ")"),
                        engine().subList(before, engine().size()));
            }
        }
    }

    @Test
    public void viewSizeAndKeyboardReachTheEngine() {
        Client client = start();
        // The game view is reached through the NeoXView plugin.
        View game = ((PluginNeoXView) client.getPlugin("NeoXView")).getView();
        assertTrue(game.getHeight() > 0);
        int[] pos = new int[2];
        game.getLocationInWindow(pos);
        // Size and offset are expected to equal the view's own size and its position in window
        // coordinates.
        assertEquals(new Point(game.getWidth(), game.getHeight()), client.getViewSize());
        assertEquals(new Point(pos[0], pos[1]), client.getViewOffset());
        // Start-up reports the size exactly once.
        assertEquals(1, count("NativeOnSizeChanged()"));

        // Robolectric's window visible display frame is the display's app area: a keyboard takes
        // 300 px off its bottom while the root view keeps its height, then goes away.
        ShadowDisplay display = shadowOf(client.getWindowManager().getDefaultDisplay());
        View decor = client.getWindow().getDecorView();
        int rootHeight = decor.getHeight();
        display.setHeight(rootHeight - 300);
        // requestLayout forces a new layout pass, so the changed visible frame is measured again.
        decor.requestLayout();
        idle();
        assertEquals(1, count("NativeOnVirtualKeyboardShown(300)"));
        assertEquals(0, count("NativeOnVirtualKeyboardHidden()"));
        display.setHeight(rootHeight);
        decor.requestLayout();
        idle();
        // Restoring the display height reports the keyboard as hidden, once.
        assertEquals(1, count("NativeOnVirtualKeyboardHidden()"));
    }

    @Test
    public void windowAndDeviceFacts() {
        Client client = start();
        client.setLandscape(true);
        // Landscape requests sensor landscape and stores the real size, wider than tall, in
        // neox_config.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, client.getRequestedOrientation());
        Point real = client.getRealSize();
        assertTrue(real.x > real.y);
        SharedPreferences config = client.getSharedPreferences("neox_config", Context.MODE_PRIVATE);
        assertEquals(real.x, config.getInt("RealWidth", 0));
        assertEquals(real.y, config.getInt("RealHeight", 0));
        client.setLandscape(false);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, client.getRequestedOrientation());
        // Portrait swaps the reported and stored size: the new width is the old height.
        assertEquals(new Point(real.y, real.x), client.getRealSize());
        assertEquals(real.y, config.getInt("RealWidth", 0));

        client.setKeepScreenOn(false);
        assertEquals(0, client.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        client.setKeepScreenOn(true);
        assertTrue((client.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        assertEquals(0, client.getRotation());
        shadowOf(client.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // getRotation reports degrees, so ROTATION_90 comes back as 90.
        assertEquals(90, client.getRotation());

        assertFalse(client.isTablet());
        // The default qualifiers give no tablet and a scale factor of 1.0.
        assertEquals(1.0f, client.getDeviceScaleFactor(), 0f);
        assertFalse(client.isNotchScreen().mIsCutOut);
        // Robolectric keeps a display cutout out of the window insets, so it is put there directly.
        ViewRootImpl root = client.getWindow().getDecorView().getViewRootImpl();
        root.getInsetsController().getState().setDisplayCutout(
                new DisplayCutout(Insets.of(0, 60, 0, 0), null, null, null, null));
        // Clearing the cached insets makes the root compute them again with the new cutout.
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        CutOutInfo notch = client.isNotchScreen();
        assertTrue(notch.mIsCutOut);
        // The safe area follows the cutout's insets: 60 px at the top and 0 elsewhere.
        assertEquals(Arrays.asList(0, 60, 0, 0), Arrays.asList(notch.mSafeAreaLeft, notch.mSafeAreaTop,
                notch.mSafeAreaRight, notch.mSafeAreaBottom));

        assertEquals(0, client.isMultiWindowMode());
        shadowOf(client).setInMultiWindowMode(true);
        assertEquals(1, client.isMultiWindowMode());
        client.enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        // isMultiWindowMode is expected to give 0 for a full window, 1 in multi-window and 2 after
        // entering picture-in-picture.
        assertEquals(2, client.isMultiWindowMode());
    }

    @Test
    @Config(qualifiers = "large-xhdpi")
    public void largeDenseScreenIsATablet() {
        Client client = start();
        assertTrue(client.isTablet());
        assertEquals(2.0f, client.getDeviceScaleFactor(), 0f);
    }

    @Test
    public void engineSettingsComeFromNeoxConfig() {
        Client client = start();
        // Nothing is stored yet, so the shader-cache flag reads false.
        assertFalse(client.NeedRemoveShaderCache());
        client.getSharedPreferences("neox_config", Context.MODE_PRIVATE).edit()
                .putBoolean("fast", true).putInt("level", 3).putString("name", "x")
                .putBoolean("need_remove_shader_cache", true).commit();
        assertTrue(client.getNeoXConfig("fast", false));
        // A missing key returns the default that was passed in.
        assertTrue(client.getNeoXConfig("missing", true));
        assertEquals(3, client.getNeoXConfig("level", 0));
        assertTrue(client.NeedRemoveShaderCache());
        List<String> pairs = new ArrayList<>();
        // getNeoXConfigs flattens entries as key, value, key, value. The pairs are rebuilt and
        // sorted because the map order is not fixed.
        String[] flat = client.getNeoXConfigs();
        for (int i = 0; i < flat.length; i += 2)
            pairs.add(flat[i] + "=" + flat[i + 1]);
        Collections.sort(pairs);
        // The string entry "name" is expected to be left out; only the boolean and int entries
        // appear.
        assertEquals(Arrays.asList("fast=true", "level=3", "need_remove_shader_cache=true"), pairs);

        client.SaveResolutionToSharedPreferences(1920, 1080);
        assertEquals(1920, client.getNeoXConfig("RealWidth", 0));
        // Saving a resolution writes RealWidth and RealHeight to neox_config.
        assertEquals(1080, client.getNeoXConfig("RealHeight", 0));

        assertEquals("XY2Pocket", client.getValue("string", "app_name"));
        // getValue looks up a resource by type and name and returns null for an unknown name.
        assertNull(client.getValue("string", "no_such_name"));
        assertEquals("default", client.getDistroId());
    }

    @Test
    public void networkChangeIsSentOnce() {
        Client client = start();
        ConnectivityManager cm = (ConnectivityManager) client.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The starting network type is kept because it is reported as the old value.
        int old = cm.getActiveNetworkInfo().getType();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each registered callback gets onAvailable twice for the same network, yet only one
        // change entry is expected, since the type changed once.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
            callback.onAvailable(cm.getActiveNetwork());
        }
        List<String> changes = new ArrayList<>();
        for (String call : engine())
            if (call.startsWith("NativeOnNetworkChanged"))
                changes.add(call);
        assertEquals(Collections.singletonList("NativeOnNetworkChanged(" + old + ", " + ConnectivityManager.TYPE_WIFI + ")"),
                changes);
    }
}
