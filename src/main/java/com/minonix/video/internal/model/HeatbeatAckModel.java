/*
 * Heartbeat answer of type "hb_ack" with a status, passed to onHeartbeatAck with a null result.
 */
package com.minonix.video.internal.model;

public class HeatbeatAckModel extends ModelBase {
    public String status;

    HeatbeatAckModel() {
        super("hb_ack");
    }

    @Override
    public String dealMessage() {
        mModeDeal.onHeartbeatAck(this);
        return null;
    }

}
