/*
 * Pluggable constructor for IAudioRecord, taking the same parameters as android.media.AudioRecord.
 */
package com.minonix.live.player.voiceengine;

import android.content.Context;

public interface AudioRecordCreator {
    IAudioRecord createAudioRecord(Context context, int audioSource, int sampleRateInHz,
            int channelConfig, int audioFormat, int bufferSizeInBytes);
}
