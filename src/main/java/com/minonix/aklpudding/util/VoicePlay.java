/*
 * Plays one voice clip at a time through a single shared MediaPlayer held by a lazily created
 * singleton. Each play call first releases the current player, then builds a new one from a file
 * or a url and starts it. An optional listener is attached to report when playback finishes.
 * releaseMediaPlayer can also be called on its own to stop playback.
 */
package com.minonix.aklpudding.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;

import java.io.File;

public class VoicePlay {
    private static VoicePlay instance = null;
    private MediaPlayer mediaPlayer;

    private VoicePlay() {
        // This first player is never started; the first play call releases it.
        mediaPlayer = new MediaPlayer();
    }

    public static VoicePlay getInstance() {
        if (instance == null) {
            synchronized (VoicePlay.class) {
                if (instance == null) {
                    instance = new VoicePlay();
                }
            }
        }
        return instance;
    }

    private MediaPlayer createPlayerFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // MediaPlayer.create returns an already prepared player, or null if the source cannot be
        // opened.
        mediaPlayer = MediaPlayer.create(GlobalApplication.mApp, Uri.parse(url));
        return mediaPlayer;
    }

    private MediaPlayer createPlayerFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        } else {
            mediaPlayer = MediaPlayer.create(GlobalApplication.mApp, Uri.fromFile(file));
            return mediaPlayer;
        }
    }

    public void playFile(File file, OnCompletionListener onCompletionListener) {
        try {
            // Releasing before creating keeps at most one player alive.
            releaseMediaPlayer();
            createPlayerFromFile(file);
            startPlayback(onCompletionListener);
        } catch (Exception e) {

        }

    }

    public void playUrl(String url, OnCompletionListener onCompletionListener) {
        try {
            releaseMediaPlayer();
            createPlayerFromUrl(url);
            startPlayback(onCompletionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(OnCompletionListener onCompletionListener) {
        if (onCompletionListener != null) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
        // If creation returned null, or the input was empty or missing, mediaPlayer is null here.
        // start then throws, and the calling play method catches the exception.
        mediaPlayer.start();
    }

    /**
     * Stops, releases and clears the field, so a second call does nothing.
     */
    public synchronized void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}
