package com.minonix.video.media;

import android.content.Context;

/**
 * Lets callers supply their own IAudioRecord in place of the platform AudioRecord.
 */
public interface AudioRecordCreator {

    /**
     * Creates an IAudioRecord. See documents of AudioRecord.
     *
     * @param audioSource    audio source
     * @param sampleRateInHz sample rate
     * @param channelConfig  channel configuration
     * @param audioFormat    audio encoding
     * @param bufferSizeInBytes buffer size
     * @return the audio record.
     */
    IAudioRecord createAudioRecord(Context context, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes);
}
