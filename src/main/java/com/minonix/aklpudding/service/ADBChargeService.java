/*
 * Receives a master ID in its start intent, stores it in the shared AppConfig.adbMasterId, shows a
 * connecting toast, starts ADBInstallResultService and then opens the ADB server socket through
 * ADBSocketUtil. Any exception along the way, including one from a null intent, is caught, printed
 * and shown as a toast prefixed with "e:".
 */
package com.minonix.aklpudding.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.ADBSocketUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;

public class ADBChargeService extends Service {

    private static final String logTag = ADBChargeService.class.getSimpleName();

    public ADBChargeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MLog.logd(logTag, " onCreate.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.logd(logTag, " onStartCommand");
        try {
            // The ID is cleared first, so if reading the extra throws, the previous master's ID is
            // not left behind.
            AppConfig.adbMasterId = null;
            AppConfig.adbMasterId = intent.getStringExtra("EXTRA_MASTER_ID");
            Toaster.show(R.string.connect_master);

            // This start intent carries no extras, so ADBInstallResultService finds no master ID
            // and sends no broadcast for it.
            Intent resultService = new Intent(this, ADBInstallResultService.class);
            startService(resultService);
            ADBSocketUtil.startServerSocket();
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.show("e:"+e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        MLog.logd(logTag, " onDestroy, try to cleanup and restart.");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        MLog.logd(logTag, " onLowMemory ");
        super.onLowMemory();
    }
}
