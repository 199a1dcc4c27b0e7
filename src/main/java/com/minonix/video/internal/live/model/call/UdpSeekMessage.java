/*
 * Probe of type "udp_seek" sent to find the server's UDP endpoint; its body is a bare MessageBody
 * carrying only the type.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.UserMessage;

/**
 * 视频服务器UDP探测消息
 */
public class UdpSeekMessage extends UserMessage {
    public UdpSeekMessage(String sourceId, String targetId) {
        super("udp_seek", sourceId, targetId, new MessageBody("udp_seek"));
    }
}
