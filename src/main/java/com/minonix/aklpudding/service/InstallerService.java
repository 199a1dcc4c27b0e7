/*
 * Passes the local file path from the EXTRA_FILE extra of each start intent to
 * IntentUtil.installApplication, and does so directly inside onStartCommand. onHandleIntent and
 * the other lifecycle overrides only log the call; all but onStart then defer to IntentService.
 */
package com.minonix.aklpudding.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;

/**
 * 安装本地文件服务
 */
public class InstallerService extends IntentService {
    public static final String TAG = InstallerService.class.getSimpleName();
    public InstallerService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MLog.logd(TAG, "onHandleIntent");
    }

    @Override
    public void onCreate() {
        MLog.logd(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        MLog.logd(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.logd(TAG, "onStartCommand");
        Bundle bundle = intent.getExtras();
        // A missing bundle or extra throws inside the try and is only printed, as is any failure
        // of the install call.
        try {
            String localFile = bundle.getString("EXTRA_FILE");
            // For a null or empty path nothing is installed, and the call goes straight to the
            // default start handling.
            if (TextUtils.isEmpty(localFile)) {
                return super.onStartCommand(intent, flags, startId);
            }
            IntentUtil.installApplication(localFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        MLog.logd(TAG, "setIntentRedelivery");
        super.setIntentRedelivery(enabled);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        MLog.logd(TAG, "onStart");
    }

    @Override
    public void onDestroy() {
        MLog.logd(TAG, "onDestroy");
        super.onDestroy();
    }
}
