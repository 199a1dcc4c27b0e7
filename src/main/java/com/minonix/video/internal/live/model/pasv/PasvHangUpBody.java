/*
 * Hang-up body of type "mc_hangup"; the no-arg form leaves destId null.
 */
package com.minonix.video.internal.live.model.pasv;

public class PasvHangUpBody extends PasvBaseBody {

    public PasvHangUpBody() {
        super();
        setBodyType("mc_hangup");
    }

    public PasvHangUpBody(String destId) {
        super("mc_hangup", destId);
    }
}
