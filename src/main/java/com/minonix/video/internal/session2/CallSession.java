/*
 * Identifies a call session by a key joining call id and session id; matches compares only these
 * keys.
 */
package com.minonix.video.internal.session2;

public class CallSession {
    public String callId;
    public String sessionId;
    public boolean active;
    private String key;

    /**
     * Same text as the key of a session whose two ids are both null.
     */
    private static String EMPTY_KEY = "call:null;session:null";

    public CallSession(String callId, String sessionId) {
        this.callId = callId;
        this.sessionId = sessionId;
        this.key = "call:" + this.callId + ";session:" + this.sessionId;
    }

    public CallSession(String callId) {
        this.callId = callId;
        // Millisecond timestamp, so two sessions of one call made in one millisecond match.
        this.sessionId = new Long(System.currentTimeMillis()).toString();
        this.key = "call:" + this.callId + ";session:" + this.sessionId;
    }

    public boolean matches(CallSession cs) {
        return this.key.equals(cs.key);
    }

    public String getKey() {
        return key;
    }

    public static String getEmptyKey() {
        return EMPTY_KEY;
    }
}
