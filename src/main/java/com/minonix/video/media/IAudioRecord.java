package com.minonix.video.media;

import java.nio.ByteBuffer;

/**
 * It is an imitation of android.media.AudioRecord.
 */
public interface IAudioRecord {

    /**
     * These getters mirror the like-named AudioRecord values so callers can treat either alike.
     */
    int getState();

    int getRecordingState();

    boolean hasAudioSessionId();

    int getAudioSessionId();

    /**
     * Sizes passed to read should be planned against this minimum.
     */
    int getMinBufferSize();

    /**
     * Same as AudioRecord.startRecording().
     */
    void startRecording();

    /**
     * Same as AudioRecord.stop().
     */
    void stop();

    /**
     * Same as AudioRecord.release().
     */
    void release();

    /**
     * @param byteBuffer   buffer to read into
     * @param sizeInBytes number of bytes requested
     * @return read result
     */
    int read(ByteBuffer byteBuffer, int sizeInBytes);

    /**
     * @param callback .
     */
    void setRecordCallback(AudioRecordCallback callback);

    /**
     * Whether the callback can be called.
     * @return true .
     */
    boolean hasReadCallbackMethod();

    /**
     * Format, channel count and rate describe the bytes delivered by read and onRead.
     */
    int getAudioFormat();

    int getChannelCount();

    int getSampleRate();
}
