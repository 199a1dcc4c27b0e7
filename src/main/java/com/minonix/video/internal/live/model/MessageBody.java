package com.minonix.video.internal.live.model;

/**
 * Body of a signalling message. bodyType names the body so the parser can pick its class
 * (ModelFactory reads the "bodyType" field).
 */
public class MessageBody {

    private String bodyType;

    /**
     * Leaves bodyType null until a setter or subclass fills it; the parser needs it.
     */
    public MessageBody() {
    }

    public MessageBody(String bodyType) {
        this.bodyType = bodyType;
    }

    public String getBodyType() {
        return bodyType;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }
}
