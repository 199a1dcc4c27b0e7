/*
 * Reduces the active network to three int states. The text label and the availability flag are
 * both derived from that single check, so all three public methods agree.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_NONE = 2;

    /**
     * @return 0 移动网络，1 wifi，2 无网络
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null context, a missing ConnectivityManager or a network that is not connected all
        // give NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // Any other connected type, not only cellular, is counted as mobile.
        return NETWORK_MOBILE;
    }

    /**
     * @return "wifi"、"mobile" 或 "none"
     */
    public static String getNetState(Context context) {
        // Returns "none" for NETWORK_NONE and for any value outside the three constants.
        switch (getNetworkState(context)) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
