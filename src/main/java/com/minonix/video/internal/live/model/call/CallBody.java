/*
 * Payload of a "call" request, holding the called party's id, a session id and a storage flag.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;

/**
 * 呼叫消息体
 */
public class CallBody extends MessageBody {
    private String destId;
    private String sid;
    /**
     * Starts false, and neither constructor sets it, so only setStorage turns it on.
     */
    private boolean storage = false;


    /**
     * No-arg form for deserializers; destId and sid stay null.
     */
    public CallBody() {
        super("call");
    }

    public CallBody(String destId, String sid) {
        super("call");
        this.destId = destId;
        this.sid = sid;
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

    public boolean isStorage() {
        return storage;
    }

    public void setStorage(boolean storage) {
        this.storage = storage;
    }
}
