/*
 * A "hangup" signal that sets only its type and sends itself to the matching MessageHandler
 * overload.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

/**
 * 挂断消息
 */
public class HangupMessage extends UserMessage {

    public HangupMessage() {
        setType("hangup");
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

}
