/*
 * A "call" request that carries a CallBody. When asked for its session it stamps the body's sid
 * onto the session that UserMessage builds.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

/**
 * 呼叫消息
 */
public class CallMessage extends UserMessage {

    public CallMessage() {
        setType("call");
    }

    public CallMessage(String sourceId, String targetId, String destId, String sid) {
        super("call", sourceId, targetId, new CallBody(destId, sid));
    }

    @Override
    public CallSession getCallSession() {
        CallSession session = super.getCallSession();
        // Only a CallBody supplies a sid; a message built with the no-arg constructor returns the
        // inherited session unchanged.
        if (getBody() instanceof CallBody) {
            session.setSid(((CallBody) getBody()).getSid());
        }
        return session;
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

}
