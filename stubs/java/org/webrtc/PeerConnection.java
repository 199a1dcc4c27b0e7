/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: no media or network. It writes SDP for its local stream, keeps both descriptions and, once both are set, reports the connection as connected and the remote side's stream, each from its own thread as the native one does.
 */
package org.webrtc;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnection {

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public enum IceTransportsType { NONE, RELAY, NOHOST, ALL }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum RtcpMuxPolicy { NEGOTIATE, REQUIRE }

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum KeyType { RSA, ECDSA }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + "[" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public IceTransportsType iceTransportsType = IceTransportsType.ALL;
        public List<IceServer> iceServers;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public RtcpMuxPolicy rtcpMuxPolicy = RtcpMuxPolicy.NEGOTIATE;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public int audioJitterBufferMaxPackets = 50;
        public boolean audioJitterBufferFastAccelerate = false;
        public int iceConnectionReceivingTimeout = -1;
        public KeyType keyType = KeyType.ECDSA;
        public ContinualGatheringPolicy continualGatheringPolicy =
                ContinualGatheringPolicy.GATHER_ONCE;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private final LinkedList<MediaStream> localStreams = new LinkedList<MediaStream>();
    private final LinkedList<IceCandidate> remoteCandidates = new LinkedList<IceCandidate>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private volatile IceConnectionState iceState = IceConnectionState.NEW;
    private final long sessionId = System.currentTimeMillis();

    /**
     * The configuration and constraints are ignored here, whereas the native connection applies
     * the ICE servers, policies and constraints.
     */
    PeerConnection(RTCConfiguration config, MediaConstraints constraints, Observer observer) {
        this.observer = observer;
    }

    public synchronized boolean addStream(MediaStream stream) {
        return localStreams.add(stream);
    }

    /**
     * Remote candidates are only stored. Nothing is checked against them, and no local candidates
     * are gathered or passed to onIceCandidate, unlike the native connection.
     */
    public synchronized boolean addIceCandidate(IceCandidate candidate) {
        return remoteCandidates.add(candidate);
    }

    /**
     * The offer only names the media kinds the local streams carry, with fixed codec lines. The
     * native offer also holds ICE credentials, DTLS fingerprints and the constraints' effects.
     */
    public void createOffer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final String sdp = buildSdp();
        events.execute(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, sdp));
            }
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints constraints) {
        final boolean haveOffer;
        synchronized (this) {
            haveOffer = remoteDescription != null;
        }
        final String sdp = buildSdp();
        events.execute(new Runnable() {
            @Override
            public void run() {
                if (haveOffer) {
                    sdpObserver.onCreateSuccess(
                            new SessionDescription(SessionDescription.Type.ANSWER, sdp));
                } else {
                    sdpObserver.onCreateFailure("no remote offer");
                }
            }
        });
    }

    /**
     * Both setters accept any description without parsing it. So onSetFailure and
     * onSignalingChange never fire here, unlike the native connection.
     */
    public void setLocalDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            localDescription = sdp;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
                connectIfReady();
            }
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, SessionDescription sdp) {
        synchronized (this) {
            remoteDescription = sdp;
        }
        events.execute(new Runnable() {
            @Override
            public void run() {
                sdpObserver.onSetSuccess();
                connectIfReady();
            }
        });
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public IceConnectionState iceConnectionState() {
        return iceState;
    }

    public void dispose() {
        iceState = IceConnectionState.CLOSED;
        events.shutdown();
        synchronized (this) {
            localStreams.clear();
        }
    }

    /**
     * With both descriptions set the stand-in counts the peers as connected and hands over the
     * remote stream the remote description announces.
     */
    private void connectIfReady() {
        String remoteSdp;
        synchronized (this) {
            if (localDescription == null || remoteDescription == null
                    || iceState != IceConnectionState.NEW) {
                return;
            }
            remoteSdp = remoteDescription.description == null ? "" : remoteDescription.description;
        }
        // The state moves to CHECKING and then CONNECTED with no connectivity check at all. The
        // native engine reports these states only as ICE progresses.
        iceState = IceConnectionState.CHECKING;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        iceState = IceConnectionState.CONNECTED;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        MediaStream remote = new MediaStream("remote");
        if (remoteSdp.contains("m=video")) {
            remote.addTrack(new VideoTrack("remote-v0"));
        }
        if (remoteSdp.contains("m=audio")) {
            remote.addTrack(new AudioTrack("remote-a0"));
        }
        observer.onAddStream(remote);
    }

    private synchronized String buildSdp() {
        boolean audio = false;
        boolean video = false;
        for (MediaStream s : localStreams) {
            audio |= !s.audioTracks.isEmpty();
            video |= !s.videoTracks.isEmpty();
        }
        StringBuilder sb = new StringBuilder();
        sb.append("v=0\r\n");
        sb.append("o=- ").append(sessionId).append(" 2 IN IP4 0.0.0.0\r\n");
        sb.append("s=-\r\n");
        sb.append("t=0 0\r\n");
        if (audio) {
            sb.append("m=audio 9 UDP/TLS/RTP/SAVPF 111 103\r\n");
            sb.append("a=rtpmap:111 opus/48000/2\r\n");
            sb.append("a=rtpmap:103 ISAC/16000\r\n");
        }
        if (video) {
            sb.append("m=video 9 UDP/TLS/RTP/SAVPF 100 107\r\n");
            sb.append("a=rtpmap:100 VP8/90000\r\n");
            sb.append("a=rtpmap:107 H264/90000\r\n");
        }
        return sb.toString();
    }
}
