package com.minonix.video.internal.live.model.notice;

import com.minonix.video.internal.live.model.MessageBody;

/**
 * Body of a "notice" telling that a client hung up: its user id and its native numeric id.
 */
public class HangUpBody extends MessageBody {

    private String clientId;
    /**
     * Without a setter this stays 0 unless filled reflectively, e.g. by a parser.
     */
    private long nativeId;

    /**
     * Only a no-argument constructor and getters, so both fields stay unset unless filled
     * reflectively.
     */
    public HangUpBody() {
        super("hangup");
    }

    public String getClientId() {
        return clientId;
    }

    public long getNativeId() {
        return nativeId;
    }
}
