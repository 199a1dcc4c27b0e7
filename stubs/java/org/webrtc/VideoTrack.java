/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a video track and the renderers attached to it.
 */
package org.webrtc;

import java.util.LinkedList;

public class VideoTrack extends MediaStreamTrack {

    private final LinkedList<VideoRenderer> renderers = new LinkedList<VideoRenderer>();

    public VideoTrack(String id) {
        super(id);
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    /**
     * Unlike WebRTC, the removed renderer is not disposed here.
     */
    public void removeRenderer(VideoRenderer renderer) {
        renderers.remove(renderer);
    }
}
