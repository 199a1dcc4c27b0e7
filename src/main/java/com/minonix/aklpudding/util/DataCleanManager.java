/*
 * Measures and empties the app's internal and external cache directories. getAppCacheSize and
 * clearAppCache walk the same pair of directories from getCacheDirs. One sums file lengths
 * recursively; the other deletes each child through FileUtil.deleteFile and keeps the directories
 * themselves.
 */
package com.minonix.aklpudding.util;

import android.content.Context;

import com.minonix.aklpudding.GlobalApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存（内部和外部缓存目录）的大小统计和清理
 */
public class DataCleanManager {

    private static File[] getCacheDirs() {
        Context context = GlobalApplication.mApp;
        // getExternalCacheDir can return null when shared storage is unavailable; the null and
        // existence checks in getFolderSize and deleteContents absorb that.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * 缓存总大小（字节）
     */
    public static long getAppCacheSize() {
        long size = 0;
        for (File dir : getCacheDirs()) {
            size += getFolderSize(dir);
        }
        return size;
    }

    /**
     * 缓存大小的文字，如 "0K"、"12.5M"
     */
    public static String getAppCacheSizeStr() {
        return getFormatSize(getAppCacheSize());
    }

    /**
     * 删除缓存目录中的所有内容（目录本身保留）
     */
    public static void clearAppCache() {
        for (File dir : getCacheDirs()) {
            deleteContents(dir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or a missing permission, and such a folder then
        // counts as zero bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtil.deleteFile(child);
            }
        }
    }

    /**
     * Picks the largest 1024-based unit that gives a value of at least 1 and prints up to two
     * decimals. For example, 1536 bytes gives 1.5 and so "1.5K", 3145728 gives "3M", and anything
     * below 1024 bytes gives "0K".
     */
    public static String getFormatSize(double size) {
        DecimalFormat format = new DecimalFormat("0.##");
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return format.format(kb) + "K";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return format.format(mb) + "M";
        }
        return format.format(gb) + "G";
    }
}
