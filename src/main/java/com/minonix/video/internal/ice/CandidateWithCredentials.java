package com.minonix.video.internal.ice;

import com.minonix.video.internal.session2.SessionCredentials;

import org.webrtc.IceCandidate;

/**
 * ICE candidate that also carries the user and session it belongs to, so a receiver can route it
 * without a separate lookup.
 */
public class CandidateWithCredentials  extends IceCandidate {
    public SessionCredentials credentials;

    /**
     * Create a new IceCandidate bound to the given user and session.
     */
    public CandidateWithCredentials(String sUserId, String sSessionId, String sdpMid, int sdpMLineIndex, String sdp) {
        super(sdpMid, sdpMLineIndex, sdp);
        credentials = new SessionCredentials(sUserId, sSessionId);
    }
}
