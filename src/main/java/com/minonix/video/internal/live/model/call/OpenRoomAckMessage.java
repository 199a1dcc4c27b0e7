/*
 * Server acknowledgement of type "open_ack" for setting up a room; beyond AckMessage it only sends
 * itself to the matching MessageHandler overload.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.AckMessage;
import com.minonix.video.internal.live.model.MessageHandler;

/**
 * 房间建立应答消息
 */
public class OpenRoomAckMessage extends AckMessage {

    public OpenRoomAckMessage() {
        super("open_ack");
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
