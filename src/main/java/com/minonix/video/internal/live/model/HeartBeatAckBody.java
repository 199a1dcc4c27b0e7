/*
 * A heartbeat acknowledgement body that adds one open flag, false unless set, to the common ack
 * fields.
 */
package com.minonix.video.internal.live.model;

public class HeartBeatAckBody extends ServerAckBody {
    private boolean open;

    public HeartBeatAckBody() {
        super("hb_ack");
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
