/*
 * Classifies the device's current network from ConnectivityManager and TelephonyManager, and reads
 * the IPv4 address of the Wi-Fi interface. In getNetState, an active connection that is unmetered
 * counts as WIFI; before API 16, only a Wi-Fi type counts. Any other connection is mapped from its
 * telephony radio type to a 2G, 3G or 4G bucket by toNetworkType. Every method catches exceptions
 * and returns a default: false, an empty string, NONE or -1.
 */
package com.minonix.video.internal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtils {

  public static boolean isWifiConnected(Context ctx) {
    try {
      ctx = ctx.getApplicationContext();
      ConnectivityManager connManager =
          (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connManager.getActiveNetworkInfo();
      // True only when an active network exists and its type is Wi-Fi; any exception also yields
      // false.
      if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
        return true;
      }
    } catch (Exception e) {

    }
    return false;
  }

  public static String getLocalIpAddress(Context c) {
    String result = "";
    try {
      for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
          .hasMoreElements();) {
        NetworkInterface intf = en.nextElement();
        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
            .hasMoreElements();) {
          InetAddress inetAddress = enumIpAddr.nextElement();
          // Returns the first non-loopback IPv4 address on the interface named wlan0; if there is
          // none, the result stays the empty string.
          if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
            if ("wlan0".equals(intf.getName())) {
              return inetAddress.getHostAddress().toString();
            }
          }
        }
      }
    } catch (Exception e) {
    }
    return result;
  }

  public enum NetworkType {
    /**
     * NONE covers both no connection and radio types that toNetworkType does not list.
     */
    WIFI, MN2G, MN3G, MN4G, NONE
  }

  public static NetworkType getNetState(Context ctx) {
    NetworkType state = NetworkType.NONE;
    try {
      ConnectivityManager connManager =
          (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connManager.getActiveNetworkInfo();
      if (info != null && info.isConnectedOrConnecting()) {
        if (Build.VERSION.SDK_INT >= 16) {
          // On API 16 and later, any unmetered active network is reported as WIFI, not only Wi-Fi
          // itself.
          if (!connManager.isActiveNetworkMetered()) {
            state = NetworkType.WIFI;
            return state;
          }
        } else {
          if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            return NetworkType.WIFI;
          }
        }
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        state = NetworkUtils.toNetworkType(tm.getNetworkType());
      }
    } catch (Exception e) {
      Log.e("NetworkUtils", "getNetState", e);
    }
    return state;
  }

  public static int getNetworkTypeCode(Context ctx) {
    // Stays -1 when the telephony service cannot be queried.
    int code = -1;
    try {
      TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
      code = tm.getNetworkType();
    } catch (Exception e) {
    }
    return code;
  }

  private static NetworkType toNetworkType(int networkType) {
    NetworkType result = NetworkType.NONE;
    // Example: NETWORK_TYPE_HSPA gives MN3G and NETWORK_TYPE_LTE gives MN4G; any code not listed,
    // including unknown, falls through to NONE.
    switch (networkType) {
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_IDEN:
        result = NetworkType.MN2G;
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
        result = NetworkType.MN3G;
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
        result = NetworkType.MN4G;
        break;
    }
    return result;
  }

}
