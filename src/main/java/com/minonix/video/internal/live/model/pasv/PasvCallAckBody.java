/*
 * Reply body of type "mc_call_ack". The two-argument constructor passes "ok" to the base
 * constructor and keeps the answer in reply, which PasvCallMessage.getStatus returns in place of
 * "ok".
 */
package com.minonix.video.internal.live.model.pasv;

public class PasvCallAckBody extends PasvBaseAckBody {

    private String reply;

    public PasvCallAckBody(String destId, String reply) {
        super("mc_call_ack", destId, "ok");
        this.reply = reply;
    }

    public PasvCallAckBody() {
        setBodyType("mc_call_ack");
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
