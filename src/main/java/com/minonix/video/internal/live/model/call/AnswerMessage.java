/*
 * Models the "call_ack" reply to a call. It carries an AnswerBody with the callee's response, room
 * details and key data, and hands itself to a MessageHandler through deal. Readers reach the body
 * through a lazily filled typed cache. A missing or foreign body turns into defaults: not
 * accepted, an empty reject reason and a null ticket.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.CallTicket;
import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;
import com.minonix.video.media.CallResponse;

/**
 * 应答呼叫消息
 */
public class AnswerMessage extends UserMessage {

    /**
     * Holds the typed body once a lookup finds an AnswerBody; marked transient so Java
     * serialization leaves it out.
     */
    private transient AnswerBody mAnswerBody = null;

    public AnswerMessage() {
        setType("call_ack");
    }

    /**
     * The body takes secret before algorithm, the reverse of the order in the open-media reply.
     */
    public AnswerMessage( String sourceId, String targetId,CallResponse reply, String roomUserId, String roomId, String secret, String algorithm) {
        super("call_ack", sourceId, targetId, new AnswerBody(reply, roomUserId, roomId, secret, algorithm));
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    private AnswerBody getAnswerBody() {
        // If the body is not an AnswerBody the cache stays null, so the cast is tried again on the
        // next call.
        if (mAnswerBody == null) {
            MessageBody body = getBody();
            if (body instanceof AnswerBody) {
                mAnswerBody = (AnswerBody) body;
            }
        }
        return mAnswerBody;
    }

    @Override
    public CallSession getCallSession() {
        CallSession session = super.getCallSession();
        // Reads getBody directly rather than the cache; any other body type leaves the sid from
        // UserMessage untouched.
        if (getBody() instanceof AnswerBody) {
            session.setSid(((AnswerBody) getBody()).getSid());
        }
        return session;
    }

    public boolean isCallAccepted() {
        AnswerBody body = getAnswerBody();
        if (body != null) {
            // Compares with the enum constant name ignoring case, so "accept" counts as accepted;
            // a null reply gives false.
            return CallResponse.ACCEPT.name().equalsIgnoreCase(body.getReply());
        }
        return false;
    }

    public String getRejectReason() {
        AnswerBody body = getAnswerBody();
        if (body != null) {
            return body.getRejectReason();
        }
        return "";
    }

    public CallTicket getEncryption() {
        AnswerBody body = getAnswerBody();
        CallTicket encryption = null;
        if (body != null) {
            // Builds a new ticket on every call from the local user id and the peer's algorithm
            // and secret.
            encryption = new CallTicket(getNativeUserId(), body.getAlgorithm(), body.getSecret());
        }
        return encryption;
    }

}
