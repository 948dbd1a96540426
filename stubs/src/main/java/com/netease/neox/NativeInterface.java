// Stand-in for the native engine's JNI entry points (com.netease.neox.NativeInterface): the engine
// is not rebuilt. Each call that Java makes into the engine writes its name and arguments to the
// log under the tag "NativeInterface", e.g. NativeOnInputFinish(abc, true).
package com.netease.neox;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class NativeInterface {
    public static final String TAG = "NativeInterface";

    private static void call(String name, Object... args) {
        Log.i(TAG, name + "(" + TextUtils.join(", ", Arrays.asList(args)) + ")");
    }

    public static void Dummy() { call("Dummy"); }
    public static void NativeOnAlipayPayReply(String status, String tradeNo) { call("NativeOnAlipayPayReply", status, tradeNo); }
    public static void NativeOnChar(int c) { call("NativeOnChar", c); }
    public static void NativeOnDashenConfirmReply(String nonce, int code) { call("NativeOnDashenConfirmReply", nonce, code); }
    public static void NativeOnInputChange(String text) { call("NativeOnInputChange", text); }
    public static void NativeOnInputFinish(String text, boolean valid) { call("NativeOnInputFinish", text, valid); }
    public static void NativeOnJJLBackgroundConfirmReply(int code) { call("NativeOnJJLBackgroundConfirmReply", code); }
    public static void NativeOnJJLConfirmReply(String message, int code) { call("NativeOnJJLConfirmReply", message, code); }
    public static void NativeOnMessageBoxButton(int button) { call("NativeOnMessageBoxButton", button); }
    public static void NativeOnNetworkChanged(int oldType, int newType) { call("NativeOnNetworkChanged", oldType, newType); }
    public static void NativeOnRingerMode(int mode) { call("NativeOnRingerMode", mode); }
    public static void NativeOnSizeChanged() { call("NativeOnSizeChanged"); }
    public static void NativeOnVirtualKeyboardHidden() { call("NativeOnVirtualKeyboardHidden"); }
    public static void NativeOnVirtualKeyboardShown(int height) { call("NativeOnVirtualKeyboardShown", height); }
    public static void NativeOnVolumeSilent(int silent, float volume) { call("NativeOnVolumeSilent", silent, volume); }
    public static void NativeOnYidunInitReply(int ok, String token, String message) { call("NativeOnYidunInitReply", ok, token, message); }
    public static void NativeOnYidunOnePassReply(int ok, String token, String message) { call("NativeOnYidunOnePassReply", ok, token, message); }
    public static void NativeUpdateProfileInfo(String cpu, String mem) { call("NativeUpdateProfileInfo", cpu, mem); }
    public static void NativeOnInputCheckBox(boolean checked) { call("NativeOnInputCheckBox", checked); }
    public static void NativeOnLocationChanged(double latitude, double longitude) { call("NativeOnLocationChanged", latitude, longitude); }
    public static void NativeOnImagePickResult(boolean success, String[] paths) { call("NativeOnImagePickResult", success, Arrays.asList(paths)); }
}
