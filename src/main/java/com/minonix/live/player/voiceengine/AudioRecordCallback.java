/*
 * Push-style receiver for recorded audio bytes, set through IAudioRecord.setRecordCallback.
 */
package com.minonix.live.player.voiceengine;

public interface AudioRecordCallback {
    void onRead(byte[] data);
}
