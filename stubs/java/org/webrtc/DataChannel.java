/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: a data channel with its label; no data flows here.
 */
package org.webrtc;

public class DataChannel {

    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
