/*
 * Checks that a push carrying an st object leads to a report request to the address it names. Each
 * test starts a local HttpServer that queues what each request asked for. The test then delivers a
 * message through PushMessageReceiver, picks the PushStatisticsService start out of the recorded
 * starts and runs it by hand. Finally it polls the queue for up to ten seconds. The second test
 * sets a device model containing a space to check how the query encodes it.
 */
package com.minonix.aklpudding.statistics.push;

import android.app.Application;
import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.receiver.PushMessageReceiver;
import com.minonix.aklpudding.util.AccountUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push statistics: a push message that carries statistics ("st") is reported as arrived to the
 * address it names, with the message id, the user and the send time.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStatisticsTest {

    @Test
    public void arrivalOfAStatisticsPushIsReported() throws Exception {
        AppRun.signIn("13800001501", false);
        // A capacity of 4 leaves room above the one report expected; add throws if the queue
        // fills.
        final BlockingQueue<String> reports = new ArrayBlockingQueue<String>(4);
        HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stats.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The whole request target, path and query, is queued so the prefix check covers
                // both the path and the first parameters.
                reports.add(ex.getRequestURI().toString());
                // A length of -1 sends the 200 response with no body.
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        stats.start();
        try {
            String url = "http://127.0.0.1:" + stats.getAddress().getPort() + "/apppush";
            // id 7 must come back as mid=7 and send as svrtm=1428485267, and the st url decides
            // where the report goes.
            Intent statistics = push("{\"id\":7,\"mt\":3,\"st\":{\"url\":\"" + url + "\",\"send\":1428485267}}");
            assertNotNull(statistics);
            Robolectric.buildService(PushStatisticsService.class, statistics).create().startCommand(0, 1);

            // poll returns null if no request arrives within ten seconds, and the next assertion
            // turns that into a failure.
            String report = reports.poll(10, TimeUnit.SECONDS);
            assertNotNull(report);
            // The query must start with myid then mid and end with svrtm; the parameters between
            // them are not pinned here.
            assertTrue(report, report.startsWith("/apppush?myid=" + AccountUtil.getUserId() + "&mid=7&"));
            assertTrue(report, report.endsWith("&svrtm=1428485267"));

            // a message without statistics is not reported
            assertNull(push("{\"id\":8,\"mt\":3}"));
        } finally {
            stats.stop(0);
        }
    }

    @Test
    public void arrivalIsReportedFromAPhoneWhoseModelNameHasASpace() throws Exception {
        AppRun.signIn("13800001502", false);
        // ShadowBuild changes Build.MODEL as the app sees it for this test.
        ShadowBuild.setModel("Galaxy S7");
        final BlockingQueue<String> reports = new ArrayBlockingQueue<String>(4);
        HttpServer stats = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        stats.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The raw query keeps the encoding as sent, so the encoded space is seen as it
                // went over the wire.
                reports.add(ex.getRequestURI().getRawQuery());
                ex.sendResponseHeaders(200, -1);
                ex.close();
            }
        });
        stats.start();
        try {
            String url = "http://127.0.0.1:" + stats.getAddress().getPort() + "/apppush";
            Intent statistics = push("{\"id\":9,\"mt\":3,\"st\":{\"url\":\"" + url + "\",\"send\":1428485267}}");
            Robolectric.buildService(PushStatisticsService.class, statistics).create().startCommand(0, 1);

            String report = reports.poll(10, TimeUnit.SECONDS);
            assertNotNull(report);
            // The space in "Galaxy S7" must arrive as +. The & on both sides show the model is
            // neither the first nor the last parameter.
            assertTrue(report, report.contains("&model=Galaxy+S7&"));
        } finally {
            stats.stop(0);
        }
    }

    /** Delivers a message as the push service does; returns the statistics service it started, if any. */
    private static Intent push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message_string", message));
        AppRun.idle();
        Intent found = null;
        Intent started;
        // All recorded starts are drained; if several statistics starts were recorded, the last
        // one is returned.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PushStatisticsService.class.getName().equals(started.getComponent().getClassName())) {
                found = started;
            }
        }
        return found;
    }
}
