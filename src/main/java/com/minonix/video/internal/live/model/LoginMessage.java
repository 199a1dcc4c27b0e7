/*
 * Builds the login request. The local IP is looked up only when Wi-Fi is connected and is an empty
 * string otherwise, matching the check CallNetworkHelper makes before setting a local address.
 */
package com.minonix.video.internal.live.model;

import android.content.Context;

import com.minonix.video.internal.util.NetworkUtils;

public class LoginMessage extends UserMessage {

    public LoginMessage(Context context, String appId, boolean isRobot,
                        String userId, String token, String appVer, boolean resetCall) {
        super("login", appId, userId,
          new LoginBody(token, appVer, isRobot, resetCall,
                  NetworkUtils.isWifiConnected(context) ?
                        NetworkUtils.getLocalIpAddress(context) : ""));
    }
}
