/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a track's id and enabled state.
 */
package org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private boolean enabled = true;
    FileRecorder recorder;

    MediaStreamTrack(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public boolean enabled() {
        return enabled;
    }

    /**
     * Always true here, unlike the library's native result.
     */
    public boolean setEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    public void setRecorder(FileRecorder recorder) {
        this.recorder = recorder;
    }

    public void dispose() {
    }
}
