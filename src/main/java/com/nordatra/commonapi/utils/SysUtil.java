/*
 * Reads system identifiers for the device.
 */
package com.nordatra.commonapi.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 系统信息工具
 */
public class SysUtil {

    /**
     * 设备 IMEI；没有权限或取不到时用 ANDROID_ID 代替。
     */
    public static String getIMEI(Context context) {
        String id = null;
        // getDeviceId can throw, for example a SecurityException without the phone-state
        // permission; the error is printed and the fallback below is used.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both a null and an empty IMEI fall back to ANDROID_ID, which may itself be null.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
