/*
 * Downloads a URL to a target file through a shared DownloadManager and relays the outcome to a
 * DownloadCallback. A URL that already has a download entry is skipped. Otherwise any file at the
 * target path is deleted and a new task is added whose RequestCallBack forwards progress, success
 * and failure. A finished task has its entry removed from the manager, whether it succeeded or
 * failed, so the same URL can be requested again.
 */
package com.minonix.aklpudding.util;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;

public class DownloadUtil {

    /**
     * Hooks called from the manager's callbacks; none of them runs when download returns early for
     * a URL that is already in progress.
     */
    public interface DownloadCallback {
        void success() throws IOException;

        void fail(HttpException error, String msg);

        void downloading(long total, long current, boolean isUploading);
    }

    /**
     * The callback may be null, in which case the download still runs and only logs its result.
     * Exceptions thrown while queuing are caught and printed, so the caller gets no error from
     * this method.
     */
    public static void download(Context context, final String url, final String fileName, final String targetPath, final DownloadCallback downloadCallback) {

        MLog.logd("DownloadUtil", String.format("download url=%s, fileName=%s, target=%s", url, fileName, targetPath));
        try {
            final DownloadManager downloadManager = DownloadManager.getDownloadManager(context.getApplicationContext());
            // A non-null entry means a task for this URL is still registered, so a second call
            // returns without deleting the file or notifying the callback.
            if (downloadManager.getDownloadInfo(url) != null) {//已经在下载
                MLog.logd("DownloadUtil", "downloading  url = " + url);
                return;
            }
            // 如果下载文件已经存在，删除掉。
            deleteFile(targetPath);
            downloadManager.addNewDownload(url, fileName, targetPath, true, false, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    try {
                        MLog.logd("DownloadUtil", String.format("download succeed appName=%s", fileName));
                        MLog.logi("DownloadUtil", "success remove before task size = " + downloadManager.getDownloadInfoListCount());
                        // The entry is removed before the callback runs, which clears the guard
                        // above, so code in success can start a new download of the same URL.
                        downloadManager.removeDownloadInfo(url);
                        MLog.logi("DownloadUtil", "success remove after task size = " + downloadManager.getDownloadInfoListCount());
                        if (downloadCallback != null) {
                            downloadCallback.success();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    try {
                        MLog.loge("DownloadUtil", String.format("download failed appName=%s, error=%s", fileName, error.getMessage()));
                        if (downloadCallback != null) {
                            // Here the callback runs before the entry is removed, so while fail
                            // runs the URL still counts as downloading and a retry started from it
                            // returns early.
                            downloadCallback.fail(error, msg);
                        }
                        MLog.logi("DownloadUtil", "failed remove before task size = " + downloadManager.getDownloadInfoListCount());
                        downloadManager.removeDownloadInfo(url);
                        MLog.logi("DownloadUtil", "failed remove after task size = " + downloadManager.getDownloadInfoListCount());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    // Each progress update is passed to the callback unchanged.
                    super.onLoading(total, current, isUploading);
                    if (downloadCallback != null) {
                        downloadCallback.downloading(total, current, isUploading);
                    }
                }
            });
            MLog.logi("DownloadUtil", "add download before task size = " + downloadManager.getDownloadInfoListCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Paths with no file are left alone, and the boolean returned by delete is not checked.
     */
    private static void deleteFile(String targetPath) {
        File file = new File(targetPath);
        if (file.exists()) {
            file.delete();
        }
    }
}
