/*
 * Abstraction of audio capture that mirrors android.media.AudioRecord, plus flags that tell
 * callers whether session ids and push-style read callbacks are supported.
 */
package com.minonix.live.player.voiceengine;

import java.nio.ByteBuffer;

public interface IAudioRecord {
    boolean hasAudioSessionId();

    void setRecordCallback(AudioRecordCallback callback);

    int getMinBufferSize();

    int getState();

    int getRecordingState();

    int getAudioSessionId();

    int getAudioFormat();

    int getChannelCount();

    int getSampleRate();

    boolean hasReadCallbackMethod();

    int read(ByteBuffer audioData, int sizeInBytes);

    void startRecording();

    void stop();

    void release();
}
