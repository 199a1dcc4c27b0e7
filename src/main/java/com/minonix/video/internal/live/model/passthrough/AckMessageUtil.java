/*
 * Recognizes the "ack" type string; isAck(null) is false because the constant is the receiver.
 */
package com.minonix.video.internal.live.model.passthrough;

public class AckMessageUtil {

    public static final String ACK_TYPE = "ack";

    public static boolean isAck(String type) {
        return ACK_TYPE.equals(type);
    }
}
