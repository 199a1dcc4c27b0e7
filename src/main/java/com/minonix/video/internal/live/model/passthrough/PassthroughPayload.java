package com.minonix.video.internal.live.model.passthrough;

/**
 * Payload carried inside a passthrough message; "type" picks its class.
 */
public class PassthroughPayload {

    private String msgId;
    /**
     * Unlike MessageBody, no constructor fixes type. It stays null until set or parsed.
     */
    private String type;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
