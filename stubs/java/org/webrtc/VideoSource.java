/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: the camera source fed by a capturer.
 */
package org.webrtc;

public class VideoSource extends MediaSource {

    private final VideoCapturerAndroid capturer;
    private boolean cpuAdaptation = true;

    VideoSource(VideoCapturerAndroid capturer) {
        this.capturer = capturer;
    }

    /**
     * Only the state changes here; WebRTC stops the capturer itself.
     */
    public void stop() {
        state = State.MUTED;
    }

    public void restart() {
        state = State.LIVE;
    }

    public void setCpuAdaptation(boolean enable) {
        cpuAdaptation = enable;
    }
}
