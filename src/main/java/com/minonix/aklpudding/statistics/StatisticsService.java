/*
 * Background service that records statistics events into a local file, uploads that file
 * compressed, and probes two check endpoints while timing them. Each start intent's action picks a
 * job, which is posted to the single thread made in onCreate, so init, record and commit jobs run
 * one at a time in arrival order. A commit job starts the upload, then runs the plain and secure
 * checks. Each successful check calls commitCheck, which sends its report through check again.
 */
package com.minonix.aklpudding.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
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

public class StatisticsService extends Service {
    private static final String tag = StatisticsService.class.getSimpleName();
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * The plain and secure probe targets differ only in scheme.
     */
    public static final String CHECK_URL = "http://access.example/check";
    public static final String CHECKS_URL = "https://access.example/check";

    /**
     * Static and set in onCreate; onStartCommand relies on it being non-null, which holds because
     * the system calls onCreate before any start command.
     */
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        // A dedicated looper thread keeps file and network work off the main thread, and posting
        // to it keeps the jobs in order.
        HandlerThread thread = new HandlerThread("statistics_t");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing action or an unknown action posts no job at all.
        if (intent != null) {
            String action = intent.getAction();
            if (".statistics.INIT".equals(action)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        initStatisticsFile();
                    }
                });
            } else if (".statistics.RECORD".equals(action)) {
                // The event travels as a Parcelable extra; when it is missing, no job is posted.
                final Event event = intent.getParcelableExtra("event");
                if (event != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleEvent(event);
                        }
                    });
                }
            } else if (".statistics.COMMIT".equals(action)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // These run in this order on the worker thread, but the upload finishes
                        // asynchronously, so the checks do not wait for it.
                        commitStatistics();
                        checkNormal();
                        checks();
                    }
                });
            }
        }
        return START_NOT_STICKY;
    }

    private void initStatisticsFile() {
        StatisticsFile.init(this);
    }

    private void handleEvent(Event event) {
        // Type 0 records a bare event and type 1 an event with a description; other types are
        // dropped.
        switch (event.getType()) {
            case 0:
                writeEvent(event.getKey(), event.getDate());
                break;
            case 1:
                writeEventWithDesc(event.getKey(), event.getDesc(), event.getDate());
            default:

                break;

        }
    }

    private void writeEvent(String key, long date) {//event统计
        StringBuffer eventStr = new StringBuffer();
        eventStr.append(key).append("|");
        eventStr.append(StatisticsUtil.getClientId()).append("|");
        eventStr.append("1.0.0.1").append("|");
        eventStr.append(date).append("|");
        eventStr.append(0).append("|");
        eventStr.append(StatisticsUtil.getOnceId());
        MLog.logi(tag, "eventFunc str:" + eventStr.toString());
        StatisticsFile.write(this, eventStr.toString());
    }

    /**
     * Same layout as writeEvent, but with flag 1 and the description appended as a seventh field.
     */
    private void writeEventWithDesc(String key, String desc, long date) {//event统计
        StringBuffer eventStatisticsStr = new StringBuffer();
        eventStatisticsStr.append(key).append("|");
        eventStatisticsStr.append(StatisticsUtil.getClientId()).append("|");
        eventStatisticsStr.append("1.0.0.1").append("|");
        eventStatisticsStr.append(date).append("|");
        eventStatisticsStr.append(1).append("|");
        eventStatisticsStr.append(StatisticsUtil.getOnceId()).append("|");
        eventStatisticsStr.append(desc);
        MLog.logi(tag, "eventStatistics str:" + eventStatisticsStr.toString());
        StatisticsFile.write(this, eventStatisticsStr.toString());
    }

    private void commitStatistics() {//上传统计数据
        try {
            String filePath = StatisticsUtil.getStatisticsFilePath(this);
            File file = new File(filePath);
            // An absent or empty file means there is nothing to upload, so no zip is made.
            if (file == null || !file.exists() || file.length() < 1) {
                return;
            }

            // The zip name carries a timestamp, so it is computed once here and reused for both
            // the upload and the cleanup.
            String zipFilePath = StatisticsUtil.getStatisticsZipFilePath(this);
            boolean result = ZipUtil.zipFile(zipFilePath, filePath);
            if (result) {
                final File zipFile = new File(zipFilePath);
                // The upload is asynchronous and its callbacks run later. Only success removes the
                // statistics file and stamps the upload time that isNeedUpload compares against.
                ApiHelper.getInstance().uploadStatisticsFile(zipFilePath, tag, new Response.Listener<JuanRspData>() {
                    @Override
                    public void onResponse(JuanRspData jsonObject) {
                        MLog.logi(tag, "commit file success...");
                        StatisticsFile.deleteFile();
                        FileUtil.deleteFile(zipFile);
                        SharedPreferencesUtil.setLongValue("SP_KEY_LAST_UPLOAD_STATISTICS", System.currentTimeMillis());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MLog.logi(tag, "commit file failed...");
                        // deleteFile is not called on failure, so the recorded lines are left for
                        // a later commit; only the zip is discarded.
                        StatisticsFile.checkFile();
                        FileUtil.deleteFile(zipFile);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.loge(tag, "zip file failed:" + e);
        }
    }

    public void checkNormal() {//普通check请求
        check(CHECK_URL, METHOD_POST, true);
    }

    public void checks() {//https check请求
        check(CHECKS_URL, METHOD_POST, true);
    }

    /**
     * Times one request to url. The clock starts before connect; for a 200 or 302 the first body
     * line is read and, when needCommit is true, reported. Other codes and any exception are only
     * logged or printed, and nothing is returned to the caller.
     */
    public void check(String url, String method, boolean needCommit) {
        HttpURLConnection httpURLConnection = null;
        InputStream in = null;
        BufferedReader input = null;

        try {
            URL serverUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) serverUrl.openConnection();
            httpURLConnection.setRequestMethod(method);
            // Both timeouts are 10 seconds, which bounds how long a stalled probe holds the worker
            // thread, and the jobs queued behind it, in each phase.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setDoOutput(METHOD_POST.equals(method));
            httpURLConnection.setDoInput(true);
            long startTime = System.currentTimeMillis();
            MLog.logi(tag, url + " \n staratTime ====== " + startTime);

            httpURLConnection.connect();

            int resultCode = httpURLConnection.getResponseCode();
            MLog.logi(tag, url + " \n resultCode ====== " + resultCode + " method = " + method);
            if (resultCode == HttpURLConnection.HTTP_OK || resultCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                long endTime = System.currentTimeMillis();
                // usedTime spans from before connect to receiving the status code; for example,
                // start 1000 and end 1350 give 350 ms.
                int usedTime = (int) (endTime - startTime);
                MLog.logi(tag, url + " \nendTime ====== " + endTime);
                MLog.logi(tag, url + " \nusedTime ====== " + usedTime);
                in = httpURLConnection.getInputStream();
                input = new BufferedReader(new InputStreamReader(in));
                // Only the first line of the body is kept; readLine gives null for an empty body.
                String result = input.readLine();
                if (resultCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    // For a 302 the reported body is blank, whatever the redirect page holds.
                    result = "";
                }
                MLog.logi(tag, url + " \nresult  = " + result);
                if (needCommit) {
                    // needCommit is false when commitCheck calls back into check, which stops the
                    // report request from producing another report.
                    commitCheck(url, method, result, resultCode, startTime, usedTime);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader and stream are closed before disconnect; a close failure is printed and
            // disconnect still runs.
            try {
                if (input != null) {
                    input.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    /**
     * Builds a GET report with device model, OS version, app version code, user id, channel number
     * and network type, plus the probed url, method, first body line, status code, start time and
     * duration, each URL-encoded.
     */
    public void commitCheck(String url, String method, String response, int resultCode, long startTime, int usedTime) {//上传check请求的结果
        String model = Build.MODEL;
        String osVer = Build.VERSION.RELEASE;
        String clientVer = String.valueOf(AppConfig.CLIENT_VERSION_CODE);
        String clientId = AccountUtil.getUserId();
        String cid = String.valueOf(AppConfig.APP_CHANNEL_NUMBER);
        String net = IntenetUtil.getNetWorkType(GlobalApplication.mApp);

        StringBuilder builder = new StringBuilder();
        builder.append("http://st.example/server/network").append("?");
        builder.append("model=").append(urlEncode(model)).append("&");
        builder.append("os=").append(urlEncode("android")).append("&");
        builder.append("osver=").append(urlEncode(osVer)).append("&");
        // The app field is always sent empty.
        builder.append("app=").append(urlEncode("")).append("&");
        builder.append("appver=").append(urlEncode(clientVer)).append("&");
        builder.append("clientId=").append(urlEncode(clientId)).append("&");
        builder.append("cid=").append(urlEncode(cid)).append("&");
        builder.append("net=").append(urlEncode(net)).append("&");
        builder.append("url=").append(urlEncode(url)).append("&");
        builder.append("method=").append(urlEncode(method)).append("&");
        builder.append("response=").append(urlEncode(response)).append("&");
        builder.append("rcode=").append(urlEncode(String.valueOf(resultCode))).append("&");
        builder.append("start=").append(urlEncode(String.valueOf(startTime))).append("&");
        builder.append("usedtm=").append(urlEncode(String.valueOf(usedTime)));

        // Runs synchronously on the same worker thread inside the outer check's try block, so an
        // exception raised while building or sending the report is caught there.
        check(builder.toString(), METHOD_GET, false);
    }

    /**
     * On an unsupported charset the input is returned unencoded. A null input makes URLEncoder
     * throw NullPointerException, which is not caught here.
     */
    private String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

}
