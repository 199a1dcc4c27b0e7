/*
 * SDP offer body of type "offer"; deal forwards it with the sender to onOffer.
 */
package com.minonix.video.internal.model;

public class OfferBody extends CallBody {

    public String sdp;

    OfferBody() {
        type = "offer";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onOffer(from, this);
    }

}
