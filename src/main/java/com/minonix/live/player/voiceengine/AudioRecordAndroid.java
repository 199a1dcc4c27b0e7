/*
 * Adapts android.media.AudioRecord to IAudioRecord by delegating state, format, read and lifecycle
 * calls to the wrapped instance. It offers no push-style delivery: setRecordCallback does nothing
 * and hasReadCallbackMethod returns false, so callers must pull data through read.
 */
package com.minonix.live.player.voiceengine;

import android.media.AudioRecord;
import android.os.Build;

import java.nio.ByteBuffer;

public class AudioRecordAndroid implements IAudioRecord {
    private AudioRecord mAudioRecord;
    public AudioRecordAndroid(AudioRecord audioRecord) {
        mAudioRecord = audioRecord;
    }
    @Override
    public boolean hasAudioSessionId() {
        // Audio session ids are only available from API 16 (Jelly Bean); this check matches the
        // guard in getAudioSessionId.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    @Override
    public void setRecordCallback(AudioRecordCallback callback) {
        // NOP
    }

    @Override
    public int getMinBufferSize() {
        // Always reports 0; no minimum is derived from the recorder here.
        return 0;
    }

    @Override
    public int getState() {
        return mAudioRecord.getState();
    }

    @Override
    public int getRecordingState() {
        return mAudioRecord.getRecordingState();
    }

    @Override
    public int getAudioSessionId() {
        // Below Jelly Bean this returns 0 instead of querying the recorder.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ? 0
                : mAudioRecord.getAudioSessionId();
    }

    @Override
    public int getAudioFormat() {
        return mAudioRecord.getAudioFormat();
    }

    @Override
    public int getChannelCount() {
        return mAudioRecord.getChannelCount();
    }

    @Override
    public int getSampleRate() {
        return mAudioRecord.getSampleRate();
    }

    @Override
    public boolean hasReadCallbackMethod() {
        return false;
    }

    @Override
    public int read(ByteBuffer audioData, int sizeInBytes) {
        // AudioRecord.read with a ByteBuffer expects a direct buffer; it returns the number of
        // bytes read or a negative error code.
        return mAudioRecord.read(audioData, sizeInBytes);
    }

    @Override
    public void startRecording() {
         mAudioRecord.startRecording();
    }

    @Override
    public void stop() {
        mAudioRecord.stop();
    }

    @Override
    public void release() {
        mAudioRecord.release();
    }

}
