/*
 * Wraps the "open_media_ack" reply. It is built from a CallResponse with room and key data, sent
 * to a MessageHandler through deal, and read back through a lazily cached AnswerOpenMediaBody. A
 * missing or foreign body makes isAccepted false and getEncryption null.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.CallTicket;
import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;
import com.minonix.video.media.CallResponse;

/**
 * 应答打开媒体消息
 */
public class AnswerOpenMediaMessage extends UserMessage {

    /**
     * Set only once getBody returns an AnswerOpenMediaBody; until then it stays null and is
     * checked again on each call.
     */
    private transient AnswerOpenMediaBody mAnswerBody = null;

    public AnswerOpenMediaMessage() {
        setType("open_media_ack");
    }

    /**
     * Arguments follow the body constructor: roomId, destId, algorithm, then secret.
     */
    public AnswerOpenMediaMessage(String sourceId, String targetId, CallResponse reply, String roomId, String destId, String algorithm, String secret) {
        super("open_media_ack", sourceId, targetId, new AnswerOpenMediaBody(reply,roomId, destId, algorithm, secret));
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    private AnswerOpenMediaBody getAnswerBody() {
        if (mAnswerBody == null) {
            MessageBody body = getBody();
            if (body instanceof AnswerOpenMediaBody) {
                mAnswerBody = (AnswerOpenMediaBody) body;
            }
        }
        return mAnswerBody;
    }

    public boolean isAccepted() {
        AnswerOpenMediaBody body = getAnswerBody();
        if (body != null) {
            // Matches ignoring case, so a reply of "Accept" is true; a null reply is false.
            return CallResponse.ACCEPT.name().equalsIgnoreCase(body.getReply());
        }
        return false;
    }

    public CallTicket getEncryption() {
        AnswerOpenMediaBody body = getAnswerBody();
        CallTicket encryption = null;
        if (body != null) {
            // Pairs the local user id with the peer's algorithm and secret; each call makes a new
            // ticket.
            encryption = new CallTicket(getNativeUserId(),body.getAlgorithm(), body.getSecret());
        }

        return encryption;
    }
}
