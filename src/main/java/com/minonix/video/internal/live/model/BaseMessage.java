/*
 * Base of the protocol messages: it holds a type string and a MessageBody, turns itself into JSON
 * through JsonUtils.toJson2, and hands itself to a MessageHandler in deal.
 */
package com.minonix.video.internal.live.model;

import com.minonix.video.internal.util.JsonUtils;

public class BaseMessage {

    private String type;
    private MessageBody body;

    public BaseMessage() {
    }

    public BaseMessage(String type, MessageBody body) {
        this.type = type;
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setBody(MessageBody body) {
        this.body = body;
    }

    public String toJsonString() {
        return JsonUtils.toJson2(this);
    }

    /**
     * Overload resolution is fixed at compile time, so this always calls dealMessage(BaseMessage);
     * a subclass must override deal for its own typed overload to be chosen.
     */
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
