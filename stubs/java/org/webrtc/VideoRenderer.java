/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a sink of video frames drawn on a SurfaceViewRenderer.
 */
package org.webrtc;

public class VideoRenderer {

    final SurfaceViewRenderer target;

    public VideoRenderer(SurfaceViewRenderer target) {
        this.target = target;
    }

    /**
     * Does nothing here; in WebRTC it frees the native renderer.
     */
    public void dispose() {
    }
}
