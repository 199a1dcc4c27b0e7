/*
 * Tracks one call at a time: whether it is incoming or outgoing, the peer and session ids, and a
 * three-value streaming state (idle, streaming, stopped) that gates calls into the live client and
 * the video controller. An outgoing call starts with startOutgoingCall, which creates a session
 * id. An incoming call enters through acceptIncomingCall, which leaves the session id unset. The
 * enable, disable, pause and resume methods move the state and skip their work when it already
 * holds the target value. reset returns the fields to their starting values for the next call.
 */
package com.minonix.video.internal.live.call;

import android.text.TextUtils;

import com.minonix.live.player.LiveClient;
import com.minonix.video.internal.callback.VideoController;
import com.minonix.video.internal.live.model.call.CallSession;
import com.minonix.video.internal.report.CallReport;
import com.minonix.video.internal.session.LiveSession;
import com.minonix.video.media.CallResponse;

import java.util.Random;
import java.util.UUID;

public class CallSessionState {

    /**
     * state when idle
     */
    private int stateIdle = 0;
    /**
     * when stream
     */
    private int stateStreaming = 1;
    /**
     * when stream stopped
     */
    private int stateStopped = 2;

    private String peerId;
    private String sessionId;
    private long callTime;
    /**
     * Holds one of the three state values above and starts at idle.
     */
    private int state;

    /**
     * remote user id
     */
    private String remoteUserId = null;

    /**
     * Direction flags. isInCall is true when either is set, and they decide whether video sending
     * or video playback is toggled.
     */
    private boolean incoming = false;
    private boolean outgoing = false;

    public CallSessionState() {
        state = stateIdle;
    }


    /**
     * start out-going call
     */
    public void startOutgoingCall(String callPeerId, String peerUserId, LiveSession session, CallReport report) {
        outgoing = true;
        report.markCall(callPeerId, peerUserId);
        // A fresh id is generated for each outgoing call; matchesSession compares incoming ids
        // against it.
        sessionId = generateSessionId();
        peerId = callPeerId;
        remoteUserId = peerUserId;
        // The keyed message carries the new session id to the remote user.
        session.sendKeyedMessage(remoteUserId, sessionId);
    }

    /**
     * accept incoming call
     */
    public void acceptIncomingCall(CallSession callSession, String peerUserId,
                                   String streamId, String iv,
                                   LiveSession session, CallReport report) {
        // This is read before incoming is set below, so only the first accept is recorded in the
        // report. A repeated accept still resends the ACCEPT response. The report may be null
        // here.
        boolean isNew = !incoming;
        peerId = callSession.getUserId();
        remoteUserId = peerUserId;
        if (isNew && null != report) {
            report.markIncoming(peerId, remoteUserId);
        }
        session.sendCallResponse(CallResponse.ACCEPT, callSession.getUserId(), streamId, iv,
                callSession.getSid());
        incoming = true;
    }

    /**
     * record the call time and report acceptance
     */
    public void startRingTimer(long callTime, LiveSession session, CallReport report) {
        // handleRemoteStop compares against the stored time to decide whether a stop belongs to
        // this call.
        this.callTime = callTime;
        report.markAccepted();
    }


    /**
     * reject call
     */
    public void rejectCall(String reportStr, LiveSession session, CallReport report) {
        // Only records the rejection in the report; the call state is left unchanged.
        report.markRejected(reportStr
        );
    }


    /**
     * start stream
     */
    public void enableVideoSend(LiveClient client, VideoController controller) {
        // Only the outgoing side turns video sending on, and the controller is stopped only in
        // that case. An incoming call just moves to streaming.
        if (state != stateStreaming) {
            if (outgoing) {
                client.setEnableVideoSend(true);
                if (null != controller) {
                    controller.stop();
                }
            }
            state = stateStreaming;
        }
    }

    /**
     * stop stream
     */
    public void disableVideoSend(LiveClient client, VideoController controller) {
        // An outgoing call stops sending and an incoming call stops playback. When neither flag is
        // set, the controller is still released and the state still becomes stopped.
        if (state != stateStopped) {
            if (outgoing) {
                client.setEnableVideoSend(false);
            } else if (incoming) {
                client.setEnableVideoPlay(false);
            }

            if (null != controller) {
                controller.release();
            }
            state = stateStopped;
        }
    }

