/*
 * Abstract body for pasv messages that adds destId, the target user identifier, to the body type
 * held by MessageBody.
 */
package com.minonix.video.internal.live.model.pasv;

import com.minonix.video.internal.live.model.MessageBody;

public abstract class PasvBaseBody extends MessageBody {

    //接收对话的用户标识
    private String destId;

    /**
     * Leaves destId null; subclasses set any body type themselves.
     */
    public PasvBaseBody() {

    }

    public PasvBaseBody(String body_type, String destId) {
        super(body_type);
        this.destId = destId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

}
