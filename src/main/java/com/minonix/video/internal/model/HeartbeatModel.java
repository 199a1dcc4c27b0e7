/*
 * Heartbeat of type "hb"; on receipt it notifies onHeartbeat and returns no reply string.
 */
package com.minonix.video.internal.model;

public class HeartbeatModel extends ModelBase {

    HeartbeatModel() {
        super("hb");
    }

    @Override
    public String dealMessage() {
        mModeDeal.onHeartbeat(this);
        return null;
    }

}
