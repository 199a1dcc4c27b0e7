/*
 * Builds the app's file locations and does small file operations. Cache-type paths come from
 * getAppCacheDir, which appends the pudding1s folder and a subfolder to the app cache directory
 * and creates it if needed. Callers therefore get a ready directory string ending in a slash, and
 * photo files inside it carry a millisecond timestamp in their name. The remaining helpers read
 * extensions, check image types, delete trees, rename files and test existence. They report
 * failure as false or an empty string rather than throwing.
 */
package com.minonix.aklpudding.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.nordatra.commonapi.secure.MD5Util;

import java.io.File;

/**
 * 文件和目录工具。缓存类文件放在 &lt;cache&gt;/pudding1s/ 下，序列化数据放在应用私有 files 目录。
 * 返回的目录路径都以 "/" 结尾，目录不存在时创建。
 */
public class FileUtil {
    private static final String APP_DIR = "/pudding1s/";
    private static final String UPDATE_APK_NAME = "365family.apk";
    private static final String[] PHOTO_TYPES = {"jpg", "jpeg", "png", "bmp", "gif"};

    /**
     * The mkdirs result is not checked, so the path is returned even when the directory could not
     * be made.
     */
    private static String makeDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private static String getAppCacheDir(String name) {
        return makeDir(Util.getCacheDir(GlobalApplication.mApp) + APP_DIR + name);
    }

    /**
     * 升级包的保存路径
     */
    public static String getUpdateApkFilePath() {
        return getAppCacheDir("update/") + UPDATE_APK_NAME;
    }

    /**
     * 闪屏图片目录
     */
    public static String getSplashScreenPath() {
        return getAppCacheDir("splash/");
    }

    /**
     * 序列化数据目录（应用私有 files 目录）
     */
    public static String getNewSerialPath() {
        return makeDir(Util.getFileDirPath(GlobalApplication.mApp) + "/serial/");
    }

    /**
     * 旧版本的序列化数据目录（缓存目录），只用来读取旧数据
     */
    public static String getOldSerialPath() {
        // Unlike the other path getters, this one does not create the directory.
        return Util.getCacheDir(GlobalApplication.mApp) + "/";
    }

    /**
     * 清除公共配置（退出登录时）
     */
    public static void cleanSharedPreference() {
        // commit writes synchronously, so the cleared preferences are on disk when this returns.
        GlobalApplication.mApp.getSharedPreferences("common", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * 拍照用的新文件
     */
    public static File getNewPhotoFile() {
        return new File(getAppCacheDir("photo/"), "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 转正压缩后待裁剪的图片文件
     */
    public static File getPhotoFilename() {
        return new File(getAppCacheDir("photo/"), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 文件扩展名（小写，不含 "."），没有时返回 ""
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // Only the last path segment is read, so a dot in a folder name is ignored. "/a.b/c" gives
        // "", "/x/Pic.JPG" gives "jpg", and a trailing dot as in "x." gives "".
        String name = new File(path).getName();
        int index = name.lastIndexOf('.');
        if (index < 0 || index == name.length() - 1) {
            return "";
        }
        return name.substring(index + 1).toLowerCase();
    }

    /**
     * 是否是允许的图片格式
     */
    public static boolean allowablePhoto(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        for (String type : PHOTO_TYPES) {
            if (type.equalsIgnoreCase(fileType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件或目录（含其中所有文件）
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are removed first because File.delete fails on a non-empty directory. Their own
        // results are ignored, so the returned value reflects only the final delete.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 重命名；目标已存在时先删除
     */
    public static boolean renameFile(String fromPath, String toPath) {
        File from = new File(fromPath);
        if (!from.exists()) {
            return false;
        }
        File to = new File(toPath);
        // The existing target is removed before renameTo, so if the rename then fails the old
        // target is already gone.
        if (to.exists()) {
            to.delete();
        }
        return from.renameTo(to);
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 保存到相册的图片路径，以 url 的 MD5 命名
     */
    public static String getDownloadImageFile(String url) {
        String dir = makeDir(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + APP_DIR);
        // The same url always maps to the same file name, so saving one image twice targets a
        // single path.
        return dir + MD5Util.md5(url) + ".jpg";
    }
}
