/*
 * Extends the WebRTC session description so that each offer or answer also carries the user and
 * session it belongs to, built from the two ids given at construction.
 */
package com.minonix.video.internal.ice;

import com.minonix.video.internal.session2.SessionCredentials;

import org.webrtc.SessionDescription;

public class SessionDescriptionWithCredentials extends SessionDescription {
    public SessionCredentials credentials;

    public SessionDescriptionWithCredentials(String sUserId, String sSessionId, Type type, String description) {
        super(type, description);
        credentials = new SessionCredentials(sUserId, sSessionId);
    }
}
