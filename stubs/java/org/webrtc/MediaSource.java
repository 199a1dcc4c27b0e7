/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a media source's state.
 */
package org.webrtc;

public class MediaSource {

    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    State state = State.LIVE;

    public State state() {
        return state;
    }

    public void dispose() {
        state = State.ENDED;
    }
}
