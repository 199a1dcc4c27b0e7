package com.minonix.video.internal.session2;

import android.content.Context;

/**
 * Holds audio focus for a live stream and reports the system playback volume.
 */
public class AudioController {

    private static AudioController instance;

    private final Context appContext;
    private final android.media.AudioManager audioManager;
    private final android.media.AudioManager.OnAudioFocusChangeListener focusListener;
    private boolean started = false;

    private AudioController(Context appContext,
                            android.media.AudioManager.OnAudioFocusChangeListener focusListener) {
        this.appContext = appContext;
        // getSystemService may return null. Every method below checks audioManager before using
        // it.
        this.audioManager = (android.media.AudioManager) appContext
                .getSystemService(Context.AUDIO_SERVICE);
        this.focusListener = focusListener;
    }

    /**
     * One controller per application; the focus listener of the first call is kept (may be null).
     * A new application (the host ran a new one in the same process) gets a new controller.
     */
    public static synchronized AudioController getInstance(Context context,
            android.media.AudioManager.OnAudioFocusChangeListener focusListener) {
        Context appContext = context.getApplicationContext();
        // Compared by identity. Replacing the instance does not call stop() on the old one, so
        // focus it requested stays requested.
        if (instance == null || instance.appContext != appContext) {
            instance = new AudioController(appContext, focusListener);
        }
        return instance;
    }

    public synchronized void start() {
        // Repeated calls request focus only once. The request's result is not checked, so started
        // becomes true even if focus is denied.
        if (started || audioManager == null) {
            return;
        }
        started = true;
        audioManager.requestAudioFocus(focusListener, android.media.AudioManager.STREAM_MUSIC,
                android.media.AudioManager.AUDIOFOCUS_GAIN);
    }

    public synchronized void stop() {
        if (!started || audioManager == null) {
            return;
        }
        // Abandons with the same listener the request used, which is the listener kept by
        // getInstance.
        started = false;
        audioManager.abandonAudioFocus(focusListener);
    }

    /**
     * System media volume, 0..100.
     */
    public int getVolumePercent() {
        // Not synchronized. This method touches only the final audioManager field.
        if (audioManager == null) {
            return 0;
        }
        int max = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // Guards against division by zero when the stream reports no volume steps.
        if (max <= 0) {
            return 0;
        }
        // Integer division rounds down, e.g. volume 7 of max 15 gives 700 / 15 = 46.
        return audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) * 100 / max;
    }
}
