package com.minonix.video.internal.live.model;

/**
 * Server ack body: status ("ok" on success) and the reason of a failure.
 */
public class ServerAckBody extends MessageBody {

    private String status;
    private String reason;

    /**
     * Defaults the type to "ack"; the other constructor lets a subclass name its own.
     */
    public ServerAckBody() {
        super("ack");
    }

    public ServerAckBody(String bodyType) {
        super(bodyType);
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
