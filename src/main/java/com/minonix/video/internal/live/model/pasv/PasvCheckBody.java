/*
 * Online check request of type "mc_check" for destId; both constructors set the type.
 */
package com.minonix.video.internal.live.model.pasv;

public class PasvCheckBody extends PasvBaseBody {

    public PasvCheckBody() {
        setBodyType("mc_check");
    }

    public PasvCheckBody(String destId) {
        super("mc_check", destId);
    }
}
