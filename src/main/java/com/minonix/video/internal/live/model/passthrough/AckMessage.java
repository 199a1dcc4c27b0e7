/*
 * Acknowledgement payload built from a received payload: it keeps that payload's msgId, takes type
 * "ack", and records the acknowledged type in ackType.
 */
package com.minonix.video.internal.live.model.passthrough;

public class AckMessage extends PassthroughPayload {

    //消息 type
    private String ackType;

    public AckMessage(PassthroughPayload payload) {
        setMsgId(payload.getMsgId());
        setType("ack");
        this.ackType = payload.getType();
    }

    public String getAckType() {
        return ackType;
    }

    public void setAckType(String type) {
        this.ackType = type;
    }
}
