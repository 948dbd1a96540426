// Stand-in for the crash hunter SDK's emulator detector (CEmulatorDetector); the SDK is not rebuilt.
// It reads only the build properties.
package com.netease.androidcrashhandler.util;

import android.content.Context;
import android.os.Build;

public class CEmulatorDetector {
    public static boolean detectLocal(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
