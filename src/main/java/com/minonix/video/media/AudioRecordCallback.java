package com.minonix.video.media;

/**
 * Receives recorded audio when the record supports callbacks.
 */
public interface AudioRecordCallback {
    /**
     * @param audioBuffer recorded audio data.
     */
    void onRead(byte[] audioBuffer);
}
