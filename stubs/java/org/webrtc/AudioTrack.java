/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: an audio track with its volume scale.
 */
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    private int volumeScale = 1;

    public AudioTrack(String id) {
        super(id);
    }

    public void setVolumeScale(int scale) {
        volumeScale = scale;
    }
}
