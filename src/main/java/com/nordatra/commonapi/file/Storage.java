/*
 * Resolves per-type data directories under a fixed root on external storage, creating them on
 * demand. Callers get a usable directory or a DeviceBrokenException.
 */
package com.nordatra.commonapi.file;

import android.os.Environment;

import java.io.File;

/**
 * 存储路径：日志、配置等目录都放在外部存储的 nordatra 目录下。
 */
public class Storage {

    private static final String ROOT_DIR = "nordatra";

    /**
     * Each type maps to one subdirectory; CONFIG resolves to <external storage>/nordatra/config.
     */
    public enum StorageType {
        LOG_COMMON("log"),
        CONFIG("config");

        private final String dirName;

        StorageType(String dirName) {
            this.dirName = dirName;
        }

        public String getDirName() {
            return dirName;
        }
    }

    /**
     * 外部存储（SD 卡/U 盘）的根目录。
     */
    public static File getUSBPath() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 某类数据的目录，不存在时创建；存储未挂载或目录无法创建时抛出 DeviceBrokenException。
     */
    public static File getStoragePath(StorageType type) throws DeviceBrokenException {
        // Only the MEDIA_MOUNTED state is accepted; read-only or removed storage throws before any
        // path is built.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            throw new DeviceBrokenException("external storage is not mounted");
        }
        File dir = new File(getUSBPath(), ROOT_DIR + File.separator + type.getDirName());
        // An existing directory is returned as it is; mkdirs returning false, for example on
        // unwritable storage, throws.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new DeviceBrokenException("cannot create " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static File getConfigPath() throws DeviceBrokenException {
        return getStoragePath(StorageType.CONFIG);
    }
}
