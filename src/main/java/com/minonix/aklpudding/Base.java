/*
 * Exposes the push binding data and a set of fixed storage paths. Each directory path is built,
 * and created with mkdirs, once, when the class is first loaded.
 */
package com.minonix.aklpudding;

import com.minonix.aklpudding.util.Util;

import java.io.File;

/**
 * 全局数据：推送绑定信息和各类缓存目录（都以 "/" 结尾，目录在首次使用时创建）。
 */
public class Base {

    /**
     * 百度推送绑定成功后保存的绑定信息，未绑定时为 null。
     */
    public static PushBindData BaiduBindData;

    // 用户保存的录像、截图放在 files 目录，清除缓存时不会被删除；其余放在缓存目录
    private static final String FILES_ROOT = Util.getFileDirPath(GlobalApplication.mApp) + "/pudding1s/";
    /**
     * Both roots are computed from GlobalApplication.mApp when the class loads, so Base must not
     * be loaded before mApp is assigned. Both must also stay above the directory fields, because
     * static fields initialize in textual order.
     */
    private static final String CACHE_ROOT = Util.getCacheDir(GlobalApplication.mApp) + "/pudding1s/";

    public static final String VIDEO_RECORD_CACHE_DIR = makeDir(FILES_ROOT + "video/record/");
    public static final String VIDEO_RECORD_THUM_CACHE_DIR = makeDir(FILES_ROOT + "video/thumb/");
    public static final String VIDEO_SNAPSHOT_CACHE_DIR = makeDir(FILES_ROOT + "video/snapshot/");
    public static final String VIDEO_TEMP_CACHE_DIR = makeDir(CACHE_ROOT + "video/temp/");
    public static final String ANIM_CACHE_DIR = makeDir(CACHE_ROOT + "anim/");
    public static final String VOICE_CACHE_DIR = makeDir(CACHE_ROOT + "voice/");
    /**
     * 分享时临时保存图片的文件路径（不含扩展名）
     */
    public static final String SHARE_TEMP_CACHE_PATH = makeDir(CACHE_ROOT + "share/") + "share_temp";

    /**
     * Returns the given path unchanged whether or not mkdirs succeeds, so callers always get the
     * string back even when the directory could not be created.
     */
    static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 推送服务绑定返回的信息
     */
    public static class PushBindData {
        private String userId;
        private String channelId;

        public PushBindData(String userId, String channelId) {
            this.userId = userId;
            this.channelId = channelId;
        }

        public String getUserId() {
            return userId;
        }

        public String getChannelId() {
            return channelId;
        }
    }
}
