package com.minonix.aklpudding.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.ADBSocketUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ADBChargeServiceTest {

    /** Started from outside (adb am startservice): the master id is kept, the pairing socket answers, results are broadcast. */
    @Test
    public void adbPairingOpensTheSocketAndBroadcastsTheResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, ADBChargeService.class), 0).exported);
        assertTrue(app.getPackageManager().getServiceInfo(new ComponentName(app, ADBInstallResultService.class), 0).exported);

        Robolectric.buildService(ADBChargeService.class, new Intent().putExtra("EXTRA_MASTER_ID", "mc000077"))
                .create().startCommand(0, 1);
        assertEquals("mc000077", AppConfig.adbMasterId);
        assertEquals(app.getString(R.string.connect_master), ShadowToast.getTextOfLatestToast());
        assertEquals(ADBInstallResultService.class.getName(),
                Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());

        final Socket[] pc = new Socket[1];
        try {
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    try {
                        pc[0] = new Socket(InetAddress.getLoopbackAddress(), 28459);
                        return true;
                    } catch (java.io.IOException notYet) {
                        return false;
                    }
                }
            }));
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ADBSocketUtil.isPudingConnectedByAdb();
                }
            }));
            BufferedReader in = new BufferedReader(new InputStreamReader(pc[0].getInputStream()));
            assertEquals("isPudingConnectedByAdb", in.readLine());
        } finally {
            ADBSocketUtil.stopServerSocket();
            if (pc[0] != null) {
                pc[0].close();
            }
        }

        Robolectric.buildService(ADBInstallResultService.class, new Intent()
                .putExtra("EXTRA_MASTER_ID", "mc000077").putExtra("EXTRA_RESULT", true)).create().startCommand(0, 1);
        Robolectric.buildService(ADBInstallResultService.class, new Intent()
                .putExtra("EXTRA_MASTER_ID", "mc000077")).create().startCommand(0, 2);
        Robolectric.buildService(ADBInstallResultService.class, new Intent()
                .putExtra("EXTRA_RESULT", true)).create().startCommand(0, 3);
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        int results = 0;
        for (Intent i : sent) {
            if (i.getAction() != null && i.getAction().startsWith(".action.ConfigWifi")) {
                results++;
                assertEquals("mc000077", i.getStringExtra("EXTRA_MASTER_ID"));
                assertEquals(results == 1 ? ".action.ConfigWifiSucceed" : ".action.ConfigWifiFailed", i.getAction());
            }
        }
        assertEquals(2, results);
    }
}
