/*
 * Unzips a downloaded archive on the calling thread into Base.ANIM_CACHE_DIR and broadcasts
 * progress keyed by mAnimCacheDir. It calls UnZipFileCallback on the main thread once unzipping
 * reports 100 percent.
 */
package com.minonix.aklpudding.task;

import android.os.Handler;
import android.os.Looper;

import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.ZipUtil;

import java.io.File;

public class UnZipFileTask {

    public File mTargetFile;
    public String mAnimCacheDir;
    public String mAnimUrl;
    public UnZipFileCallback mUnZipFileCallback;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread calls
     * execute.
     */
    public Handler mUiHandler = new Handler(Looper.getMainLooper());

    public static final int DOWNLOAD_TOTAL_PROGRESS = 100;
    public static final int DOWNLOAD_MAX_PROGRESS = 80;

    public UnZipFileTask(File targetFile, String animCacheDir, String animUrl, UnZipFileCallback unzipFileCallback) {
        this.mTargetFile = targetFile;
        this.mAnimCacheDir = animCacheDir;
        this.mAnimUrl = animUrl;
        this.mUnZipFileCallback = unzipFileCallback;
    }

    public void execute() {
        try {
            boolean result = ZipUtil.unzipFile(mTargetFile, Base.ANIM_CACHE_DIR, new OnLoadingListener() {
                @Override
                public void onLoadingChanged(int percent) {
                    // Half the unzip percent is added to 80, so percent 0 gives 80 and percent 40
                    // gives 100.
                    int totolPrencent = percent / 2 + DOWNLOAD_MAX_PROGRESS;
                    IntentUtil.sendReceiverSkillUpdate(mAnimCacheDir, totolPrencent);

                    // The callback fires only on a report of exactly 100, so a run that stops
                    // earlier or throws before that never calls it.
                    if (percent == 100) {
                        MLog.logi("UnZipFileTask","mTargetFile:"+mTargetFile+"   mAnimCacheDir:"+mAnimCacheDir+"   mAnimUrl:"+mAnimUrl);
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mUnZipFileCallback != null) {
                                    mUnZipFileCallback.finished(mAnimCacheDir);
                                }
                            }
                        });

                    }

                }
            });


            // result is only logged; it does not decide whether the callback runs.
            MLog.logd("unzip " + mTargetFile + " result:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnLoadingListener {
        void onLoadingChanged(int percent);
    }

    public interface UnZipFileCallback {
        void finished(String mAnimCacheDir);
    }
}
