/*
 * A base message whose body starts as a server ack body. Reason and status are read from that
 * body, and both are null when the body is not a ServerAckBody.
 */
package com.minonix.video.internal.live.model;

public class AckMessage extends BaseMessage {
    public AckMessage(String msgType) {
        super(msgType, new ServerAckBody());
    }

    public String getReason() {
        String ret = null;
        if (getBody() instanceof ServerAckBody) {
            ret = ((ServerAckBody)getBody()).getReason();
        }
        return ret;
    }

    public String getStatus() {
        String ret = null;
        if (getBody() instanceof ServerAckBody) {
            ret = ((ServerAckBody)getBody()).getStatus();
        }
        return ret;
    }

}
