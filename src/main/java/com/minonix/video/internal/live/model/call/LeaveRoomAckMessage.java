/*
 * Server acknowledgement of type "checkout_ack" for leaving a room; beyond AckMessage it only
 * sends itself to the matching MessageHandler overload.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.AckMessage;
import com.minonix.video.internal.live.model.MessageHandler;

/**
 * 离开房间应答消息
 */
public class LeaveRoomAckMessage extends AckMessage {

    public LeaveRoomAckMessage() {
        super("checkout_ack");
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
