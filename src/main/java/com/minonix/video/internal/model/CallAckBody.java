/*
 * Body of type "ack_call" carrying the status and reason of a call reply, dispatched to onCallAck.
 */
package com.minonix.video.internal.model;

public class CallAckBody extends CallBody {
    public String status;
    public String reason;

    CallAckBody() {
        type = "ack_call";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, String from) {
        modeDeal.onCallAck(from, this);
    }
}
