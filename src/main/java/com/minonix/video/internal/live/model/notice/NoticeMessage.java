/*
 * A "notice" user message that hands itself to a MessageHandler and can expose its body as a
 * hang-up body.
 */
package com.minonix.video.internal.live.model.notice;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

public class NoticeMessage extends UserMessage {

    public NoticeMessage() {
        super();
        setType("notice");
    }

    public NoticeMessage(String from, String to, MessageBody body) {
        super("notice", from, to, body);
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    /**
     * Returns null when the body is absent or of any other type, since instanceof is false for
     * null.
     */
    public HangUpBody getHangUpBody() {
        return getBody() instanceof HangUpBody ? (HangUpBody) getBody() : null;
    }
}
