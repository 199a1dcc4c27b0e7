/*
 * Picks the IAudioRecord implementation. A registered AudioRecordCreator is used while it is still
 * reachable; otherwise a plain AudioRecord is built and wrapped in AudioRecordAndroid.
 */
package com.minonix.live.player.voiceengine;

import android.content.Context;
import android.media.AudioRecord;

import java.lang.ref.WeakReference;

public abstract class AudioRecordFactory {
    /**
     * Held only weakly, so the caller must keep its own strong reference to the creator. If it is
     * garbage-collected, createAudioRecord silently falls back to the default recorder.
     */
    static WeakReference<AudioRecordCreator> mGlobalFactory = new WeakReference<AudioRecordCreator>(
            null);

    /**
     * Passing null clears the override and restores the default path.
     */
    public static void setGlobalFactory(AudioRecordCreator factory) {
        mGlobalFactory = new WeakReference<AudioRecordCreator>(factory);
    }

    static IAudioRecord createAudioRecord(Context context, int audioSource, int sampleRateInHz,
            int channelConfig, int audioFormat, int bufferSizeInBytes) {
        WeakReference<AudioRecordCreator> globalFactory = mGlobalFactory;
        if (globalFactory.get() != null) {
            return globalFactory.get().createAudioRecord(context, audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes);
        } else {
            return new AudioRecordAndroid(new AudioRecord(audioSource, sampleRateInHz,
                    channelConfig, audioFormat, bufferSizeInBytes));
        }
    }
}
