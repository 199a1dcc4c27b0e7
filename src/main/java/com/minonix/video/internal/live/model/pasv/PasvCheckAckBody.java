/*
 * Answer to an "mc_check" query; the online flag is sent as "on" or "off".
 */
package com.minonix.video.internal.live.model.pasv;

public class PasvCheckAckBody extends PasvBaseAckBody {

    public PasvCheckAckBody() {
        setBodyType("mc_check_ack");
    }

    public PasvCheckAckBody(String destId, boolean isOnline) {
        super("mc_check_ack", destId, isOnline ? "on" : "off");
    }
}
