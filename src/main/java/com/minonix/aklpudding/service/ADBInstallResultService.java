/*
 * Turns a start intent that carries a master ID and a boolean result into a broadcast. The
 * broadcast goes out through the application context, carries the same master ID, and uses a
 * success or a failure action depending on the result. Intents that are null or lack a non-empty
 * ID produce nothing.
 */
package com.minonix.aklpudding.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.util.MLog;

/**
 * 通知结果服务
 */
public class ADBInstallResultService extends Service {
    public static final String TAG = ADBInstallResultService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.logd(TAG, TAG+" onCreate.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.logd(TAG, TAG+" onStartCommand" );
        try {
            // A null intent arrives when the system restarts the service, and there is nothing to
            // report then.
            if (intent == null) {
                return super.onStartCommand(intent, flags, startId);
            }
            String id = intent.getStringExtra("EXTRA_MASTER_ID");
            // A missing EXTRA_RESULT defaults to false and is reported as a failure.
            boolean result = intent.getBooleanExtra("EXTRA_RESULT", false);
            MLog.logd(TAG, String.format("masterId=%s, rslt=%s", id, result));
            // TextUtils.isEmpty covers both a missing extra and an empty ID, so no broadcast ever
            // goes out without a master ID.
            if (TextUtils.isEmpty(id)) {
                return super.onStartCommand(intent, flags, startId);
            }
            // 通知配网结果，主机ID
            Intent bleBroadcast = new Intent();
            bleBroadcast.putExtra("EXTRA_MASTER_ID", id);
            if (result) {
                bleBroadcast.setAction(".action.ConfigWifiSucceed");
            } else {
                bleBroadcast.setAction(".action.ConfigWifiFailed");
            }
            GlobalApplication.mApp.sendBroadcast(bleBroadcast);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        MLog.logd(TAG, TAG+" onBind.");
        return null;
    }

    @Override
    public void onDestroy() {
        MLog.logd(TAG + " onDestroy, try to cleanup and restart.");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
