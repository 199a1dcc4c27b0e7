/*
 * Payload of a "checkout" request, naming only the room to leave.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;

public class LeaveRoomBody extends MessageBody {
    private String roomId;


    public LeaveRoomBody(String roomId) {
        super("checkout");
        this.roomId = roomId;
    }

    /**
     * No-arg form leaves roomId null for a deserializer to fill.
     */
    public LeaveRoomBody() {
        super("checkout");
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
