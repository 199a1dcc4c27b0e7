/*
 * Receives three statistics broadcasts and runs all of their work in order on one shared
 * background looper thread. INIT prepares the statistics file. RECORD turns a parcelable Event
 * into a pipe-separated line that is written to that file. COMMIT zips the file and uploads it,
 * then probes two configured URLs one after the other. Each probe that answers 200 or 302 is
 * reported by commitCheck as a GET query carrying device, app and network details, and that report
 * is sent through check with reporting turned off.
 */
package com.minonix.aklpudding.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.statistics.Event;
import com.minonix.aklpudding.statistics.StatisticsFile;
import com.minonix.aklpudding.statistics.StatisticsUtil;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.IntenetUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.ZipUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class StatisticsBroadCastReceive extends BroadcastReceiver {

    private static final String TAG = StatisticsBroadCastReceive.class.getSimpleName();

    /**
     * Static, so every receiver instance posts to the same thread, and the posted init, record and
     * commit tasks run one at a time in the order they were posted.
     */
    private static Handler handler;

    public static final String CHECKS_URL = "https://access.vendor.example/check";

    public static final String CHECK_URL = "http://access.vendor.example/check";

    /**
     * Passed to setRequestMethod; check also turns on request output when the method equals
     * METHOD_POST.
     */
    public static final String METHOD_GET = "GET";

    public static final String METHOD_POST = "POST";

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so file and network work is posted to the background
        // handler instead of being done here.
        ensureHandler();
        if (intent != null) {
            String action = intent.getAction();
            // Actions are matched against these exact literal strings; a null intent or any other
            // action is ignored.
            if (".statistics.INIT".equals(action)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initStatistics();
                    }
                });
            } else if (".statistics.RECORD".equals(action)) {
                // The extra is read here so the runnable can capture it; if the extra is missing,
                // nothing is posted.
                final Event event = intent.getParcelableExtra("event");
                if (event != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchEvent(event);
                        }
                    });
                }
            } else if (".statistics.COMMIT".equals(action)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The upload is only scheduled here, so both probes can start while it is
                        // still pending; each probe blocks this thread until it finishes or times
                        // out.
                        commitStatisticsFile();
                        checkNormal();
                        checks();
                    }
                });
            }
        }
    }

    /**
     * The thread and its looper are created on the first call only; later calls reuse the static
     * handler.
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("statistics_t");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
    }

    private void initStatistics() {
        StatisticsFile.init(GlobalApplication.mApp);
    }

    private void dispatchEvent(Event event) {
        int type = event.getType();
        switch (type) {
            // Type 0 records a key-only line and type 1 records a line with a description; any
            // other type is dropped without a record.
            case 0:
                recordKeyEvent(event.getKey(), event.getDate());
                break;
            case 1:
                recordDescEvent(event.getKey(), event.getDesc(), event.getDate());
                break;
        }
    }

    private void recordKeyEvent(String key, long date) {
        StringBuffer builder = new StringBuffer();
        builder.append(key);
        builder.append("|");
        builder.append(StatisticsUtil.getClientId());
        builder.append("|");
        builder.append("1.0.0.1");
        builder.append("|");
        builder.append(date);
        builder.append("|");
        builder.append(0);
        builder.append("|");
        builder.append(StatisticsUtil.getOnceId());
        String str = builder.toString();
        MLog.logi(TAG, "eventFunc str:" + str);
        StatisticsFile.write(GlobalApplication.mApp, str);
    }

    /**
     * Same first six fields as recordKeyEvent, but the fifth field is 1 and desc is appended as a
     * seventh field.
     */
    private void recordDescEvent(String key, String desc, long date) {
        StringBuffer builder = new StringBuffer();
        builder.append(key);
        builder.append("|");
        builder.append(StatisticsUtil.getClientId());
        builder.append("|");
        builder.append("1.0.0.1");
        builder.append("|");
        builder.append(date);
        builder.append("|");
        builder.append(1);
        builder.append("|");
        builder.append(StatisticsUtil.getOnceId());
        builder.append("|");
        builder.append(desc);
        String str = builder.toString();
        MLog.logi(TAG, "eventStatistics str:" + str);
        StatisticsFile.write(GlobalApplication.mApp, str);
    }

    /**
     * 提交文件
     */
    private void commitStatisticsFile() {
        try {
            String statisticsFileName = StatisticsUtil.getStatisticsFilePath(GlobalApplication.mApp);
            File file = new File(statisticsFileName);
            if (file != null && file.exists()) {
                long fileLength = file.length();
                // Only a non-empty file is zipped and uploaded; a missing or empty file skips the
                // upload, and the probes still run afterwards.
                if (fileLength >= 1) {
                    final String zipFileName = StatisticsUtil.getStatisticsZipFilePath(GlobalApplication.mApp);
                    boolean zipResult = ZipUtil.zipFile(zipFileName, statisticsFileName);
                    if (zipResult) {
                        final File zipFile = new File(zipFileName);
                        // The zip path is uploaded and the outcome arrives later through one of
                        // the two listeners.
                        ApiHelper.getInstance().uploadStatisticsFile(zipFileName, TAG, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                // The response object is cast to JuanRspData before the success
                                // handling runs.
                                onCommitSuccess((JuanRspData) response);
                            }

                            public void onCommitSuccess(JuanRspData data) {
                                MLog.logi(TAG, "commit file success...");
                                // After a successful upload, the raw file and the zip are both
                                // removed, and the current time in milliseconds is stored as the
                                // last upload time.
                                StatisticsFile.deleteFile();
                                FileUtil.deleteFile(zipFile);
                                SharedPreferencesUtil.setLongValue("SP_KEY_LAST_UPLOAD_STATISTICS", System.currentTimeMillis());
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MLog.logi(TAG, "commit file failed...");
                                // After a failed upload, the raw file is not deleted here but is
                                // passed to StatisticsFile.checkFile; the zip is removed, so the
                                // next commit zips the file again.
                                StatisticsFile.checkFile();
                                FileUtil.deleteFile(zipFile);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // A failure while zipping or scheduling the upload is only logged.
            e.printStackTrace();
            MLog.loge(TAG, "zip file failed:" + e);
        }
    }

    public void checkNormal() {
        // Sends POST to AppConfig.URL_CHECK with reporting on.
        this.check(AppConfig.URL_CHECK, METHOD_POST, true);
    }

    public void checks() {
        // Sends POST to AppConfig.URL_CHECKS with reporting on.
        this.check(AppConfig.URL_CHECKS, METHOD_POST, true);
    }

    // Probes the given URL and, when update is set, reports the timing and result
    public void check(String url, String method, boolean update) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            URL url1 = new URL(url);
            connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod(method);
            // Connecting and reading are each limited to 10000 ms.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(METHOD_POST.equals(method));
            connection.setDoInput(true);
            // The start time is taken before connect, so the measured time covers connecting and
            // receiving the status. Example: start 1000 and end 1350 give usedtm 350.
            long start = System.currentTimeMillis();
            MLog.logi(TAG, url + " \n staratTime ====== " + start);
            connection.connect();
            int resultCode = connection.getResponseCode();

            MLog.logi(TAG, url + " \n resultCode ====== " + resultCode + " method = " + method);
            // Any other status code is neither read nor reported, and every exception below is
            // only printed.
            if (resultCode == 200 || resultCode == 302) {
                long end = System.currentTimeMillis();
                int usedtm = (int) (end - start);
                MLog.logi(TAG, url + " \nendTime ====== " + end);
                MLog.logi(TAG, url + " \nusedTime ====== " + usedtm);
                inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // Only the first line of the body is kept as the response.
                String response = reader.readLine();
                // For a redirect, any body text is discarded and an empty response is reported.
                if (resultCode == 302)
                    response = "";
                MLog.logi(TAG, url + " \nresult  = " + response);
                // The report request itself calls check with update false, so a report is never
                // reported again.
                if (update) {
                    commitCheck(url, method, response, resultCode, start, usedtm);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the reader and the stream before disconnecting, so the connection is released
            // even when reading failed.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Builds the report URL from device model, OS version, app version code, user id, channel
     * number and network type, plus the probe's own details. Each value is URL-encoded, and the
     * app parameter is always encoded from an empty string.
     */
    public void commitCheck(String url, String method, String result, int resultCode, final long start, final int usedtm) {
        String model = android.os.Build.MODEL;
        String osVer = android.os.Build.VERSION.RELEASE;
        String appVer = String.valueOf(AppConfig.CLIENT_VERSION_CODE);
        String cliendId = AccountUtil.getUserId();
        String cid = String.valueOf(AppConfig.APP_CHANNEL_NUMBER);
        String net = IntenetUtil.getNetWorkType(GlobalApplication.mApp);

        StringBuilder builder = new StringBuilder();
        // The parameters follow "?" joined by "&"; for example method POST, rcode 200, start 1000
        // and usedtm 350 end the query as
        // "...&method=POST&response=...&rcode=200&start=1000&usedtm=350".
        builder.append(AppConfig.URL_NETWORK_REPORT + "?");

        builder.append("model=");
        builder.append(urlEncode(model));

        builder.append("&");

        builder.append("os=");
        builder.append(urlEncode("android"));

        builder.append("&");

        builder.append("osver=");
        builder.append(urlEncode(osVer));

        builder.append("&");

        builder.append("app=");
        builder.append(urlEncode(""));

        builder.append("&");

        builder.append("appver=");
        builder.append(urlEncode(appVer));

        builder.append("&");

        builder.append("clientId=");
        builder.append(urlEncode(cliendId));

        builder.append("&");

        builder.append("cid=");
        builder.append(urlEncode(cid));

        builder.append("&");

        builder.append("net=");
        builder.append(urlEncode(net));

        builder.append("&");

        builder.append("url=");
        builder.append(urlEncode(url));

        builder.append("&");

        builder.append("method=");
        builder.append(urlEncode(method));

        builder.append("&");

        builder.append("response=");
        builder.append(urlEncode(result));

        builder.append("&");

        builder.append("rcode=");
        builder.append(urlEncode(String.valueOf(resultCode)));

        builder.append("&");

        builder.append("start=");
        builder.append(urlEncode(String.valueOf(start)));

        builder.append("&");

        builder.append("usedtm=");
        builder.append(urlEncode(String.valueOf(usedtm)));

        // The report is sent as GET on this same thread, and its reply is only logged.
        this.check(builder.toString(), METHOD_GET, false);
    }

    private String urlEncode(String s) {
        try {
            // UTF-8 is a charset every Java platform must support; if encoding still fails, the
            // raw string is returned as is.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }
}
