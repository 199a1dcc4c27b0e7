/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which is not served: sign-in/share
 * service, a plain stand-in that lets the code run. WeChat counts as installed and supporting the
 * timeline; what is sent to it is logged.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    private static final String TAG = "WXAPI";
    /** The API level of the WeChat taken as installed: the first that shares to the timeline. */
    private static final int SUPPORTED_API = 0x21020001;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return true;
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true here, whereas the SDK checks whether WeChat is installed.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                // Fixed here, whereas the SDK reports the level of the installed WeChat.
                return SUPPORTED_API;
            }

            /** Taken while the app is registered; logs the scene, the message and what it carries. */
            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (registered == null) {
                    return false;
                }
                WXMediaMessage m = req.message;
                Object media = m.mediaObject;
                if (media instanceof WXVideoObject) {
                    media = ((WXVideoObject) media).videoUrl;
                } else if (media instanceof WXFileObject) {
                    media = ((WXFileObject) media).filePath;
                } else if (media instanceof WXImageObject) {
                    media = ((WXImageObject) media).imagePath;
                }
                Log.i(TAG, registered + " " + req.transaction + " scene " + req.scene + ": " + m.title + " / "
                        + m.description + " / " + media + " / thumb "
                        + (m.thumbData == null ? 0 : m.thumbData.length) + " bytes");
                return true;
            }
        };
    }
}
