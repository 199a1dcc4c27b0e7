/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * A stream of audio and video tracks.
 */
package org.webrtc;

import java.util.LinkedList;

public class MediaStream {

    public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
    public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
    private final String label;

    public MediaStream(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    /**
     * Clears the lists only; the library also disposes every track.
     */
    public void dispose() {
        audioTracks.clear();
        videoTracks.clear();
    }
}
