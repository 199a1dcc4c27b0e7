/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which is not served: sign-in/share
 * service, a plain stand-in that lets the code run. WeChat counts as installed and supporting the
 * timeline; what is sent to it is logged.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
