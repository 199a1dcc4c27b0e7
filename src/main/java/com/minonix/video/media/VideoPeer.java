package com.minonix.video.media;

/**
 * The other side of a call: its user id and the ticket sent with the call.
 */
public class VideoPeer {

    private String userId;
    private String ticket;

    /**
     * Neither value is checked or changed after construction, so both may be null.
     */
    public VideoPeer(String userId, String ticket) {
        this.userId = userId;
        this.ticket = ticket;
    }

    public String getUserId() {
        return userId;
    }

    public String getTicket() {
        return ticket;
    }
}
