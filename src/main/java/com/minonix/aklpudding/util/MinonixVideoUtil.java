/*
 * Creates any of the video record, thumbnail and snapshot cache directories named in Base that is
 * missing, without checking whether mkdirs succeeds.
 */
package com.minonix.aklpudding.util;

import com.minonix.aklpudding.Base;

import java.io.File;

/**
 * 视频录制相关工具
 */
public class MinonixVideoUtil {

    /**
     * 确保录像、缩略图和截图目录存在（清理后会被删除）
     */
    public static void createRecordDir() {
        String[] dirs = {Base.VIDEO_RECORD_CACHE_DIR, Base.VIDEO_RECORD_THUM_CACHE_DIR,
                Base.VIDEO_SNAPSHOT_CACHE_DIR};
        for (String path : dirs) {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }
}
