package com.minonix.video.internal.session2;

/**
 * The user and session a signalled description or candidate belongs to.
 */
public class SessionCredentials {

    public String userId;
    public String sessionId;

    /**
     * Both values are stored as given. Null is not rejected.
     */
    public SessionCredentials(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }
}
