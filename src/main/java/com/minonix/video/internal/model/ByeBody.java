/*
 * Call-ending body of type "bye", dispatched with its sender to onBye.
 */
package com.minonix.video.internal.model;

public class ByeBody extends CallBody {

    ByeBody() {
        type = "bye";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onBye(from, this);
    }

}
