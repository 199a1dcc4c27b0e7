/*
 * Wraps the room id in a LeaveRoomBody and hands it, with user id and biz type, to UserMessage as
 * "checkout".
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.UserMessage;

/**
 * 离开房间消息
 */
public class LeaveRoomMessage extends UserMessage {

    public LeaveRoomMessage(String userId, String bizType, String roomId) {
        super("checkout", userId, bizType, new LeaveRoomBody(roomId));
    }
}
