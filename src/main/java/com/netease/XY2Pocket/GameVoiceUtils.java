/*
 * Recording and playback share static state across every method, so only one recorder and one
 * player exist in the process. Recording runs prepareRecord, then startRecord, then stopRecord.
 * Playback runs preparePlay, then optionally setPlayVolume, then startPlay, and stopPlay or
 * completion ends it. Each prepare call first tears down the previous instance, so calling it
 * again simply replaces the old session.
 */
package com.netease.XY2Pocket;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

/**
 * Records the microphone into a file and plays a voice file back. One recorder and one player at
 * a time; a failure is logged and leaves it not recording or not playing.
 */
public class GameVoiceUtils {
    private final static String TAG = "GameVoiceUtils";

    /**
     * Set by the caller before recording. It is only used on API 31 and up to build the recorder
     * with a Context; when it is null, the no-argument constructor is used instead.
     */
    public static Context context = null;

    static MediaRecorder m_recorder = null;
    static MediaPlayer m_player = null;
    /**
     * True only between a successful start and the next release. It lets stopRecord skip stop() on
     * a recorder that was prepared but never started.
     */
    private static boolean m_is_recording = false;

    /**
     * AMR narrow band in an AMR file, the usual format for short voice messages.
     */
    public static void prepareRecord(String path) {
        // Releasing any earlier recorder first frees the microphone before the new recorder claims
        // it.
        stopRecord();
        try {
            m_recorder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && context != null) ? new MediaRecorder(context) : new MediaRecorder();
            // MediaRecorder needs this exact order: source, output format, encoder, output file,
            // then prepare.
            m_recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            m_recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            m_recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            m_recorder.setOutputFile(path);
            m_recorder.prepare();
        } catch (Exception e) {
            Log.e(TAG, "prepareRecord failed: " + path, e);
            // A failed prepare leaves m_recorder null, so a following startRecord does nothing.
            releaseRecorder();
        }
    }

    public static void startRecord() {
        if (m_recorder == null)
            return;
        try {
            m_recorder.start();
            m_is_recording = true;
        } catch (Exception e) {
            Log.e(TAG, "startRecord failed", e);
            releaseRecorder();
        }
    }

    public static void stopRecord() {
        if (m_recorder == null)
            return;
        try {
            if (m_is_recording)
                m_recorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord failed", e);
        }
        // Release happens even when stop throws, so the next prepareRecord starts from a fresh
        // recorder.
        releaseRecorder();
    }

    public static boolean isRecording() {
        return m_is_recording;
    }

    private static void releaseRecorder() {
        if (m_recorder != null)
            m_recorder.release();
        m_recorder = null;
        // Cleared here so that every path that drops the recorder also makes isRecording return
        // false.
        m_is_recording = false;
    }

    public static void preparePlay(String path) {
        stopPlay();
        try {
            m_player = new MediaPlayer();
            m_player.setDataSource(path);
            m_player.prepare();
            // A finished voice releases its player; stopPlay then has nothing to do.
            m_player.setOnCompletionListener(mp -> stopPlay());
        } catch (Exception e) {
            Log.e(TAG, "preparePlay failed: " + path, e);
            releasePlayer();
        }
    }

    /**
     * Applies to the current player only, as left and right gain from 0.0 to 1.0. A later
     * preparePlay creates a new player at the default volume, so call this after preparing.
     */
    public static void setPlayVolume(float volume) {
        if (m_player != null)
            m_player.setVolume(volume, volume);
    }

    public static void startPlay() {
        if (m_player == null)
            return;
        try {
            m_player.start();
        } catch (Exception e) {
            Log.e(TAG, "startPlay failed", e);
            releasePlayer();
        }
    }

    public static void stopPlay() {
        if (m_player == null)
            return;
        try {
            // Release runs even when stop throws, so the next preparePlay starts from a fresh
            // player.
            m_player.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopPlay failed", e);
        }
        releasePlayer();
    }

    private static void releasePlayer() {
        if (m_player != null)
            m_player.release();
        m_player = null;
    }
}
