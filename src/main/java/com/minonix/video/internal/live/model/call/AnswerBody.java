package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.media.CallResponse;

/**
 * Body of the "call_ack" reply: the answer to a call, with the stream cipher and key when it is
 * accepted, or the reject reason.
 */
public class AnswerBody extends MessageBody {

    private String reply;
    private String destId;
    private String algorithm;
    private String secret;
    private String sid;
    private String rejectReason;

    public AnswerBody() {
        super("call_ack");
    }

    /**
     * Arguments in the order the callers pass them: reply, peer id, cipher, key, session id.
     */
    public AnswerBody(CallResponse reply, String destId, String algorithm, String secret, String sid) {
        super("call_ack");
        // reply must not be null. Its enum name is what gets stored.
        this.reply = reply.name();
        this.destId = destId;
        this.algorithm = algorithm;
        this.secret = secret;
        this.sid = sid;
        // Every reply except ACCEPT is also copied as the reject reason, so rejectReason is null
        // only on accept. Algorithm and secret are stored whatever the reply.
        if (reply != CallResponse.ACCEPT) {
            this.rejectReason = reply.name();
        }
    }

    public String getSid() {
        return sid;
    }

    public String getReply() {
        return reply;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getSecret() {
        return secret;
    }
}
