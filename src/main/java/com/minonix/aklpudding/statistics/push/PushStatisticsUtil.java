/*
 * Decides whether a push payload is a statistics message and, for such messages, reports its
 * arrival to a stats endpoint. isStatisticsPushMsg only checks for an "st" key.
 * statisticsPushSuccess parses the payload into StatisticsPushMsg and takes the endpoint url and
 * the server send time from its "st" block. It adds user, network, app and device details and
 * issues one HTTP GET. That call does blocking network I/O, which is why PushStatisticsService
 * runs it on its worker thread, and every failure is swallowed after logging.
 */
package com.minonix.aklpudding.statistics.push;

import android.os.Build;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.statistics.push.modle.StatisticsPushMsg;
import com.minonix.aklpudding.statistics.push.modle.StatisticsPushSTData;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.JsonUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.Util;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 统计工具类
 */
public class PushStatisticsUtil {
    public static final String TAG = "StatisticsUtil";

	/**
     * 判断该 push 消息是否是统计用的消息
	 */
	public static boolean isStatisticsPushMsg(String pushMsg) {
        // Returns true only for text that parses as a JSON object containing an "st" key;
        // malformed JSON is logged and yields false.
        try {
            MLog.logi(TAG, "isStatisticsPushMsg: " + pushMsg);
            JSONObject jo = new JSONObject(pushMsg);
            if (null != jo && jo.has("st")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 统计  push 消息的发送成功率
     */
    public static void statisticsPushSuccess(final String message) {
        try {
            StatisticsPushMsg pushMsg = JsonUtil.getObject(message, StatisticsPushMsg.class);
            // A payload that yields no message, or a message without an "st" block, produces no
            // report.
            if (null == pushMsg) {
                return;
            }

            final StatisticsPushSTData statisticsPushSTData = pushMsg.getStatisticsPushSTData();
            if (null == statisticsPushSTData) {
                return;
            }


            String userId = AccountUtil.getUserId();
            int mid = pushMsg.getId();
            // network type(net): 1 = wifi, 0 = mobile
            String networkType = "other";
            int networkState = NetworkUtil.getNetworkState(GlobalApplication.mApp);
            if (1 == networkState) {
                networkType = "wifi";
            } else if (0 == networkState) {
                networkType = "mobile";
            }

            // app version (appver)
            String appVerion = AppConfig.CLIENT_VERSION_NAME + "." + AppConfig.CLIENT_VERSION_CODE;
            // handse model(model)
            String model = android.os.Build.MODEL;
            // system type(os)
            String sysType = "Android";
            // system version(osver)
            String osver = android.os.Build.VERSION.RELEASE;
            // time we receive push message(tm)
            long tm = System.currentTimeMillis() / 1000;
            // time we send push message(svrtm)
            long svrtm = statisticsPushSTData.getSendTime();
            String url = statisticsPushSTData.getUrl();
            // A missing or empty url in the "st" block falls back to this default endpoint.
            if (Util.isEmpty(url)) {
                url = "http://stats.example/apppush";
            }
            // Only model and OS version are URL-encoded, so a model of "ABC 12" appears in the
            // query as ABC+12. tm is the local receive time in seconds and svrtm is the send time
            // copied from the message.
            String pushUrl =
                    String.format(
                            url + "?myid=%s&mid=%d&net=%s&app=%s&appver=%s&model=%s&os=%s&osver=%s&tm=%d&svrtm=%d",
                            userId, mid, networkType, "com.juan365.family", appVerion,
                            encodeParam(model), sysType, encodeParam(osver), tm, svrtm);
            MLog.logi(TAG, "realUrl:" + pushUrl);
            HttpClient httpClient = null;
            if (null == httpClient) {
                httpClient = new DefaultHttpClient();
            }
            HttpRequestBase httpRequest = new HttpGet(pushUrl);
            // Both the connect and the read timeout are set to 5000 ms, so a silent server holds
            // the worker thread for at most about that long per phase.
            HttpParams httpParameters = new BasicHttpParams();
            //set timeout for connection
            HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            httpRequest.setParams(httpParameters);
            // Blocks until the response arrives or a timeout throws into the catch below.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Only status 200 counts as success, and either outcome is just logged, never retried.
            if (statusCode == HttpStatus.SC_OK) {
                MLog.logi(TAG, "statisticsPushSuccessRate success");
            } else {
                MLog.logi(TAG, "statisticsPushSuccessRate fail statusCode:" + statusCode);
            }

        } catch (Exception e) {
            // Parsing, encoding, timeout and I/O errors all end here. They are logged and sent to
            // Umeng error reporting, so callers never see an exception.
            e.printStackTrace();
            MLog.loge(TAG, "statisticsPushSuccessRate fail Exception:" + e);
            MobclickAgent.reportError(GlobalApplication.mApp, e);
        }
    }

    /**
     * Turns the value into text with String.valueOf before encoding, so null is sent as "null".
     * Spaces become + and characters other than letters, digits and .-*_ become UTF-8 percent
     * escapes.
     */
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }
}
