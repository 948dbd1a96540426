// Stand-in for the UniSDK manager (com.netease.ntunisdk.base.SdkMgr): the UniSDK channel SDKs are
// not rebuilt, so it only logs what it is handed.
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.util.Log;

import java.util.Arrays;

public class SdkMgr {
    private static final String TAG = "SdkMgr";
    private static final SdkMgr sInst = new SdkMgr();

    public static SdkMgr getInst() {
        return sInst;
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, String.format("handleOnActivityResult: requestCode=%s, resultCode=%s, data=%s",
                requestCode, resultCode, data));
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, String.format("handleOnRequestPermissionsResult: requestCode=%s, permissions=%s, grantResults=%s",
                requestCode, Arrays.toString(permissions), Arrays.toString(grantResults)));
    }
}
