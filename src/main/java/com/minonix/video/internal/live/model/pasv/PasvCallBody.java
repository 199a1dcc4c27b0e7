/*
 * Call request body of type "mc_call" addressed to destId; the no-arg constructor sets no type.
 */
package com.minonix.video.internal.live.model.pasv;

public class PasvCallBody extends PasvBaseBody {

    public PasvCallBody(String destId) {
        super("mc_call", destId);
    }

    public PasvCallBody() {

    }
}
