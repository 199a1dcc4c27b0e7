/*
 * A heartbeat sent as type "hb" with a null body, routed to the handler's heartbeat overload.
 */
package com.minonix.video.internal.live.model;

public class HeartBeatMessage extends UserMessage {

    public HeartBeatMessage(String userId, String deviceId) {
        super("hb", userId, deviceId, null);
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
