package com.minonix.video.internal.live.model.pasv;

/**
 * Base of the pasv ack bodies, adding the status of the answer.
 */
public abstract class PasvBaseAckBody extends PasvBaseBody {

    private String status;

    /**
     * Leaves status null. The three-argument form passes type and destId up.
     */
    public PasvBaseAckBody() {
    }

    public PasvBaseAckBody(String type, String destId, String status) {
        super(type, destId);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
