/*
 * Server acknowledgement of type "ack" with a string msgid, status and reason; it goes to
 * onServAck and returns null.
 */
package com.minonix.video.internal.model;

public class CallMsgServAckModel extends ModelBase {

    public String msgid;
    public String status;
    public String reason;

    CallMsgServAckModel() {
        super("ack");
    }

    @Override
    public String dealMessage() {
        mModeDeal.onServAck(this);
        return null;
    }

}
