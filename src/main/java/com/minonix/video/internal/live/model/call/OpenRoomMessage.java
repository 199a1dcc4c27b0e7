/*
 * Request of type "open" that asks to set up the given room; the room id travels in its body.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.UserMessage;

/**
 * 房间建立消息
 */
public class OpenRoomMessage  extends UserMessage {

    public OpenRoomMessage(String sourceId, String targetId, String roomId) {
        super("open", sourceId, targetId, new OpenRoomBody(roomId));
    }
}
