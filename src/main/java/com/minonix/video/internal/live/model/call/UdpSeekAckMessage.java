/*
 * Server reply "udp_seek_ack" to a UDP probe. It sends itself to the handler and turns its body
 * into a UdpAddress when asked.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.AckMessage;
import com.minonix.video.internal.live.model.MessageHandler;

/**
 * 视频服务器UDP探测应答消息
 */
public class UdpSeekAckMessage extends AckMessage {


    /**
     * Filled on the first getUdp call whose body is a UdpSeekAckBody; until then it stays null.
     */
    private UdpAddress mUdpAddress = null;

    public UdpSeekAckMessage() {
        super("udp_seek_ack");
    }


    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }

    public UdpAddress getUdp() {
        if (mUdpAddress == null) {
            if (getBody() instanceof UdpSeekAckBody) {
                UdpSeekAckBody body = (UdpSeekAckBody) getBody();
                if (body != null) {
                    // Copies the body's values at that moment, so uport 5000 gives a port of 5000.
                    // Later changes to the body are not reflected.
                    UdpAddress address = new UdpAddress(body.getIp(), body.getUport());
                    mUdpAddress = address;
                }
            }
        }
        return mUdpAddress;
    }

}
