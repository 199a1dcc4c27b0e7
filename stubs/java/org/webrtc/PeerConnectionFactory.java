/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: makes the stand-in connection, streams, sources and tracks; no native engine is loaded.
 */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {

    private static String fieldTrials;
    private EglBase eglBase;
    private boolean disposed = false;

    public static void initializeFieldTrials(String trials) {
        fieldTrials = trials;
    }

    /**
     * Nothing is loaded; only the Context type decides the result.
     */
    public static boolean initializeAndroidGlobals(Object context, boolean initializeAudio,
            boolean initializeVideo, boolean videoHwAcceleration) {
        return context instanceof Context;
    }

    public PeerConnectionFactory() {
    }

    public void setVideoHwAccelerationOptions(EglBase eglBase) {
        this.eglBase = eglBase;
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration config,
            MediaConstraints constraints, PeerConnection.Observer observer) {
        return new PeerConnection(config, constraints, observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(VideoCapturerAndroid capturer, MediaConstraints constraints) {
        return new VideoSource(capturer);
    }

    /**
     * The source is unused here.
     */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    /**
     * The recorder is native; without the engine library there is none (null).
     */
    public FileRecorder createFileRecorder() {
        return null;
    }

    public void dispose() {
        disposed = true;
    }
}
