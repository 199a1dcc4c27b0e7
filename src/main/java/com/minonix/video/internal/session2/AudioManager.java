/*
 * Puts the phone's audio into communication mode with speakerphone on while a call runs, then
 * restores it. start records the current mode and speaker state before changing them, and stop
 * writes back exactly those saved values. The started flag makes a second start or stop a no-op,
 * so the saved state is taken once per start/stop pair. onStateChange, which may be null, runs
 * after each real change.
 */
package com.minonix.video.internal.session2;

import android.content.Context;

/**
 * Puts the phone's audio into call mode while a call is active and restores it afterwards.
 */
public class AudioManager {

    private final android.media.AudioManager audioManager;
    private final Runnable onStateChange;
    private boolean started = false;
    /**
     * MODE_INVALID until start has recorded the real mode.
     */
    private int savedMode = android.media.AudioManager.MODE_INVALID;
    private boolean savedSpeakerphone = false;

    private AudioManager(Context context, Runnable onStateChange) {
        this.audioManager = (android.media.AudioManager) context.getApplicationContext()
                .getSystemService(Context.AUDIO_SERVICE);
        this.onStateChange = onStateChange;
    }

    public static AudioManager create(Context context, Runnable onStateChange) {
        return new AudioManager(context, onStateChange);
    }

    public void start() {
        // If the system service could not be obtained, start and stop both do nothing.
        if (started || audioManager == null) {
            return;
        }
        started = true;
        // Saving must come before setMode and setSpeakerphoneOn, or stop would restore the call
        // settings themselves.
        savedMode = audioManager.getMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        // 视频通话默认外放
        audioManager.setSpeakerphoneOn(true);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    public void stop() {
        if (!started || audioManager == null) {
            return;
        }
        started = false;
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedMode);
        if (onStateChange != null) {
            onStateChange.run();
        }
    }

    /**
     * The current audio mode of the phone (0 = normal).
     */
    public int getMode() {
        // Without the system service this reports MODE_NORMAL.
        return audioManager == null ? android.media.AudioManager.MODE_NORMAL : audioManager.getMode();
    }
}
