/*
 * The action is checked before anything else, so other broadcasts delivered to this receiver are
 * ignored. The mode is forwarded unchanged.
 */
package com.netease.XY2Pocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.netease.neox.NativeInterface;

/**
 * Registered by Client.enableAudioVolumeListener for RINGER_MODE_CHANGED_ACTION. Each change
 * sends the new ringer mode to native.
 */
public class RingerModeReceiver extends BroadcastReceiver {
    private final static String TAG = "RingerModeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction()))
            return;

        // A missing extra yields -1, which is none of the AudioManager modes (0 silent, 1 vibrate,
        // 2 normal); native still receives it.
        int mode = intent.getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1);
        Log.i(TAG, "ringer mode changed: " + mode);
        NativeInterface.NativeOnRingerMode(mode);
    }
}
