/*
 * The body of a login acknowledgement: a registration id, an address and UDP port reported by the
 * server, and four switches that turn off hardware echo cancellation, noise suppression, encoding
 * and decoding. Gson fills the fields from the JSON body by their field names. LoginAckMessage
 * copies them, in this order, into a SessionState.
 */
package com.minonix.video.internal.live.model;

public class LoginAckBody extends ServerAckBody {

    /**
     * registration id
     */
    private long registerId;
    /**
     * IP address
     */
    private String ip;
    /**
     * port
     */
    private int uport;
    /**
     * disable hardware AEC
     */
    private boolean disableHwEcho;
    /**
     * disable hardware NS
     */
    private boolean disableHwNs;
    /**
     * disable hardware encoder
     */
    private boolean disableHwEncoder;
    /**
     * disable hardware decoder
     */
    private boolean disableHwDecoder;

    public long getRegisterId() {
        return registerId;
    }

    public void setRegisterId(long registerId) {
        this.registerId = registerId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getUport() {
        return uport;
    }

    public void setUport(int uport) {
        this.uport = uport;
    }

    public boolean isDisableHwEcho() {
        return disableHwEcho;
    }

    public void setDisableHwEcho(boolean disableHwEcho) {
        this.disableHwEcho = disableHwEcho;
    }

    public boolean isDisableHwNs() {
        return disableHwNs;
    }

    public void setDisableHwNs(boolean disableHwNs) {
        this.disableHwNs = disableHwNs;
    }

    public boolean isDisableHwEncoder() {
        return disableHwEncoder;
    }

    public void setDisableHwEncoder(boolean disableHwEncoder) {
        this.disableHwEncoder = disableHwEncoder;
    }

    public boolean isDisableHwDecoder() {
        return disableHwDecoder;
    }

    public void setDisableHwDecoder(boolean disableHwDecoder) {
        this.disableHwDecoder = disableHwDecoder;
    }
}
