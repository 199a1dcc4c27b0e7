/*
 * Plain pair of ip and port; getUdp uses it to return the server address from a UDP probe reply,
 * with no check on either value.
 */
package com.minonix.video.internal.live.model.call;

public class UdpAddress {
    private String ip;
    private int port;

    public UdpAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;

    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
