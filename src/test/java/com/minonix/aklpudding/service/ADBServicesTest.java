/*
 * Starts the two adb-facing services through Robolectric service controllers and checks their side
 * effects. The charge test checks that the robot id reached AppConfig and that the result service
 * was started. It then connects to the local socket server as the adb side would and reads the
 * server's first line. The tear-down stops that server after each test. The result test feeds
 * three intents to the result service and keeps only the Wi-Fi setup broadcasts.
 */
package com.minonix.aklpudding.service;

import android.app.Application;
import android.content.Intent;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.util.ADBSocketUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The services a computer starts over adb (am startservice): the charge service takes the robot's
 * id and opens the socket server that the adb side connects to; the result service passes the
 * robot's network setup result on as a broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ADBServicesTest {

    @After
    public void tearDown() {
        ADBSocketUtil.stopServerSocket();
    }

    @Test
    public void chargeServiceTakesTheRobotAndOpensTheSocket() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ADBChargeService.class).putExtra("EXTRA_MASTER_ID", "adb-robot-1");
        // create followed by startCommand mimics the system delivering a single first start, with
        // flags 0 and start id 1.
        Robolectric.buildService(ADBChargeService.class, start).create().startCommand(0, 1);

        assertEquals("adb-robot-1", AppConfig.adbMasterId);
        // Robolectric records started services without running them, so the chained start is
        // checked only by its class name.
        assertEquals(ADBInstallResultService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        Socket adb = null;
        // The server may not be listening yet right after the start, so the connect is retried up
        // to 100 times, 50 ms apart, about five seconds in all. If every try fails, adb stays
        // null.
        for (int i = 0; i < 100 && adb == null; i++) {
            try {
                adb = new Socket("127.0.0.1", 28459);
            } catch (java.io.IOException e) {
                Thread.sleep(50);
            }
        }
        try {
            // The connection flag is polled first, and the greeting line is read only once the
            // util reports the adb side as connected.
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ADBSocketUtil.isPudingConnectedByAdb();
                }
            }));
            BufferedReader in = new BufferedReader(new InputStreamReader(adb.getInputStream()));
            // The server's first line to a new connection must be this command name.
            assertEquals("isPudingConnectedByAdb", in.readLine());
        } finally {
            // Closing in finally frees the client socket even when an assertion above fails.
            adb.close();
        }
    }

    @Test
    public void resultServiceBroadcastsTheResultForTheRobot() {
        Application app = RuntimeEnvironment.getApplication();
        // A true result maps to the succeed action. A missing result maps to the failed action, so
        // an absent extra reads as false.
        startResult(new Intent().putExtra("EXTRA_MASTER_ID", "adb-robot-2").putExtra("EXTRA_RESULT", true));
        startResult(new Intent().putExtra("EXTRA_MASTER_ID", "adb-robot-2"));
        // without the robot's id nothing is sent
        startResult(new Intent().putExtra("EXTRA_RESULT", true));

        List<Intent> sent = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The prefix match keeps both result actions and drops any other broadcast; the null
            // check skips broadcasts that have no action.
            if (i.getAction() != null && i.getAction().startsWith(".action.ConfigWifi")) {
                sent.add(i);
            }
        }
        // There are two broadcasts rather than three because the start without EXTRA_MASTER_ID
        // must send nothing. The list keeps the order of the starts: succeed, then failed.
        assertEquals(2, sent.size());
        assertEquals(".action.ConfigWifiSucceed", sent.get(0).getAction());
        assertEquals(".action.ConfigWifiFailed", sent.get(1).getAction());
        assertEquals("adb-robot-2", sent.get(1).getStringExtra("EXTRA_MASTER_ID"));
    }

    private static void startResult(Intent intent) {
        // setClass gives each intent an explicit component, so every call starts the result
        // service whatever else the caller put in the intent.
        intent.setClass(RuntimeEnvironment.getApplication(), ADBInstallResultService.class);
        Robolectric.buildService(ADBInstallResultService.class, intent).create().startCommand(0, 1);
    }
}
