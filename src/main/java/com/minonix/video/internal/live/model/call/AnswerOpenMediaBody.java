/*
 * Plain data holder for the "open_media_ack" payload, the answer to an open-media request. It
 * keeps the response, target id, room id and key data as strings, with setters for
 * deserialization.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.media.CallResponse;

public class AnswerOpenMediaBody extends MessageBody {
    private String reply;
    private String destId;
    private String roomId;
    private String secret;
    private String algorithm;

    /**
     * No-arg form for deserializers; all fields stay null until set.
     */
    public AnswerOpenMediaBody() {
        super("open_media_ack");
    }

    public AnswerOpenMediaBody(CallResponse reply, String roomId, String destId, String algorithm, String secret) {
        super("open_media_ack");
        // The response enum is stored by its constant name, so a null reply throws
        // NullPointerException here.
        this.reply = reply.name();
        this.destId = destId;
        this.roomId = roomId;
        this.secret = secret;
        this.algorithm = algorithm;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
