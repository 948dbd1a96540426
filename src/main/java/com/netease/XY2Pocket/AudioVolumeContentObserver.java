package com.netease.XY2Pocket;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.netease.neox.NativeInterface;

/**
 * Watches the system settings for a change of the music stream's volume. Client seeds
 * m_pre_volume before registering it, so only real changes reach native.
 */
public class AudioVolumeContentObserver extends ContentObserver {

    private Context m_context;
    public int m_pre_volume = 0;

    public AudioVolumeContentObserver(Context context, Handler handler) {
        super(handler);
        m_context = context;
    }

    /**
     * Sends whether music is silent (1) or not (0) and the volume as a fraction of the maximum,
     * for example 5 of 15 gives 0.333.
     */
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AudioManager am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null)
            return;

        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == m_pre_volume)
            return;

        int max_volume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        NativeInterface.NativeOnVolumeSilent(volume == 0 ? 1 : 0, (float) volume / max_volume);
        m_pre_volume = volume;
    }
}
