/*
 * An "mc_call" user message that dispatches itself to a handler and condenses its body into one
 * status string.
 */
package com.minonix.video.internal.live.model.pasv;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

public class PasvCallMessage extends UserMessage {

    public PasvCallMessage() {
        super();
        setType("mc_call");
    }

    public PasvCallMessage(String from, String to, MessageBody body) {
        super("mc_call", from, to, body);
    }

    /**
     * The PasvCallAckBody test must come before the PasvBaseAckBody test because the former
     * extends the latter. Example: status "ok" with reply "busy" gives "busy"; status "fail" gives
     * "fail"; a non-ack body gives "".
     */
    public String getStatus() {
        MessageBody body = getBody();
        String status = "";

        if (body instanceof PasvCallAckBody) {
            status = ((PasvCallAckBody) body).getStatus();
            String reply = ((PasvCallAckBody) body).getReply();

            status = "ok".equals(status) ? reply : status;
        } else if (body instanceof PasvBaseAckBody) {
            status = ((PasvBaseAckBody) body).getStatus();
        }

        return status;
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
