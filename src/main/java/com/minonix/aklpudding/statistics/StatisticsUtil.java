/*
 * Static helpers for the statistics service: they build the identifiers stamped on each event line
 * and the cache paths of the statistics file and its zip. They also read and write the
 * shared-preference flags for upload timing and first install. The once id is cached in a static
 * field, so it is computed once per process.
 */
package com.minonix.aklpudding.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.nordatra.commonapi.secure.MD5Util;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;

import java.util.Map;

public class StatisticsUtil {
    private static String onceId = null;//本次进程唯一标识，重启后变化

    /**
     * Joins k=v pairs with commas in the map's iteration order and always ends with the master id;
     * {a=1} gives a=1,mcid=<id>, and a null or empty map gives only the mcid pair.
     */
    public static String mapToString(Map<String, String> customEvent) {
        StringBuffer buffer = new StringBuffer();
        if (customEvent != null && !customEvent.isEmpty()) {
            for (String key : customEvent.keySet()) {
                buffer.append(key).append("=").append(customEvent.get(key)).append(",");
            }
        }
        buffer.append("mcid").append("=").append(AccountUtil.getCurrentMasterId());
        return buffer.toString();
    }

    /**
     * Falls back to a generated UUID when no user id is set.
     */
    public static String getClientId() {
        String clientId = AccountUtil.getUserId();
        if (TextUtils.isEmpty(clientId)) {
            clientId = Util.genUUID(GlobalApplication.mApp);
        }
        return clientId;
    }

    /**
     * Hashes the user id (or UUID) plus the current time and keeps the first 16 characters. If the
     * digest is 16 characters or shorter, onceId stays null and is retried on the next call.
     */
    public static String getOnceId() {
        if (TextUtils.isEmpty(onceId)) {
            String userId = AccountUtil.getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = Util.genUUID(GlobalApplication.mApp);
            }
            userId += System.currentTimeMillis();
            String md5 = MD5Util.md5(userId);
            if (md5.length() > 16) {
                onceId = md5.substring(0, 16);
            }
        }
        return onceId;
    }

    public static String getStatisticsFilePath(Context context) {
        final String packageName = context.getPackageName();
        String fileName = packageName + ".sta";
        return Util.getCacheDir(GlobalApplication.mApp) + "/pudding1s" + "/statistics/" + fileName;
    }

    public static String getStatisticsZipFilePath(Context context) {
        final String packageName = context.getPackageName();
        // The timestamp gives every call a new name.
        String fileName = packageName + System.currentTimeMillis() + ".zip";
        return Util.getCacheDir(GlobalApplication.mApp) + "/pudding1s" + "/statistics/" + fileName;
    }

    public static boolean isNeedUpload() {//超过8小时才需要upload
        long statisticsLastUploadTime = SharedPreferencesUtil.getLongValue("SP_KEY_LAST_UPLOAD_STATISTICS", 0L);
        // Compared in milliseconds; a stored value of 0 (never uploaded) makes an upload due at
        // once.
        return Math.abs(System.currentTimeMillis() - statisticsLastUploadTime) >= 28800000L;
    }

    public static boolean isFirstInstall() {
        // Only the first call ever returns true; it writes false so that later calls return false.
        boolean firstInstall = SharedPreferencesUtil.getBooleanValue("SP_KEY_APP_FIRST_INSTALL", true);
        if (firstInstall) {
            SharedPreferencesUtil.setBooleanValue("SP_KEY_APP_FIRST_INSTALL", false);
        }
        return firstInstall;
    }
}
