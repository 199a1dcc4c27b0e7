/*
 * Keeps the master's last known playback in static fields: a playing key, a stopped key and the
 * playing title. PlayModel writes these after each status query, and the list and play pages read
 * them to draw their state. Keys have the form "categoryId_resId". An empty string means none, and
 * "0" means something is playing but the resource is unknown. parse splits a key back into
 * numbers, returning -1 when it cannot, and buildData turns a key into a HomePageCenterData or
 * null.
 */
package com.minonix.aklpudding.playlist.util;

import android.text.TextUtils;

import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.util.SharedPreferencesUtil;

/**
 * 主控播放状态的缓存：正在播放和已停止的资源各记一个 id（"分类id_资源id"），以及正在播放的标题。
 * 空串表示没有；"0" 表示在播但不知道是哪个资源。
 */
public class PlayUtil {
    /**
     * 应用点播资源时 playinfo 的 type，其他 type 为主控自己在播放
     */
    public static final String PLAY_TYPE_RESOURCE = "resource";

    /**
     * Shared by the key builders and parse, so they must stay in step.
     */
    private static final String SEPARATOR = "_";

    /**
     * Static and read through synchronized accessors that share the class lock.
     */
    private static String playingCache = "";
    private static String stopedCache = "";
    private static String playingContentCache = "";

    public static synchronized String getPlayingCache() {
        return playingCache;
    }

    public static synchronized void setPlayingCache(String cache) {
        // null is stored as "", so the getters never return null.
        playingCache = cache == null ? "" : cache;
    }

    public static synchronized String getStopedCache() {
        return stopedCache;
    }

    public static synchronized void setStopedCache(String cache) {
        stopedCache = cache == null ? "" : cache;
    }

    public static synchronized String getPlayingContentCache() {
        return playingContentCache;
    }

    public static synchronized void setPlayingContentCache(String content) {
        playingContentCache = content == null ? "" : content;
    }

    /**
     * 记录当前播放是否是主控自己在播放（不是应用点播的资源）
     */
    public static void setMasterPlay(String type) {
        // An empty type or "resource" stores false; any other type stores true.
        SharedPreferencesUtil.setMasterPlay(!TextUtils.isEmpty(type) && !PLAY_TYPE_RESOURCE.equals(type));
    }

    public static String getPlayingOnlyId(int categoryId, int resId) {
        return categoryId + SEPARATOR + resId;
    }

    /**
     * Same format as the playing key, so parse reads both the same way.
     */
    public static String getStopedOnlyId(int categoryId, int resId) {
        return categoryId + SEPARATOR + resId;
    }

    /**
     * 该分类下的该资源是否正在播放
     */
    public static boolean isPlaying(int categoryId, int resId) {
        // For example isPlaying(12, 345) is true only when the cache is "12_345"; it is false for
        // "" or "0".
        return getPlayingOnlyId(categoryId, resId).equals(getPlayingCache());
    }

    public static int getPlayingResId() {
        return parse(getPlayingCache(), 1);
    }

    public static int getPlayingCategoryId() {
        return parse(getPlayingCache(), 0);
    }

    public static int getStopedResId() {
        return parse(getStopedCache(), 1);
    }

    public static int getStopedCategoryId() {
        return parse(getStopedCache(), 0);
    }

    /**
     * 正在播放的资源，没有或不知道是哪个时返回 null
     */
    public static HomePageCenterData getPlayingHomePageCenterData() {
        return buildData(getPlayingCache());
    }

    /**
     * 最后停止的资源，没有或不知道是哪个时返回 null
     */
    public static HomePageCenterData getStopHomePageCenterData() {
        return buildData(getStopedCache());
    }

    private static HomePageCenterData buildData(String cache) {
        int categoryId = parse(cache, 0);
        int resId = parse(cache, 1);
        // Needs both parts; "" and "0" give -1 and so null.
        if (categoryId == -1 || resId == -1) {
            return null;
        }
        HomePageCenterData data = new HomePageCenterData();
        data.setPid(categoryId);
        data.setId(resId);
        // The title always comes from the playing title cache, even when the data is built from
        // the stopped key.
        data.setTitle(getPlayingContentCache());
        return data;
    }

    /**
     * 取 "分类id_资源id" 的第 index 段，无法解析时返回 -1
     */
    private static int parse(String cache, int index) {
        if (TextUtils.isEmpty(cache)) {
            return -1;
        }
        // "12_345" splits into ["12", "345"]; "0" gives one part and returns -1.
        String[] parts = cache.split(SEPARATOR);
        if (parts.length != 2) {
            return -1;
        }
        try {
            // index 0 is the category id and index 1 the resource id.
            return Integer.parseInt(parts[index]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
