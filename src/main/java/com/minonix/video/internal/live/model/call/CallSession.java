/*
 * Mutable record of one call, made of the local user, the peer (destId) and the call id (sid).
 */
package com.minonix.video.internal.live.model.call;

/**
 * 会话
 */
public class CallSession {
    private String userId;
    private String destId; // 通话对方id
    private String sid;     // 通话id

    /**
     * The constructor takes no sid, so sid stays null until setSid runs, as CallMessage and
     * AnswerMessage do.
     */
    public CallSession(String userId, String destId) {
        this.userId = userId;
        this.destId = destId;
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
