/*
 * Runs one WebRTC video call at a time: it builds the peer connection factory, the connection, the
 * camera and microphone tracks, and it attaches remote tracks to renderers and a file recorder.
 * Most work is posted onto one SerialExecutor, so connection and media state change on a single
 * thread. Public VideoDelegate calls and signalling events (onVideoControlEvent) enqueue tasks
 * that drive PeerStateMachine. The machine calls back the hooks setLocalPeer, setRemotePeer,
 * onHandshakeStarted, addLocalCandidates, onError and onIdle, which build or tear down media. SDP
 * goes from createOffer or createAnswer to SessionObserver, which edits and sets it, sends it
 * through the signaler and, once both descriptions are set, moves the machine to connecting;
 * PeerObserver turns ICE state changes into machine events, errors and a 10 s disconnect timeout.
 */
package com.minonix.video.internal.call;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.minonix.video.internal.callback.ResultListener;
import com.minonix.video.internal.callback.StateListener;
import com.minonix.video.internal.callback.VideoController;
import com.minonix.video.internal.config.ConfigStore;
import com.minonix.video.internal.report.CallReport;
import com.minonix.video.internal.session2.AudioManager;
import com.minonix.video.internal.session2.CallSession;
import com.minonix.video.internal.util.SerialExecutor;
import com.minonix.video.media.CallResponse;
import com.minonix.video.media.UserType;
import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoCredential;
import com.minonix.video.media.VideoDelegate;
import com.minonix.video.media.VideoPeer;
import com.minonix.video.util.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.FileRecorder;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class CallContext implements VideoDelegate {

    private Logger logger = Logger.getLogger("PeerClient");

    /**
     * The application context, taken from whatever context the caller passes, so this object does
     * not hold a caller-scoped context for the life of the call.
     */
    Context context;
    private final ConfigStore config;
    /**
     * Created by initPeerFactory on the queue and cleared by releaseClient, so it is null before
     * the first queued task runs and after release; every use checks for null.
     */
    private AudioManager audioManager;

    /**
     * 将所有对PeerConnection类的操作都放入同一个线程内执行
     */
    final SerialExecutor taskQueue = new SerialExecutor(VideoDelegate.class.getSimpleName());

    /**
     * The call state machine, given this object so its states can call the hooks below; apart from
     * initialize in the constructor, this class calls it from tasks on taskQueue.
     */
    final PeerStateMachine callController = new PeerStateMachine(this);

    // PeerState and PeerStateMachine reach the machine, their timers and the app context by these
    // names.
    final PeerStateMachine stateMachine = callController;
    /**
     * Shares taskQueue, so anything it runs is ordered with the rest of this class's work.
     */
    final CallScheduler scheduler = new CallScheduler(taskQueue);
    Context appContext;

    /**
     * Set by onIceServers and read by preparePeerConnection; null until the state machine supplies
     * servers.
     */
    private List<PeerConnection.IceServer> iceServers = null;
    /**
     * setLocalPeer and setRemotePeer each set one of these and clear the other; onHandshakeStarted
     * picks the calling or answering path by which one is set.
     */
    private VideoPeer localPeer = null;
    private VideoPeer remotePeer = null;

    private boolean inCall = false;
    /**
     * Current call, null when idle: handleCall creates it with active = true on the calling side,
     * onIncomingCall stores it with active = false on the called side, and closeResources clears
     * it. The active flag decides whether a remote SDP is taken as an answer or an offer.
     */
    private CallSession session = null;

    /**
     * Both are set by bind; credential is read by call and the camera error handler, and address
     * is fed back to the machine by each resetClient.
     */
    private VideoCredential credential;
    private VideoAddress address;

    /**
     * Outgoing signalling channel for offers, answers, candidates, call responses and resets.
     */
    final com.minonix.video.internal.session.CallSession signaler;

    private PeerConnectionFactory peerFactory = null;
    private PeerConnection peerConnection = null;

    private SurfaceViewRenderer remoteRenderer = null;
    private SurfaceViewRenderer localRenderer = null;

    /**
     * Set once by initPeerFactory from config; useIsac and useH264 steer the SDP edits in
     * setRemoteDescription and onCreateSuccess.
     */
    private boolean useIsac = false;
    private boolean useH264 = false;
    private boolean useHwCodec = false;

    /**
     * Built once by initConstraints and reused for every call.
     */
    private MediaConstraints audioConstraints;
    private MediaConstraints videoConstraints;
    private MediaConstraints optionalConstraints;
    private MediaConstraints sdpConstraints;

    private LinkedList<IceCandidate> pendingCandidates = new LinkedList<IceCandidate>();

    /**
     * The edited local SDP of the current call. onCreateSuccess only fills it while it is null, so
     * a second created description in the same call is ignored until closeResources clears it.
     */
    private SessionDescription localDescription = null;
    private final PeerObserver peerObserver = new PeerObserver();
    /**
     * Written from the queue; null before setStateListener and after releaseClient, and every use
     * checks for null.
     */
    private volatile VideoController stateListener = null;

    /**
     * Made lazily by recordVideo, attached to remote tracks as they arrive, and disposed by
     * closeResources.
     */
    private FileRecorder fileRecorder = null;
    private VideoCapturerAndroid capturer = null;
    private VideoSource videoSource;
    private AudioSource audioSource;
    private VideoTrack localVideoTrack = null;
    private VideoTrack remoteVideoTrack = null;
    private AudioTrack localAudioTrack = null;
    private AudioTrack remoteAudioTrack = null;

    /**
     * videoLock guards the local track fields and audioLock the remote ones, so
     * getLocalAudioEnable and isMute, which run on the caller's thread, read them under the same
     * lock closeResources uses to clear them.
     */
    private Object videoLock = new Object();
    private Object audioLock = new Object();

    private MediaStream localStream = null;
    private final SessionObserver sdpObserver = new SessionObserver();
    /**
     * An empty name means no camera was found; prepareCamera retries the lookup. cameraRetries
     * counts reopen attempts, is reset by prepareCamera and is capped at 100 by
     * cameraErrorHandler.
     */
    private String cameraName = null;
    private int cameraRetries = 0;

    /**
     * Held weakly so the container view is not kept alive; releaseClient uses it to remove the
     * remote renderer.
     */
    private WeakReference<ViewGroup> remoteViewRef = new WeakReference<>(null);
    /**
     * Per-call report; after each report it is replaced with a fresh one.
     */
    private CallReport callTracker = null;

    /**
     * These adapters are made once in the constructor and read the user listener fields at event
     * time, so setCaptureListener and setRecordListener can change targets later without rewiring.
     */
    private FileRecorder.FileRecoderListener recorderListener;
    private ResultListener captureListener;
    private StateListener recordListener;

    private SurfaceViewRenderer.SnapShotListener snapshotListener;
    private RendererCommon.RendererEvents rendererEvents;

    /**
     * Must be given a signaler and a config; the factory is not ready when the constructor
     * returns.
     */
    public CallContext(Context context,
                       com.minonix.video.internal.session.CallSession signaler,
                       ConfigStore config) {

        this.context = context.getApplicationContext();
        this.appContext = this.context;
        this.config = config;
        this.signaler = signaler;

        // The machine is initialized before any queued task can reach it.
        callController.initialize();

        callTracker = new CallReport(this.context, "webrtc");

        // The factory is built on the queue, not here; because the queue is serial, any public
        // call that posts a task after construction runs after initPeerFactory.
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                initPeerFactory();
            }
        });

        // Forwards only the first event value as the state; the second is dropped.
        recorderListener = new FileRecorder.FileRecoderListener() {
            @Override
            public void OnEvent(int i, int i2) {
                if (recordListener != null) {
                    recordListener.onStateChanged(i);
                }
            }
        };

        snapshotListener = new SurfaceViewRenderer.SnapShotListener() {
            @Override
            public void OnSnapShotDone(boolean success, String filePath) {
                if (captureListener != null) {
                    captureListener.onResult(success, filePath);
                }
            }
        };

        // Renderer callbacks: onEglCreated hands the renderer's EGL context to the factory for
        // hardware video; it is skipped if the factory is not built yet or has been released.
        rendererEvents = new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                logger.d("onFirstFrameRendered");
            }

            @Override
            public void onFrameResolutionChanged(int i, int i1, int i2) {
            }

            @Override
            public void onEglCreated(EglBase eglBase) {
                if (peerFactory != null) peerFactory.setVideoHwAccelerationOptions(eglBase);
            }
        };
    }

    /**
     * Field trials are set before the factory is made. Example: videoCodec "VP9" enables the VP9
     * trial and leaves useH264 false; the default "H264" clears trials and sets useH264. If the
     * Android globals fail to initialize, code 100 is reported but the factory is still built.
     */
    private void initPeerFactory () {
        final String videoCodec = config.getStringOrDefault("videoCodec", "H264");
        final String audioCodec = config.getStringOrDefault("audioCodec", "opus");

        if ("VP9".equals(videoCodec)) {
            PeerConnectionFactory.initializeFieldTrials("WebRTC-SupportVP9/Enabled/");
        } else {
            PeerConnectionFactory.initializeFieldTrials(null);
        }

        if ("H264".equals(videoCodec)) {
            useH264 = true;
        }

        if ("ISAC".equals(audioCodec)) {
            useIsac = true;
        }

        useHwCodec = config.getBooleanOrDefault("hwCodec", false);

        if (!PeerConnectionFactory.initializeAndroidGlobals(context, true, true,
                useHwCodec)) {
            reportError(100, "peer connection initialize failed.");
        }

        peerFactory = new PeerConnectionFactory();

        // The audio manager is given an empty callback.
        audioManager = AudioManager.create(context, new Runnable() {
            @Override
            public void run() {
            }
        });

        initConstraints();

        // Picked now so the first call need not wait; prepareCamera looks again if this yields an
        // empty name.
        cameraName = findCameraName();
    }

    /**
     * Loopback turns DTLS-SRTP key agreement off; otherwise it is on.
     */
    private void initConstraints() {
        boolean loopback = config.getBooleanOrDefault("loopback", false);

        optionalConstraints = new MediaConstraints();
        if (loopback) {
            optionalConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "false"));
        } else {
            optionalConstraints.optional.add(
                    new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        }

        videoConstraints = new MediaConstraints();
        // Width and height go into both the min and max constraints, pinning capture to one size.
        // Example: the defaults give minWidth = maxWidth = 1280 and minHeight = maxHeight = 720.
        int videoWidth = config.getIntegerOrDefault("maxWidth", 1280);
        int videoHeight = config.getIntegerOrDefault("maxHeight", 720);
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("minWidth", Integer.toString(videoWidth)));
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("maxWidth", Integer.toString(videoWidth)));
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("minHeight", Integer.toString(videoHeight)));
        videoConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("maxHeight", Integer.toString(videoHeight)));

        // A frame rate of 0 or less leaves that bound out; the defaults add maxFrameRate 30 and
        // minFrameRate 15.
        int maxFPS = config.getIntegerOrDefault("maxFps", 30);
        if (maxFPS > 0) {
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("maxFrameRate",
                            Integer.toString(maxFPS)));
        }
        int minFPS = config.getIntegerOrDefault("minFps", 15);
        if (minFPS > 0) {
            videoConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("minFrameRate",
                            Integer.toString(minFPS)));
        }


        audioConstraints = new MediaConstraints();
        // When mediaProcessing is true, echo cancellation, gain control, high-pass filter and
        // noise suppression are all set to false; when it is false, no audio constraints are
        // added.
        boolean mediaProcessing = config.getBooleanOrDefault("mediaProcessing", false);
        if (mediaProcessing) {
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "googEchoCancellation", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "googAutoGainControl", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "googHighpassFilter", "false"));
            audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "googNoiseSuppression", "false"));
        }

        sdpConstraints = new MediaConstraints();
        sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio", "true"));
        // Offers and answers always ask to receive audio; they refuse video only when loopback and
        // requestRemoteVideo are both false.
        boolean requestRemoteVideo = config.getBooleanOrDefault("requestRemoteVideo", true);
        if (loopback || requestRemoteVideo) {
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", "true"));
        } else {
            sdpConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo", "false"));
        }
    }

    /**
     * Starts from device 0 and switches to the front camera only when there is more than one
     * device and a front name exists. Any exception yields an empty string, which callers treat as
     * no camera.
     */
    private String findCameraName() {
        String deviceName;

        try {
            deviceName = CameraEnumerationAndroid.getDeviceName(0);
            String frontDevice = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
            int deviceCount = CameraEnumerationAndroid.getDeviceCount();
            if (deviceCount > 1 && !TextUtils.isEmpty(frontDevice)) {
                deviceName = frontDevice;
            }

            logger.d("initCameraName " + deviceName);
        } catch (Exception e) {
            deviceName = "";
        }

        return deviceName;
    }

    /**
     * The outer task stores the view; the inner task runs behind anything queued in between. The
     * creation callback posts the renderer assignment back onto the queue, so the field is written
     * on the queue whatever thread the callback comes on.
     */
    @Override
    public void setRemoteRenderer(final ViewGroup viewGroup) {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                remoteViewRef = new WeakReference<>(viewGroup);

                taskQueue.execute(new Runnable() {
                    @Override
                    public void run() {

                        RendererHelper.createRenderer(context, viewGroup,
                                new RendererHelper.RendererCallback() {
                                    @Override
                                    public void onRendererCreated(
                                            final SurfaceViewRenderer renderer) {

                                        taskQueue.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                remoteRenderer = renderer;
                                            }
                                        });
                                    }
                                }, rendererEvents);
                    }
                });
            }
        });

    }

    /**
     * Must come before call, whose task reads credential.getUserId().
     */
    @Override
    public void bind(final VideoAddress address, final VideoCredential credential) {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                CallContext.this.credential = credential;
                CallContext.this.address = address;
                callController.onAddress(address);
            }
        });
    }

    /**
     * A null peer is ignored; otherwise the machine learns the peer to dial and the report records
     * caller and callee.
     */
    @Override
    public void call(final VideoPeer peer) {

        if (peer == null) {
            return;
        }

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                callController.onLocalPeer(peer);

                callTracker.markCall(credential.getUserId(), peer.getUserId());
            }
        });
    }

    /**
     * Used by onIncomingCall; the machine learns the remote peer, which leads it to setRemotePeer.
     */
    public void acceptCall(final VideoPeer peer) {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                callController.onRemotePeer(peer);
            }
        });
    }

    /**
     * Reports the finished call, starts a new report, and sends a reset only when a session
     * exists. Local media is not torn down here.
     */
    @Override
    public void sendBye() {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                callTracker.report(signaler);

                callTracker = new CallReport(context, "webrtc");

                if (session != null) {

                    signaler.sendReset(session);
                }
            }
        });
    }

    @Override
    public void reset() {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                resetClient();
            }
        });
    }

    /**
     * Only asks the machine to reset; nothing is freed directly in this method.
     */
    @Override
    public void release() {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                callController.reset();
            }
        });
    }

    /**
     * The check runs on the queue behind pending work, and the caller waits up to 3000 ms. Busy
     * means the machine is neither active nor initial. A timeout, interruption or task exception
     * returns false.
     */
    @Override
    public boolean isBusy() {

        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                return !callController.isActive() && !callController.isInitial();
            }
        });

        taskQueue.execute(task);

        boolean result = false;
        try {
            result = task.get(3000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // ignore
        }

        return result;
    }

    @Override
    public void switchCamera() {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                switchCameraDevice();
            }
        });
    }

    @Override
    public void setCaptureListener(ResultListener l) {
        captureListener = l;
    }

    /**
     * Runs on the caller's thread. A null or empty path does nothing; otherwise only the remote
     * renderer is snapshotted, and the result comes back through captureListener.
     */
    @Override
    public void captureImage(String path) {
        if (path == null || path.length() == 0) {
            return;
        }

        if (remoteRenderer != null) {
            remoteRenderer.setSnapShotListener(snapshotListener);
            remoteRenderer.setSnapShot(path);
        }
    }

    @Override
    public void setRecordListener(StateListener l) {

        recordListener = l;
    }

    /**
     * Runs on the caller's thread. Returns true only when both remote tracks exist; example: with
     * a video track but no audio track, the recorder is attached to video but not started, and
     * false is returned.
     */
    @Override
    public boolean recordVideo(String path) {

        if (fileRecorder == null) {

            fileRecorder = peerFactory.createFileRecorder();
        }

        if (remoteVideoTrack != null) {

            remoteVideoTrack.setRecorder(fileRecorder);

            if (remoteAudioTrack != null) {

                remoteAudioTrack.setRecorder(fileRecorder);

                fileRecorder.setListener(recorderListener);

                fileRecorder.startRecording(path);

                return true;
            }
        }

        return false;
    }

    /**
     * The recorder is kept for reuse until closeResources disposes it.
     */
    @Override
    public void stopRecord() {

        if (fileRecorder != null) {

            fileRecorder.stopRecording();

        }
    }

    /**
     * Needs a capturer and at least two cameras; with one camera it only logs.
     */
    private void switchCameraDevice(){
        if (capturer != null) {
            int numberOfCameras = CameraEnumerationAndroid.getDeviceCount();
            if (numberOfCameras < 2) {
                logger.d("Failed to switch camera. Video: " + ". Error : "
                        + ". Number of cameras: " + numberOfCameras);
                return;
            }
            logger.d("Switch camera");
            capturer.switchCamera(null);
        }
    }

    @Override
    public SurfaceView getPreviewView() {
        return localRenderer;
    }

    /**
     * Posted so the swap is ordered with the queued tasks that read the listener.
     */
    @Override
    public void setStateListener(final VideoController eventListener) {
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                stateListener = eventListener;
            }
        });
    }

    /**
     * Returns false for a null session and true when there is no current session; otherwise the
     * current session decides by matches. Example: with no call in progress, any non-null session
     * passes.
     */
    private boolean checkSession(CallSession session) {
        boolean result = true;

        if (session == null) {
            result = false;
        } else if (this.session != null) {
            result = this.session.matches(session);

            logger.v("checkSession = " + result);
        }

        return result;
    }

    /**
     * The cast runs on the caller's thread, so a session of another type throws here, not on the
     * queue. Several handlers below post again, so their work runs after tasks queued in the
     * meantime.
     */
    @Override
    public void onVideoControlEvent(final int eventType, final Object session, final Object arg1,
                                    final Object arg2) {

        final CallSession callSession = (CallSession)session;

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                switch (eventType) {
                    case 9: // remote candidate
                        //session invalid check
                        if (CallContext.this.session != null &&
                                checkSession(callSession)) {

                            addRemoteCandidate((IceCandidate) arg1);
                        }
                        break;
                    // On the calling side (active) a remote SDP is the answer; on the called side
                    // it is the offer.
                    case 8: // remote session description
                        if (CallContext.this.session != null &&
                                checkSession(callSession)) {
                            if (CallContext.this.session.active) {
                                onAnswerReceived((SessionDescription)arg1);
                            } else {
                                onOfferReceived((SessionDescription)arg1);
                            }
                        }
                        break;
                    case 0: // incoming call
                        onIncomingCall(callSession);
                        break;
                    case 3: // call accepted
                        if (checkSession(callSession)) {
                            onCallAccept(callSession);
                        }
                        break;
                    case 1: // hung up
                        if (checkSession(callSession)) {
                            onHungUp();
                        }
                        break;
                    // Rejection is not checked against the current session; it marks the report
                    // and resets the whole client.
                    case 4: // call rejected
                        String remoteUserId = "";
                        if (arg2 instanceof String) {
                            remoteUserId = (String)arg2;
                            callTracker.markRejected(remoteUserId);
                        } else {
                            callTracker.markRejected("unkown");
                        }

                        reset();
                        break;
                    case 7: // audio state
                        // arg1 is unboxed but its value is not used
                        ((Boolean) arg1).booleanValue();
                        // arg2 must be a Boolean; it sets whether the local microphone track is
                        // enabled.
                        boolean enabled = (Boolean) arg2;

                        setLocalAudioEnable(enabled);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Needs peerFactory; prepareCamera depends on the connection made here and returns early
     * without it. TCP candidates are off, media is bundled with RTCP muxed, gathering is
     * continual, and the receiving timeout is -1.
     */
    @CallMarker
    void preparePeerConnection(List<PeerConnection.IceServer> iceServers) {
        logger.d("preparePeerConnection ");

        PeerConnection.RTCConfiguration peerConfig = new PeerConnection.RTCConfiguration(iceServers);
        peerConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        peerConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        peerConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        peerConfig.continualGatheringPolicy =
                PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        // Use ECDSA encryption.
        peerConfig.keyType = PeerConnection.KeyType.ECDSA;

        peerConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        peerConfig.audioJitterBufferMaxPackets = 50;
        peerConfig.audioJitterBufferFastAccelerate = false;
        peerConfig.iceConnectionReceivingTimeout = -1;

        logger.d("create peer connection " + optionalConstraints.toString());

        peerConnection = peerFactory.createPeerConnection(
                peerConfig, optionalConstraints, peerObserver);

        logger.d("create peer connection done.");
    }

    /**
     * Called after preparePeerConnection.
     */
    @CallMarker
    void prepareCamera() {
        if (peerConnection == null) {
            return;
        }

        logger.d("prepareCamera " + cameraName);
        localStream = peerFactory.createLocalMediaStream("ARDAMS");

        synchronized (videoLock) {

            // If no camera name is known, up to three lookups run 100 ms apart, blocking the queue
            // for up to about 300 ms. If all fail, code 8 is reported and the stream continues
            // with audio only.
            if (config.getBooleanOrDefault("requestLocalVideo", true)) {
                cameraRetries = 0;
                if(TextUtils.isEmpty(cameraName)) {
                    for (int i = 0; i < 3; ++i) {
                        cameraName = findCameraName();
                        if (!TextUtils.isEmpty(cameraName)) {
                            logger.d("cameraDeviceName " + cameraName);
                            break;
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (TextUtils.isEmpty(cameraName)) {
                    logger.e("prepareCamera fail");
                    reportError(8, "Failed to open camera");
                } else {
                    capturer = VideoCapturerAndroid.create(cameraName, cameraErrorHandler);

                    videoSource = peerFactory.createVideoSource(capturer, videoConstraints);

                    videoSource.setCpuAdaptation(false);

                    localVideoTrack = peerFactory.createVideoTrack("ARDAMSv0", videoSource);
                    if (localRenderer != null) {
                        localVideoTrack.addRenderer(new VideoRenderer(localRenderer));
                    }

                    if (!localStream.addTrack(localVideoTrack)) {
                        logger.d("addTrack fail");
                    }
                }
            }

            // Audio is added whatever happened with video, and the stream is attached to the
            // connection once both are in.
            audioSource = peerFactory.createAudioSource(audioConstraints);
            localAudioTrack = peerFactory.createAudioTrack("ARDAMSa0", audioSource);

            localStream.addTrack(localAudioTrack);

            if (!peerConnection.addStream(localStream)) {
                logger.d("addStream fail");
            }

            if (capturer != null) {
                // Orientation is forced only when a capturer was created; the config default is 0.
                capturer.setForceOrientation(config.getIntegerOrDefault("orientation", 0));
            }

            peerFactory.createFileRecorder();
        }
    }

    /**
     * Calling side: a new session keyed by the peer's user id, marked active, then the offer is
     * sent or queued with the peer's ticket.
     */
    @CallMarker
    void handleCall(VideoPeer peer) {

        logger.d("handleCall to " + peer.getUserId());

        session = new CallSession(peer.getUserId());
        session.active = true;

        signaler.sendOfferOrQueue(session, peer.getTicket());
    }

    // State machine hooks: PeerState calls these as the call moves from state to state.

    void onIceServers(List<PeerConnection.IceServer> servers) {
        // A null list is stored as is and handed to the next preparePeerConnection.
        iceServers = servers;
    }

    // The peer connection and the local media are made as soon as the peer is known, so that the
    // candidates the Handshake state flushes right after find a connection.
    void setLocalPeer(VideoPeer peer) {
        localPeer = peer;
        remotePeer = null;
        preparePeerConnection(iceServers);
        prepareCamera();
    }

    void setRemotePeer(VideoPeer peer) {
        // Called side: mirrors setLocalPeer, with the remote peer kept and the local one cleared.
        remotePeer = peer;
        localPeer = null;
        preparePeerConnection(iceServers);
        prepareCamera();
    }

    /**
     * With neither peer set, nothing happens.
     */
    void onHandshakeStarted() {
        if (localPeer != null) {
            handleCall(localPeer);
        } else if (remotePeer != null) {
            handleAnswerCall(remotePeer);
        }
    }

    void addLocalCandidates(List<IceCandidate> candidates) {
        sendCandidates(candidates);
    }

    void onFailure(int errorCode, String errorMessage) {
        reportError(errorCode, errorMessage);
    }

    /**
     * onError frees call media but keeps the factory and queue; onIdle, through releaseClient,
     * also disposes the factory and shuts down the queue.
     */
    void onError() {
        closeResources();
    }

    void onIdle() {
        releaseClient();
    }

    /**
     * Only logs; the called side then waits for the remote offer, which reaches onOfferReceived
     * through event 8.
     */
    @CallMarker
    void handleAnswerCall(VideoPeer peer) {
        logger.d("handleAnswerCall to " + peer.getUserId());
    }

    /**
     * Candidates are dropped unless a session with a call id and a credential exist.
     */
    @CallMarker
    void sendCandidates(List<IceCandidate> candidates) {
        if (candidates != null && hasActiveCall()) {
            for (IceCandidate candidate : candidates) {
                signaler.sendIceCandidate(session, candidate);
            }
        }
    }

    /**
     * Needs a connection; without one the list is dropped.
     */
    @CallMarker
    void addRemoteCandidates(List<IceCandidate> candidates) {
        if (candidates != null && peerConnection != null) {
            for (IceCandidate candidate : candidates) {
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    /**
     * Closes call media, returns the machine to its start, reports and renews the call report,
     * then rebinds the stored address so the next call can start without another bind.
     */
    @CallMarker
    void resetClient() {
        closeResources();

        callController.initialize();

        callTracker.report(signaler);

        callTracker = new CallReport(context, "webrtc");

        if (address != null) {
            logger.d("bind address.");
            callController.onAddress(address);
        }
    }

    /**
     * Terminal: closeResources runs first so the connection, sources and capturer are disposed
     * before the factory that made them. After the queue is shut down, this object cannot be
     * reused.
     */
    @CallMarker
    void releaseClient() {
        logger.d("releaseClient");

        closeResources();

        if (peerFactory != null) {
            peerFactory.dispose();
            peerFactory = null;
        }

        recordListener = null;
        captureListener = null;
        RendererHelper.releaseRenderer(remoteViewRef.get(), remoteRenderer);
        remoteViewRef.clear();
        remoteRenderer = null;
        stateListener = null;
        audioManager = null;

        taskQueue.shutdown();
    }

    /**
     * The connection is disposed before the track references are dropped and the sources stopped.
     * The audio manager is stopped but kept for the next call, and the factory is left alone.
     */
    private void closeResources() {
        session = null;
        localDescription = null;

        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }

        synchronized (videoLock) {
            localVideoTrack = null;
            localAudioTrack = null;
        }

        synchronized (audioLock) {
            remoteVideoTrack = null;
            remoteAudioTrack = null;
        }

        logger.d("Closing video source.");
        if (videoSource != null) {
            videoSource.stop();
            videoSource.dispose();
            videoSource = null;
        }
        logger.d("Closing audio source.");
        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
        }
        logger.d("Closing video capturer.");
        if (capturer != null) {
            capturer.dispose();
            capturer = null;
        }

        if (fileRecorder != null) {
            fileRecorder.dispose();
            fileRecorder = null;
        }

        if (audioManager != null) {
            audioManager.stop();
        }
    }

    /**
     * True only with a session, a non-null call id and a bound credential.
     */
    private boolean hasActiveCall() {
        return (session != null) && (credential != null) && (session.callId != null);
    }

    /**
     * The remote SDP is edited with the codec flags and the start bitrates (0 by default) before
     * it is set; the result arrives at sdpObserver.onSetSuccess or onSetFailure.
     */
    private void setRemoteDescription(SessionDescription sdp) {
        logger.d("setRemoteDescription");

        if (peerConnection == null || sdp == null) {
            logger.e("setRemoteDescription failed.");
            return;
        }

        String sdpDescription = sdp.description;
        sdpDescription = SdpEditor.applyOptions(sdpDescription, useIsac, useH264,
                config.getIntegerOrDefault("videoStartBitrate", 0),
                config.getIntegerOrDefault("audioStartBitrate", 0));
        SessionDescription editedRemoteSdp = new SessionDescription(sdp.type, sdpDescription);

        logger.d("setRemoteDescription");
        peerConnection.setRemoteDescription(sdpObserver, editedRemoteSdp);
        logger.d("setRemoteDescription");
    }

    /**
     * Accepts only when the machine reports active: the session is stored as the called side, a
     * remote peer is built from the call id, and ACCEPT is sent. Otherwise BUSY is sent and the
     * session is not stored.
     */
    private void onIncomingCall(final CallSession callSession) {
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                logger.d("onIncomingCall");

                if (callController.isActive()) {

                    session = callSession;
                    session.active = false;

                    acceptCall(new VideoPeer(callSession.callId, ""));
                    signaler.sendCallResponse(callSession, CallResponse.ACCEPT);
                } else {

                    signaler.sendCallResponse(callSession, CallResponse.BUSY);
                }
            }
        });
    }

    /**
     * Calling side: once the remote party accepts, the offer is created if a connection exists,
     * and its result goes to onCreateSuccess.
     */
    private void onCallAccept(CallSession callSession) {

        logger.d("onCallAccept ");

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    logger.d("doCallAccept");

                    peerConnection.createOffer(sdpObserver, sdpConstraints);
                    callTracker.markAccepted();
                }
            }
        });
    }

    /**
     * Called side: audio starts, the offer is set, then an answer is created with the same
     * constraints used for offers.
     */
    private void onOfferReceived(final SessionDescription description) {
        logger.d("onOfferReceived");

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    if (audioManager != null) {
                        audioManager.start();
                    }
                    logger.d("doOfferReceived");

                    setRemoteDescription(description);

                    logger.d("createAnswer ");

                    peerConnection.createAnswer(sdpObserver, sdpConstraints);
                }
            }
        });
    }

    /**
     * Calling side: setting the answer completes the exchange and lets onSetSuccess move the
     * machine to connecting.
     */
    private void onAnswerReceived(final SessionDescription description) {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {

                if (audioManager != null) {
                    audioManager.start();
                }

                logger.d("onAnswerReceived");

                setRemoteDescription(description);
            }
        });
    }

    /**
     * Remote candidates go through the state machine rather than straight to the connection.
     */
    private void addRemoteCandidate(final IceCandidate candidate) {

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                logger.d("onCandidateReceived");

                callController.onRemoteCandidate(candidate);
            }
        });
    }

    /**
     * The listener is told before resetClient clears the session, so it still receives the ended
     * session.
     */
    private void onHungUp() {
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                logger.d("onHungUp");

                if (stateListener != null) {
                    stateListener.removeSession(session);
                }

                resetClient();
            }
        });
    }

    @Override
    public void setLocalAudioEnable(final boolean enabled) {
        // Changes the track only when its state differs; with no local track the request is
        // dropped.
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                if (localAudioTrack != null && localAudioTrack.enabled() != enabled) {
                    localAudioTrack.setEnabled(enabled);
                }
            }
        });
    }

    @Override
    public void setMute(final boolean mute) {
        // Example: mute = true with the remote track enabled makes enabled() == mute, so the track
        // is disabled; when the track already matches the request, nothing changes.
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                if (remoteAudioTrack != null && remoteAudioTrack.enabled() == mute) {
                    remoteAudioTrack.setEnabled(!mute);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; no remote track reads as not muted.
     */
    @Override
    public boolean isMute() {
        boolean mute = false;

        synchronized (audioLock) {
            mute = (remoteAudioTrack == null) ? false : !remoteAudioTrack.enabled();
        }

        return mute;
    }

    /**
     * Local tracks are guarded by videoLock, so that lock is used here; no track reads as
     * disabled.
     */
    @Override
    public boolean getLocalAudioEnable() {
        boolean enabled = false;

        synchronized (videoLock) {
            enabled = (localAudioTrack == null) ? false : localAudioTrack.enabled();
        }

        return enabled;
    }

    // Logs the failure and passes it to the state machine, the call report and the state listener.
    void reportError(final int errorCode, final String errorMessage) {
        // Logged at once on the calling thread with its stack; the machine, report and listener
        // are updated later on the queue.
        logger.d("errorCode " + errorCode + ", errorMessage " + errorMessage + " "
                + Log.getStackTraceString(new Throwable("call stack")));

        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                callController.fail(errorCode, errorMessage);

                callTracker.setError(errorMessage);

                if (stateListener != null) {
                    stateListener.notifyError(session, errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Called off the queue, so retries hop onto it. Only non-APP users and the exact "Camera can
     * not be started." message trigger a reopen; example: after 100 reopens, the next such error
     * reports code 8. Needs a bound credential.
     */
    private VideoCapturerAndroid.CameraErrorHandler cameraErrorHandler =
            new VideoCapturerAndroid.CameraErrorHandler() {
        @Override
        public void onCameraError(String s) {
            logger.e("onCameraError =" + s);

            if (!(credential.getUserType() == UserType.APP)) {
                if ("Camera can not be started.".equals(s)) {
                    taskQueue.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraRetries < 100) {
                                cameraRetries++;
                                if (capturer != null) {
                                    capturer.reopenCamera();
                                    logger.d("reopenCamera");
                                }
                            } else {
                                reportError(8, "");
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Local candidates go to the machine, which passes them back through addLocalCandidates.
     */
    private void onLocalCandidate(IceCandidate candidate) {
        callController.onLocalCandidate(candidate);
    }

    /**
     * WebRTC calls these from its own threads, so each success is handled on the queue.
     */
    class SessionObserver implements SdpObserver {

        private SessionObserver() {
        }

        /**
         * Only the first description of a call is used. The ISAC and H264 preferences are applied
         * only when their flags are set, then the edited SDP is stored and set locally.
         */
        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {

                        logger.d("onCreateSuccess");

                        if (localDescription == null) {
                            String sdpDescription = origSdp.description;

                            if (useIsac) {
                                sdpDescription = SdpEditor.preferCodec(sdpDescription,
                                        "ISAC", true);
                            }

                            if (useH264) {
                                sdpDescription = SdpEditor.preferCodec(sdpDescription,
                                        "H264", false);
                            }

                            final SessionDescription newSdp = new SessionDescription(
                                    origSdp.type, sdpDescription);

                            localDescription = newSdp;

                            logger.d("setLocalDescription");

                            peerConnection.setLocalDescription(sdpObserver, localDescription);
                        }
                    }
                }
            });
        }

        /**
         * Runs after both local and remote sets. Calling side: after the local offer is set no
         * remote SDP exists yet, so the offer is sent; after the answer is set, nothing more is
         * sent. Called side: after the remote offer is set no local SDP exists yet, so nothing is
         * sent; after the local answer is set, it is sent.
         */
        @Override
        public void onSetSuccess() {
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {

                    logger.d("onSetSuccess");

                    if (hasActiveCall() && peerConnection != null) {
                        if (session.active) {
                            // Calling side: the local offer is sent before any remote SDP is set.
                            if (localDescription != null && peerConnection.getRemoteDescription() == null) {
                                logger.d("send offer");
                                signaler.sendAnswer(session, localDescription.description);
                            }

                        } else {
                            // Called side: the local answer is sent once it has been set.
                            if (localDescription != null) {
                                logger.d("sendAnswer");
                                signaler.sendOffer(session, localDescription.description);
                            }
                        }

                        // Both descriptions set means negotiation is done, so the machine moves to
                        // connecting.
                        if (peerConnection.getRemoteDescription() != null
                                && peerConnection.getLocalDescription() != null) {
                            callController.connecting();

                            logger.d("enter connecting state");
                        }
                    }
                }
            });
        }

        @Override
        public void onCreateFailure(String error) {
            reportError(100, "createSDP error: " + error);
        }

        @Override
        public void onSetFailure(String error) {
            reportError(100, "setSDP error: " + error);
        }
    }

    class PeerObserver implements PeerConnection.Observer {

        /**
         * Runs 10 s after a disconnect and reports code 9 only if ICE has neither reconnected nor
         * failed by then, since failure is reported on its own.
         */
        private Runnable iceTimeoutTask = new Runnable() {

            @Override
            public void run() {
                logger.d("ice disconnection. timeout");
                if (peerConnection != null &&
                        peerConnection.iceConnectionState() != PeerConnection.IceConnectionState.CONNECTED
                        &&
                        peerConnection.iceConnectionState() != PeerConnection.IceConnectionState.FAILED) {
                    reportError(9, "ice disconnection.");
                }
            }
        };

        private PeerObserver() {
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {

            logger.d("onIceCandidate ");

            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    onLocalCandidate(candidate);
                }
            });
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            logger.d("onSignalingChange ");

        }

        /**
         * CONNECTED tells the machine, restarts video capture, adds the session to the listener,
         * marks the report and cancels the timeout. DISCONNECTED removes any pending timeout
         * before scheduling a new one, so at most one is pending.
         */
        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
            logger.d("onIceConnectionChange " + newState);

            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {

                        if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                            logger.d("onIceConnected");

                            callController.connected();

                            if (videoSource != null) {
                                videoSource.restart();
                            }

                            if (stateListener != null) {
                                stateListener.addSession(session);
                            }

                            callTracker.markConnected();

                            taskQueue.remove(iceTimeoutTask);
                        } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {

                            taskQueue.remove(iceTimeoutTask);
                            taskQueue.schedule(iceTimeoutTask, 10000);
                        } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                            reportError(9, "ice connection failed.");

                            taskQueue.remove(iceTimeoutTask);
                        }
                    }
                }
            });
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            logger.d("onIceGatheringChange ");

        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            logger.d("onIceConnectionReceivingChange ");

        }

        /**
         * A stream with more than one audio or more than one video track is rejected with code 100
         * and the remote references are cleared. Otherwise the single tracks are attached to the
         * renderer and recorder that exist at this point.
         */
        @Override
        public void onAddStream(final MediaStream stream) {

            taskQueue.execute(new Runnable() {
                @Override
                public void run() {
                    if (peerConnection != null) {

                        synchronized (audioLock) {
                            if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                                reportError(100, "Weird-looking stream: " + stream);

                                remoteVideoTrack = null;
                                remoteAudioTrack = null;
                                return;
                            }

                            if (stream.videoTracks.size() == 1) {
                                remoteVideoTrack = stream.videoTracks.get(0);

                                if (remoteRenderer != null) {
                                    remoteVideoTrack.addRenderer(new VideoRenderer(remoteRenderer));
                                }

                                if (remoteVideoTrack != null &&
                                        fileRecorder != null) {

                                    remoteVideoTrack.setRecorder(fileRecorder);
                                }
                            }

                            if (stream.audioTracks.size() == 1) {
                                remoteAudioTrack = stream.audioTracks.get(0);

                                if (audioManager != null) {
                                    // An audio manager mode of 0 gives volume scale 0; any other
                                    // mode gives 2.
                                    int mode = audioManager.getMode() == 0 ? 0 : 2;

                                    remoteAudioTrack.setVolumeScale(mode);
                                }

                                if (remoteAudioTrack != null &&
                                        fileRecorder != null) {

                                    remoteAudioTrack.setRecorder(fileRecorder);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onRemoveStream(final MediaStream stream) {
            // Only the remote video reference is cleared; the remote audio track stays.
            taskQueue.execute(new Runnable() {
                @Override
                public void run() {

                    remoteVideoTrack = null;
                }
            });
        }

        @Override
        public void onDataChannel(final DataChannel dc) {
            // Any data channel opened by the remote side is reported as error 100.
            reportError(100, "AppRTC doesn't use data channels, but got: "
                    + dc.label() + " anyway!");
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
}