    /**
     * already stopped
     */
    public boolean isStoppedWith(String peerUserId) {
        // Requires a non-empty stored remote user id, so an unset id never matches, and an empty
        // argument never matches either.
        return state == stateStopped && !TextUtils.isEmpty(remoteUserId) && remoteUserId.equals(peerUserId);
    }

    public boolean isStopped() {
        return state == stateStopped;
    }

    /**
     * idle
     */
    public boolean isIdle() {
        return state == stateIdle;
    }

    /**
     * already streaming
     */
    public boolean isStreaming() {
        return state == stateStreaming;
    }

    public boolean isStreamingWith(String peerUserId) {
        return state == stateStreaming && !TextUtils.isEmpty(remoteUserId) && remoteUserId.equals(peerUserId);
    }


    /**
     * stop streaming if needed and notify the controller
     */
    public void handleTimeout(long time, LiveClient client, VideoController controller) {
        // Sending is turned off only while streaming, but the controller is started in every case,
        // even on an idle or stopped call.
        if (isStreaming()) {
            disableVideoSend(client, controller);
        }
        if (null != controller) {
            controller.start();

        }
    }

    /**
     * stop sending video of the current outgoing call
     */
    public void handleRemoteStop(long time, boolean fromRemote, LiveClient client, VideoController controller) {
        // The time must equal the one stored by startRingTimer. For example, with a stored 5000, a
        // stop for 4000 is ignored. Stops reported by the remote side change nothing here. Only a
        // local stop releases the controller, turns sending off and marks the call stopped.
        if (time == callTime && outgoing && null != controller) {
            if (!fromRemote && state != stateStopped) {
                controller.release();
                client.setEnableVideoSend(false);
                state = stateStopped;
            }
        }
    }

    /**
     * resume streaming when called
     */
    public void resumeStreaming(long time, VideoController controller) {
        // Applies only to incoming calls; an outgoing call is left untouched.
        if (incoming && state != stateStreaming) {
            if (null != controller) {
                controller.stop();
            }
            state = stateStreaming;
        }
    }


    /**
     * pause streaming when called
     */
    public void pauseStreaming(VideoController controller) {
        // Applies only to incoming calls. Playback itself is not switched off here; only the
        // controller is released.
        if (incoming && state != stateStopped) {
            if (null != controller) {
                controller.release();
            }
            state = stateStopped;
        }
    }

    /**
     * get current call timeout value
     */
    public int getTimeoutMs() {
        // Outgoing calls wait 20000 ms and incoming calls 22000 ms.
        return outgoing ? 20000 : 22000;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public boolean isInCall() {
        return incoming || outgoing;
    }

    public boolean matchesSession(String sessionId) {
        // With no call in progress nothing matches. During a call, an empty id on either side
        // counts as a match, so an incoming call, which never stores a session id, accepts any id.
        // Otherwise the ids must be equal: stored "123" against "456" gives false.
        boolean inCallSession = (incoming || outgoing);
        return inCallSession
                && (
                   TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(this.sessionId)
                || sessionId.equals(this.sessionId)
            );
    }

    /**
     * Clears both direction flags as well, so isInCall and matchesSession return false until a new
     * call starts.
     */
    public void reset() {
        sessionId = null;
        callTime = 0L;
        peerId = null;
        remoteUserId = null;
        callTime = 0L;
        incoming = false;
        outgoing = false;
        state = stateIdle;
    }

    /**
     * The id is the decimal form of a random UUID's hash code, so it can be negative, such as
     * "-1234". The Random branch runs only if the UUID string is empty.
     */
    private String generateSessionId() {
        String sUniq = UUID.randomUUID().toString();
        if (!TextUtils.isEmpty(sUniq)) {
            return "" + sUniq.hashCode();
        }
        return "" + new Random(System.currentTimeMillis()).nextLong();
    }

}
