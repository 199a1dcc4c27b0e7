/*
 * Mute body of type "mute" with video and audio flags, dispatched to onMute with the sender.
 */
package com.minonix.video.internal.model;

public class MuteBody extends CallBody {

    public boolean video;
    public boolean audio;

    MuteBody() {
        type = "mute";
    }

    @Override
    public void deal(CallMessageHandler modeDeal, final String from) {
        modeDeal.onMute(from, this);
    }

}
