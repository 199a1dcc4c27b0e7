/*
 * Fetches the splash screen list and, for each screen, takes the image chosen by
 * Util.getNearSplashScreenImage. It downloads the images not already cached under an MD5-of-URL
 * file name and saves the list to a local file. Two counters guarded by a lock track how many
 * images are expected and how many have finished, whether they succeeded or not. When the counts
 * meet, the service stops itself. An error or an empty response stops it at once.
 */
package com.minonix.aklpudding.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.minonix.aklpudding.home.model.SplashScreenModel;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.util.DownloadUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.Util;

import java.io.File;
import java.util.List;

public class DownLoadSplashService extends Service implements SplashScreenModel.OnSplashScreenListener {
    /**
     * Guards the counters, which the download callbacks update as each download ends.
     */
    private final byte[] lock = new byte[1];
    private SplashScreenModel splashScreenModel;

    private int expectedCount;
    private int finishedCount;


    public static void launch(Activity context) {
        Intent intent = new Intent(context, DownLoadSplashService.class);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestSplashScreen();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        splashScreenModel = new SplashScreenModel(this);
    }

    private void requestSplashScreen() {
        splashScreenModel.getSplashScreen();
    }

    private void handleSplashScreens(List<SplashScreenRsp.SplashScreen> screens) {
        // Equal counters mean no batch is in progress, which includes the initial 0 and 0. While
        // earlier downloads are still pending, a new list is ignored.
        if (screens == null || !isAllDownloaded()) {
            return;
        }
        // Screens with no matching image or URL count as finished at once, so the counts can still
        // meet and the service stops on its own.
        setExpectedCount(screens.size());
        // Example: three screens, one without an image, give an expected count of 3. The imageless
        // screen counts 1 at once and the two downloads bring the total to 3. An empty list gives
        // 0 and 0, so the service stops right away.
        for (SplashScreenRsp.SplashScreen splashScreen : screens) {
            SplashScreenRsp.SplashScreenImage image = Util.getNearSplashScreenImage(splashScreen.getImgs());
            if (image != null) {
                // The chosen URL is stored on the screen before serialization, so the saved list
                // records which image was picked.
                splashScreen.setImageUrl(image.getUrl());
                downloadSplashImage(image.getUrl());
            } else {
                increaseFinishedCount();
            }
        }
        // 将开机动画列表序列化到本地文件中
        SerialUtil.writeSplashCreenFile(screens);
        // Covers the case where every image was skipped or already cached, because then no
        // download callback will stop the service.
        stopWhenDownloadsDone();
    }

    private void downloadSplashImage(String url) {
        if (TextUtils.isEmpty(url)) {
            increaseFinishedCount();
            return;
        }
        // Naming the file after the MD5 of the URL maps the same URL to the same cached file, so
        // it is not fetched twice.
        String fileName = MD5Util.md5(url);
        String filePath = FileUtil.getSplashScreenPath() + fileName;
        File file = new File(filePath);
        if (!file.exists()) {
            DownloadUtil.download(this, url, fileName, filePath, new DownloadUtil.DownloadCallback() {
                @Override
                public void downloading(long total, long current, boolean isUploading) {
                }

                @Override
                public void success() {
                    increaseFinishedCount();
                    stopWhenDownloadsDone();
                }

                @Override
                public void fail(HttpException error, String msg) {
                    // A failed download still counts as finished; otherwise the counts would never
                    // meet and the service would not stop.
                    increaseFinishedCount();
                    stopWhenDownloadsDone();
                }
            });
        } else {
            // 文件已经存在，则直接把已完成数增加1
            increaseFinishedCount();
        }
    }

    private void stopWhenDownloadsDone() {
        if (isAllDownloaded()) {
            finishService();
        }
    }

    private void setExpectedCount(int expectedCount) {
        this.expectedCount = expectedCount;
        // Zeroing the finished count starts a new batch.
        this.finishedCount = 0;
    }

    private void resetCounters() {
        this.expectedCount = 0;
        this.finishedCount = 0;
    }

    private void increaseFinishedCount() {
        synchronized (lock) {
            finishedCount++;
        }
    }

    private boolean isAllDownloaded() {
        synchronized (lock) {
            return finishedCount == expectedCount;
        }
    }

    private void finishService() {
        stopSelf();
    }

    @Override
    public void onSuccess(SplashScreenRsp response) {
        if (response != null) {
            SplashScreenRsp.SplashScreenRspData data = response.getData();
            if (data != null) {
                handleSplashScreens(data.getPictures());
            } else {
                finishService();
            }
        } else {
            finishService();
        }
    }

    @Override
    public void onFailed(VolleyError error) {
        finishService();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        resetCounters();
    }
}
