/*
 * Queries Android's connectivity service for whether and how the device is connected, and scans
 * network interfaces for a private local IP address. A missing service or no active connection
 * gives None, false or an empty string.
 */
package com.nordatra.commonapi.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetUtils {
	public enum NetType {
		Mobile, Wifi, None, Other
	};

	public static NetType getNetWorkStatus(Context mContext) {

		ConnectivityManager connMgr = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connMgr == null)
			return NetType.None;
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected())
			return NetType.None;

		// Only mobile and Wi-Fi are told apart; any other connected type, such as ethernet, maps
		// to Other.
		if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetType.Mobile;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetType.Wifi;
		} else {
			return NetType.Other;
		}
	}

	public static String getLocalIpAddress() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// Site-local means a private range such as 192.168.x.x; the break leaves only
					// the inner loop, so a match on a later interface overwrites an earlier one.
					if (!ip.isLoopbackAddress() && ip.isSiteLocalAddress()) {
						ipaddress = ip.getHostAddress().toString();
						break;
					}
				}
			}
		} catch (SocketException ex) {

		}
		return ipaddress;
	}
	
	/**
	 * @brief   判断是否有网络连接
	 * @param context：上下文句柄
	 * @return boolean 是否有网络状态
	 */
	public static boolean hasNetwork(Context context) {
		if (context == null)
			return false;
		boolean ret = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null)
		{
			NetworkInfo infor = manager.getActiveNetworkInfo();
			if (infor != null)
			{
				// An active network that is not yet connected still gives false.
				ret = infor.isConnected();
			}
		}
		return ret;
	}

}
