/*
 * Points the statistics host at a local HttpServer and launches the splash screen twice. The
 * server's handler records each request body, answers the first upload with 500 and every later
 * one with 200. The test swaps AppConfig.URL_STATISTICS_HOST and restores it in finally. It polls
 * the statistics file and the backend's network reports with AppRun.waitFor, and writes one extra
 * event through EventAgent between the two starts. The second upload is decoded by finding the
 * zip's local header inside the request body and reading its first entry.
 */
package com.minonix.aklpudding.statistics;

import android.app.Application;

import com.google.gson.JsonObject;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.activity.SplashActivity;
import com.minonix.aklpudding.util.AccountUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import stubs.backend.BackendStub;

/**
 * The app's own statistics, started by the app's main process: EventAgent broadcasts each event, StatisticsBroadCastReceive (from
 * the manifest) writes it as a line of the statistics file, and a commit zips the file and uploads
 * it ("uplogger") to the statistics host; the file is dropped only once the upload succeeded. After each
 * commit the access server is probed over http and https, and each probe's timing is reported to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void eventsAreWrittenAndUploadedOnCommit() throws Exception {
        final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
        HttpServer host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's thread, so uploads is a synchronized list that the test
        // thread reads.
        host.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                uploads.add(readAll(ex.getRequestBody()));
                // the first upload fails, the next one is taken
                byte[] reply = "{\"result\":0,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
                // The size is read after this request was added, so it is 1 only for the first
                // upload: that one gets 500 and every later one 200, with the same body either
                // way.
                ex.sendResponseHeaders(uploads.size() == 1 ? 500 : 200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        host.start();
        String statisticsHost = AppConfig.URL_STATISTICS_HOST;
        // The host field is static, so it is set before the launch and put back in finally for
        // later tests.
        AppConfig.URL_STATISTICS_HOST = "http://127.0.0.1:" + host.getAddress().getPort() + "/statistics";
        final BackendStub backend = AppRun.backend();
        // Reports from earlier tests remain in the shared backend, so the count taken here is the
        // offset of this test's reports.
        final int reported = backend.getNetworkReports().size();
        try {
            // a plain start: the app's process starts statistics itself (GlobalApplication), the
            // splash screen records the first install and the start, and commits (nothing uploaded yet)
            Application app = RuntimeEnvironment.getApplication();
            AppRun.launch(SplashActivity.class, null);
            final File file = new File(StatisticsUtil.getStatisticsFilePath(app));
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // After the first start the file holds two lines, the install event and the
                    // start event. It must still exist after the first upload failed.
                    return uploads.size() == 1 && file.exists() && Files.readAllLines(file.toPath()).size() == 2;
                }
            }));
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // There is one report per probe, http then https, and the loop below reads
                    // them in that order by index.
                    return backend.getNetworkReports().size() >= reported + 2;
                }
            }));
            String[] probes = {AppConfig.URL_CHECK, AppConfig.URL_CHECKS};
            for (int i = 0; i < probes.length; i++) {
                JsonObject report = backend.getNetworkReports().get(reported + i);
                assertEquals(probes[i], report.get("url").getAsString());
                assertEquals(android.os.Build.MODEL, report.get("model").getAsString());
                assertEquals("android", report.get("os").getAsString());
                assertEquals(String.valueOf(AppConfig.CLIENT_VERSION_CODE), report.get("appver").getAsString());
                assertEquals(AccountUtil.getUserId(), report.get("clientId").getAsString());
                assertEquals("200", report.get("rcode").getAsString());
                assertTrue(Integer.parseInt(report.get("usedtm").getAsString()) >= 0);
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            // The parameter becomes index=2 in the line's last field, and the event adds the
            // current robot as mcid after it.
            params.put(StatisticsConstant.KEY_INDEX, "2");
            EventAgent.onEvent(IStatistics.HOMEPGAE_WEATHER, params);
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return Files.readAllLines(file.toPath()).size() == 3;
                }
            }));
            List<String> lines = Files.readAllLines(file.toPath());
            // Fields are separated by |. For example, for the weather event with robot r, the
            // third line ends with |1|<onceId>|index=2,mcid=r.
            String[] plain = lines.get(1).split("\\|");
            assertEquals(6, plain.length);
            assertEquals("1", plain[0]);
            assertEquals(StatisticsUtil.getClientId(), plain[1]);
            assertEquals("0", plain[4]);
            assertEquals(StatisticsUtil.getOnceId(), plain[5]);
            assertTrue(lines.get(0), lines.get(0).startsWith("2|"));
            assertTrue(lines.get(2), lines.get(2).startsWith(IStatistics.HOMEPGAE_WEATHER + "|"));
            assertTrue(lines.get(2), lines.get(2).endsWith("|1|" + StatisticsUtil.getOnceId()
                    + "|index=2,mcid=" + AccountUtil.getCurrentMasterId()));

            // the next start commits again, as the last upload failed; this one is taken
            AppRun.launch(SplashActivity.class, null);
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return uploads.size() == 2 && !file.exists();
                }
            }));
            // ISO-8859-1 maps each byte to one char, so indexOf on this string gives the byte
            // offset of the zip's local file header in the body.
            String sent = new String(uploads.get(1), StandardCharsets.ISO_8859_1);
            assertTrue(sent, sent.contains("\"action\":\"uplogger\""));
            String zipped = unzip(uploads.get(1), sent.indexOf("PK\003\004"));
            String before = lines.get(0) + "\n" + lines.get(1) + "\n" + lines.get(2) + "\n";
            // The zip holds the three earlier lines followed by a line starting with 1| that the
            // second start wrote before the commit.
            assertTrue(zipped, zipped.startsWith(before) && zipped.substring(before.length()).startsWith("1|"));
            assertFalse(StatisticsUtil.isNeedUpload());
        } finally {
            AppConfig.URL_STATISTICS_HOST = statisticsHost;
            host.stop(0);
        }
    }

    private static String unzip(byte[] body, int start) throws IOException {
        // Only the first entry is read, so any bytes after the zip, such as a closing boundary,
        // are never reached.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, start, body.length - start));
        zip.getNextEntry();
        return new String(readAll(zip), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, and the > 0 test ends the loop there as well.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
