/*
 * A heartbeat acknowledgement. The user counts as online when the status is "ok" in any letter
 * case. The open flag comes from the body and is false when the body is of another type.
 */
package com.minonix.video.internal.live.model;

public class HeartBeatAckMessage extends AckMessage {

    public HeartBeatAckMessage() {
        super("hb_ack");
    }


    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    /**
     * check if user online
     */
    public boolean isOnline() {
        return "ok".equalsIgnoreCase(getStatus());
    }

    /**
     * open flag of the heartbeat ack
     */
    public boolean isOpen() {
        boolean ret = false;
        if (getBody() instanceof HeartBeatAckBody) {
            ret = ((HeartBeatAckBody) getBody()).isOpen();
        }
        return ret;
    }
}
