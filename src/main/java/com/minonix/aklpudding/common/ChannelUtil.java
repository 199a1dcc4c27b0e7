/*
 * Resolves the app's distribution channel name. It tries, in order, an in-memory cache, then a
 * value saved in the default SharedPreferences for the current version code, then an entry name
 * under META-INF inside the installed APK, and finally falls back to AppConfig.APP_CHANNEL_NAME. A
 * name found in the APK is saved together with the version code, so after an update changes
 * versionCode the saved value is ignored and the APK is read again. getChannelNumber takes the
 * last underscore-separated part of the name as a number.
 */
package com.minonix.aklpudding.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.util.MLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {
    /**
     * Once non-empty, this short-circuits every later lookup for the life of the process.
     */
    private static String cachedChannelName = null;

    public static String getChannelName(Context ctx) {
        return getChannelName(ctx, AppConfig.APP_CHANNEL_NAME);
    }

    /**
     * For example, channel "store_12" gives 12. A non-numeric last part throws
     * NumberFormatException, which is caught, leaving AppConfig.APP_CHANNEL_NUMBER.
     */
    public static int getChannelNumber(Context ctx) {
        int channelNumber = AppConfig.APP_CHANNEL_NUMBER;
        try {
            String channel = getChannelName(ctx);
            if (!TextUtils.isEmpty(channel)) {
                String[] data = channel.split("_");
                channelNumber = Integer.parseInt(data[data.length - 1]); //解析出channelnumber信息;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelNumber;
    }

    public static String getChannelName(Context context, String defaultChannel) {
        String channel = defaultChannel;
        if (!TextUtils.isEmpty(cachedChannelName)) {
            channel = cachedChannelName;
        } else {
            // Empty results are cached as well, which does not block a later lookup, because only
            // a non-empty cache short-circuits.
            cachedChannelName = readSavedChannelName(context);
            if (!TextUtils.isEmpty(cachedChannelName)) {
                channel = cachedChannelName;
            } else {
                // The APK scan runs only when no saved name matches the current version.
                cachedChannelName = readChannelFromApk(context, "puddingchannelname");
                if (!TextUtils.isEmpty(cachedChannelName)) {
                    channel = cachedChannelName;
                    saveChannelName(context, channel);
                }
            }
        }
        return channel;
    }

    private static String readChannelFromApk(Context context, String prefixName) {
        String channelStr = "";
        // sourceDir is the path of the installed APK, opened here as an ordinary zip file.
        String sourceDir = context.getApplicationInfo().sourceDir;
        String key = "META-INF/" + prefixName;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose path starts with META-INF/puddingchannelname wins, and its
                // full name is kept.
                if (entryName.startsWith(key)) {
                    channelStr = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MLog.logi("ChannelUtil","getChannelFromApk ret: " + channelStr);
        // The channel is the text after the last hyphen; for example,
        // META-INF/puddingchannelname-store_12 yields store_12. With no match the string stays
        // empty, split returns one empty element, and "" comes back; a name with no hyphen is
        // returned whole.
        String[] split = channelStr.split("-");
        if (split != null && split.length > 0) {
            channelStr = split[split.length - 1];
        } else {
            channelStr = "";
        }
        return channelStr;
    }

    private static void saveChannelName(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = settings.edit();
        ed.putString("puddingchannelname", key);
        // The version code is stored alongside the name so readSavedChannelName rejects the name
        // after the app's versionCode changes.
        ed.putInt("puddingchannel_version", getAppVersionCode(context));
        // commit writes synchronously on the calling thread.
        ed.commit();
    }

    /**
     * Returns "" when the version code cannot be read (-1), when nothing was saved, or when the
     * saved version differs from the current one.
     */
    private static String readSavedChannelName(Context context) {
        String ret = "";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersion = getAppVersionCode(context);
        if (currentVersion == -1) {
            ret = "";
        } else {
            int savedVersion = settings.getInt("puddingchannel_version", -1);
            if (savedVersion == -1) {
                ret = "";
            } else if (currentVersion == savedVersion) {
                ret = settings.getString("puddingchannelname", "");
            } else {
                ret = "";
            }
        }
        return ret;
    }

    /**
     * Returns -1 when the package lookup fails, which readSavedChannelName treats as having no
     * usable saved name.
     */
    private static int getAppVersionCode(Context ctx) {
        int version = -1;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
