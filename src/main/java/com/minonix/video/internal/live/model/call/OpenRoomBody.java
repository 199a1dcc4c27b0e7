package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;

/**
 * Body of the "open" message: the room to open.
 */
public class OpenRoomBody extends MessageBody {

    private String roomId;

    public OpenRoomBody(String roomId) {
        // The body type is fixed to "open". roomId is not checked, so null is kept.
        super("open");
        this.roomId = roomId;
    }
}
