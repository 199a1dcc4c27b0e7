/*
 * Body of the server's reply to a UDP probe, adding the server's ip and UDP port to the shared
 * server acknowledgement fields.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.ServerAckBody;

/**
 * UDP探测应答消息体
 */
public class UdpSeekAckBody extends ServerAckBody {
    private String ip;  // 服务器ip
    /**
     * An int, so it reads 0 when the reply leaves the port out.
     */
    private int uport;  // 服务器端口号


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
}
