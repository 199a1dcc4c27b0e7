/*
 * Reports whether any of up to 100 running services returned by the activity manager has a class
 * name equal to the given one, ignoring case.
 */
package com.nordatra.commonapi.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

	public static boolean isRunning(Context context, String className) {

		boolean isRunning = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(100);
		// No running services means no match, so false is returned at once.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equalsIgnoreCase(
					className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
