/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: the microphone source.
 */
package org.webrtc;

public class AudioSource extends MediaSource {
}
