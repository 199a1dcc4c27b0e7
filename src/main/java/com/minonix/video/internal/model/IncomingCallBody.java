/*
 * Incoming call body of type "call" carrying a ticket, dispatched to onIncomingCall with the
 * sender.
 */
package com.minonix.video.internal.model;

public class IncomingCallBody extends CallBody {

    public String ticket;

    IncomingCallBody() {
        type = "call";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onIncomingCall(from, this);
    }

}
