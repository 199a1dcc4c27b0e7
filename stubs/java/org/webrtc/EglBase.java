/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: the EGL context a renderer hands to the factory; no GL is used here.
 */
package org.webrtc;

public class EglBase {

    /**
     * Empty here, unlike the library, which frees EGL resources.
     */
    public void release() {
    }
}
