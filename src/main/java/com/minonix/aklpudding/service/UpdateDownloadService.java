/*
 * Downloads an app update package, showing progress in a notification, then checks its MD5 against
 * the expected hash from the start intent. On a match it starts installation; on a mismatch it
 * deletes the file. On failure the notification is given a pending intent that restarts this
 * service with the same URL and hash. The static downloadUrl remembers the download in progress
 * across starts, so a second request for the same URL only shows a toast; it is cleared on success
 * or failure before the service stops.
 */
package com.minonix.aklpudding.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.util.DownloadUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NotifyUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.io.File;

/**
 * app更新，下载apk
 */
public class UpdateDownloadService extends Service {

    /**
     * Taken from each start intent, including a repeated one, and compared case-insensitively with
     * the local file hash.
     */
    private String expectedMd5;

    /**
     * Static so it is shared by every start of the service; it is set when a download begins and
     * reset to null in success and fail.
     */
    private static String downloadUrl = null;

    /**
     * Recreated on every start and shared with the download callbacks, which edit it and repost it
     * under id 105.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.logd("UpdateDownloadService", "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * 此时已经是在UI线程，可以进行UI的更新
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no URL to fetch, so the service stops at once.
        if(intent == null) {
            stopSelf();
        } else {
            String newUrl = intent.getStringExtra("EXTRA_APP_DOWNLOAD_URL");
            expectedMd5 = intent.getStringExtra("extra_md5");

            //显示下载进度通知栏
            notificationBuilder = NotifyUtil.showProgressNotifier(
                getResources().getString(R.string.title_download_apk),
                getResources().getString(R.string.progress_start_download), true);

            // A non-empty value equal to the new URL means that file is already downloading, so no
            // second download is started.
            String currentDownloadingUrl = downloadUrl;
            MLog.logi("UpdateDownloadService", "currentDownloadingUrl:" + currentDownloadingUrl
                + "     newUrl:" + newUrl);
            if (!Util.isEmpty(currentDownloadingUrl) && currentDownloadingUrl.equals(newUrl)) {
                Toaster.show(R.string.update_repeat_download_tips);
            } else {
                Toaster.show(R.string.update_tips);
                downloadUrl = newUrl;
                startDownload();
            }
        }
        // The return value is whatever the base Service returns for this start.
        return super.onStartCommand(intent, flags, startId);
    }

    private void startDownload() {
        final String filePath = FileUtil.getUpdateApkFilePath();
        if (Util.isEmpty(downloadUrl)) {
            MLog.logd("UpdateDownloadService", "download apk url is null");
        } else {
            // The URL is trimmed, so surrounding whitespace from the intent does not reach the
            // request.
            DownloadUtil.download(this, downloadUrl.trim(), "365family.apk",
                filePath, new DownloadUtil.DownloadCallback() {
                    @Override
                    public void downloading(long total, long current, boolean isUploading) {

                        try {
                            long progress = 100;

                            // Example: total 2,000,000 and current 500,000 give 25; current 10,000
                            // gives 0, raised to 1; current above total is capped at 100. With an
                            // unknown or zero total nothing is posted.
                            if (total > 0 && current >= 0) {
                                progress = total == 0 ? 99 : (current * 100 / total);
                                progress = progress > 100 ? 100 : progress;
                                progress = progress == 0 ? 1 : progress;
                                MLog.logd("UpdateDownloadService",
                                    "downloading apk,current progress:" + current
                                        + ",total progress:" + total + ",progress:" + progress);

                                notificationBuilder
                                    .setProgress(100, (int) progress, false).setContentText(
                                    getString(R.string.progress_download_progree,
                                        (int) progress) + "%");
                                // Reusing id 105 replaces the same notification on each update
                                // instead of adding new ones.
                                NotifyUtil.mNotificationManager.notify(
                                    105,
                                    notificationBuilder.build());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void success() {

                        try {
                            // Tapping the finished notification opens the package installer on the
                            // downloaded file, using request code 5.
                            Intent appIntent = new Intent(Intent.ACTION_VIEW);
                            appIntent.setDataAndType(Uri.fromFile(new File(FileUtil
                                    .getUpdateApkFilePath())),
                                    "application/vnd.android.package-archive");
                            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PendingIntent pendingintent = PendingIntent.getActivity(
                                getApplicationContext(), 5, appIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);

                            //更新状态进度栏的数据
                            notificationBuilder
                                .setContentText(getString(R.string.update_app_success))
                                .setProgress(0, 0, false).setContentIntent(pendingintent);
                            NotifyUtil.mNotificationManager.notify(
                                105,
                                notificationBuilder.build());

                            String updateApkFilePath = FileUtil.getUpdateApkFilePath();
                            String localMD5 = MD5Util.getInstance().getFileHash(updateApkFilePath);
                            MLog.logd("UpdateDownloadService",
                                "[UpdateDownloadService] local md5:" + localMD5 + " serverMD5:"
                                    + expectedMd5);

                            // Installation needs both the file on disk and a matching hash;
                            // otherwise the file is deleted so a bad package is not left behind.
                            if (new File(updateApkFilePath).exists()
                                    && expectedMd5.equalsIgnoreCase(localMD5)) {
                                Util.installFile(getApplicationContext(), filePath);
                                MLog.logd("UpdateDownloadService",
                                    "[UpdateDownloadService] md5 match! go install!");
                            } else {
                                MLog.logd("UpdateDownloadService",
                                    "[UpdateDownloadService] md5 not match! delete!");
                                Toaster.show("文件异常!");
                                new File(updateApkFilePath).delete();
                            }
                            // Clearing the URL lets a later request for the same URL start a fresh
                            // download instead of being treated as a duplicate.
                            downloadUrl = null;
                            stopSelf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void fail(HttpException exception, String message) {
                        try {
                            MLog.logd("download failed:" + message + ";exception:"
                                    + exception.getMessage() + ";"
                                    + exception.getExceptionCode());

                            // A 500 code shows the message looked up for that code as the title;
                            // every other failure uses the generic failed title.
                            if (exception != null && exception.getExceptionCode() == 500) {
                                notificationBuilder.setContentTitle(ErrorCodeData
                                    .getErrorMsg(500));
                            } else {
                                notificationBuilder.setContentTitle(getString(R.string.progress_download_title_failed));
                            }

                            //更新状态进度栏的数据，点击通知重新下载
                            Intent intent = new Intent(GlobalApplication.mApp,
                                UpdateDownloadService.class);
                            // The URL and hash are read before downloadUrl is set to null below,
                            // so the retry intent still carries them.
                            intent.putExtra("EXTRA_APP_DOWNLOAD_URL", downloadUrl);
                            intent.putExtra("extra_md5", expectedMd5);
                            // Request code 105 with FLAG_UPDATE_CURRENT replaces the extras of any
                            // earlier retry intent rather than keeping stale ones.
                            PendingIntent pending = PendingIntent.getService(GlobalApplication.mApp,
                                105,
                                intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder
                                    .setContentText(
                                        getString(R.string.progress_download_failed)).setProgress(
                                            0, 0, false).setContentIntent(pending);
                            NotifyUtil.mNotificationManager.notify(
                                105,
                                notificationBuilder.build());
                            downloadUrl = null;
                            SharedPreferencesUtil
                                .setLongValue("key_last_check_update", 0L);
                            stopSelf();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        }
    }
}
