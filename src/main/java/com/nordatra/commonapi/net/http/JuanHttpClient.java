/*
 * Blocking and callback-based HTTP GET and POST over the Apache HttpClient, run on two shared,
 * bounded thread pools. A public send method wraps its arguments in an HttpRequest. The
 * synchronous path wraps performGet or performPost in a FutureTask, runs it on syncExecutor and
 * blocks the caller until it has a result. The async methods run that same synchronous call on
 * asyncExecutor and hand the HttpResult, which may be null, to the callback on the pool thread.
 * Every request builds a fresh client with its own timeouts and shuts its connection manager down
 * afterwards, so no connections are reused between calls.
 */
package com.nordatra.commonapi.net.http;

import android.text.TextUtils;
import android.util.Pair;

import com.nordatra.baselibrary.BaseConfig;
import com.nordatra.commonapi.log.ILogCat;
import com.nordatra.commonapi.log.LogCatFactory;

import java.net.URLEncoder;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class JuanHttpClient {

    /**
     * Ten seconds. It is always the connection timeout, and it is also the socket read timeout
     * when the caller passes zero or a negative value.
     */
    public static final int DEFAULT_CONNECT_TIMEOUT_MS = 1000 * 10;
    private static final String TAG = JuanHttpClient.class.getSimpleName();
    /**
     * Read once when the class loads. It only gates the null-callback log; the failure logs
     * elsewhere in the class are written regardless.
     */
    private static final boolean isDebug = BaseConfig.DEBUG;
    private static ILogCat logger = LogCatFactory.getLogCatInstance(JuanHttpClient.class);

    /**
     * At most two requests run at once, with eight more waiting. Because the core size is one, a
     * second thread starts only when the queue is full, and a keep-alive of zero lets that extra
     * thread exit as soon as it is idle.
     */
    private static ThreadPoolExecutor syncExecutor = new ThreadPoolExecutor(1, 2, 0L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(8), new ThreadPoolExecutor.AbortPolicy());
    /**
     * Up to eight workers and eight queued tasks; a seventeenth concurrent request is rejected and
     * the send method returns false. Each async task then blocks one of these threads while it
     * waits on syncExecutor.
     */
    private static ThreadPoolExecutor asyncExecutor = new ThreadPoolExecutor(1, 8, 0L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<Runnable>(8), new ThreadPoolExecutor.AbortPolicy());

    public static HttpResult sendHttpGetRequest(final String url) {
        return sendHttpGetRequest(url, null, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    /**
     * The pairs in paramList are appended to the URL as a query string, and timeout sets the read
     * timeout in milliseconds. Returns null when the URL is empty, a pool rejects the work, or any
     * exception occurs during the exchange. A non-2xx status still yields a result.
     */
    public static HttpResult sendHttpGetRequest(final String url, final List<Pair<String, String>> paramList,
                                                final int timeout) {
        return executeGetRequest(new HttpRequest(HttpRequest.HttpRequestType.Get, url, paramList, timeout));
    }

    public static HttpResult sendHttpPostRequest(final String url) {
        return sendHttpPostRequest(url, null, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    /**
     * Unlike GET, each pair in paramList whose key and value are both non-empty is sent as a
     * request header, not as a form body, so the POST carries no entity in this case.
     */
    public static HttpResult sendHttpPostRequest(final String url, final List<Pair<String, String>> paramList,
                                                 final int timeout) {
        return executePostRequest(new HttpRequest(HttpRequest.HttpRequestType.Post, url, paramList, timeout));
    }

    /**
     * Sends rawPostParam as a UTF-8 string body. If it is null or empty, neither a body nor any
     * headers are set, because this constructor leaves paramList null.
     */
    public static HttpResult sendHttpRawPostRequest(final String url, final String rawPostParam, final int timeout) {
        return executePostRequest(new HttpRequest(HttpRequest.HttpRequestType.Post, url, rawPostParam, timeout));
    }

    public static boolean sendAsyncHttpGetRequest(final String url, final HttpResultCallback callback) {
        return sendAsyncHttpGetRequest(url, callback, null, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    /**
     * Returns false only when the callback is null or asyncExecutor rejects the task, so true
     * means queued, not succeeded. The callback receives null whenever sendHttpGetRequest would
     * have returned null.
     */
    public static boolean sendAsyncHttpGetRequest(final String url, final HttpResultCallback callback,
                                                  final List<Pair<String, String>> paramList, final int timeout) {
        if (callback == null) {
            if (isDebug) {
                logger.e(TAG, "resultCallback is null");
            }
            return false;
        }
        // The task holds an async thread for the whole request, because sendHttpGetRequest blocks
        // until syncExecutor has finished the work.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpResult result = sendHttpGetRequest(url, paramList, timeout);
                callback.onGetHttpResponse(result);
            }
        };
        try {
            asyncExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            logger.e(TAG, "async get rejected=" + e.toString());
            return false;
        }
        return true;
    }

    public static boolean sendAsyncHttpPostRequest(final String url, final HttpResultCallback callback) {
        return sendAsyncHttpPostRequest(url, callback, null, DEFAULT_CONNECT_TIMEOUT_MS);
    }

    /**
     * Same contract as the GET variant, except that the pairs are sent as headers, as in
     * sendHttpPostRequest.
     */
    public static boolean sendAsyncHttpPostRequest(final String url, final HttpResultCallback callback,
                                                  final List<Pair<String, String>> paramList, final int timeout) {
        if (callback == null) {
            if (isDebug) {
                logger.e(TAG, "resultCallback is null");
            }
            return false;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                HttpResult result = sendHttpPostRequest(url, paramList, timeout);
                callback.onGetHttpResponse(result);
            }
        };
        try {
            asyncExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            logger.e(TAG, "async post rejected=" + e.toString());
            return false;
        }
        return true;
    }

    /**
     * Wraps performGet so it can run on syncExecutor and be awaited. performGet catches its own
     * exceptions, so the callable normally completes with either a result or null.
     */
    private static HttpResult executeGetRequest(final HttpRequest request) {
        FutureTask<HttpResult> task = new FutureTask<HttpResult>(
                new Callable<HttpResult>() {
                    @Override
                    public HttpResult call() throws Exception {
                        return performGet(request);
                    }
                }
        );
        return executeTask(task);
    }

    private static HttpResult executePostRequest(final HttpRequest request) {
        FutureTask<HttpResult> task = new FutureTask<HttpResult>(
                new Callable<HttpResult>() {
                    @Override
                    public HttpResult call() throws Exception {
                        return performPost(request);
                    }
                }
        );
        return executeTask(task);
    }

    private static HttpResult executeTask(FutureTask<HttpResult> task) {
        if (task == null) {
            return null;
        }
        // The calling thread blocks on get() until the worker finishes; the only limit on the wait
        // is the connection and socket timeouts inside the task. When two workers are busy and
        // eight tasks are queued, execute rejects the task; the rejection is logged and a null
        // result is returned.
        try {
            syncExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            logger.e(TAG, "executeTask rejected=" + e.toString());
            return null;
        }
        HttpResult result = null;
        // get() wraps a failure of the callable in an ExecutionException and throws
        // InterruptedException if the caller is interrupted. Both are logged here and become a
        // null result.
        try {
            result = task.get();
        } catch (Exception e) {
            logger.e(TAG, "executeGet err=" + e.toString());
        }
        return result;
    }

    /**
     * The request is validated before a client is created, so an empty URL never opens a
     * connection manager. Any exception from URL building, connecting or reading is caught and
     * logged, leaving result null. The finally block shuts the client down on every path after it
     * is created.
     */
    private static HttpResult performGet(HttpRequest request) {
        if (request == null || !request.checkValid()) {
            logger.e(TAG, "httprequest is invalid");
            return null;
        }
        HttpClient httpClient = null;
        HttpResult result = null;
        try {
            httpClient = createHttpClient(request.timeout);
            String getUrl = buildGetUrl(request);
            HttpGet httpGet = new HttpGet(getUrl);
            // A malformed URL makes the HttpGet constructor throw; the catch below turns that into
            // a null result.
            HttpResponse response = httpClient.execute(httpGet);
            result = toHttpResult(response);
        } catch (Exception e) {
            logger.e(TAG, "http get err=" + e.toString());
        } finally {
            closeClient(httpClient);
        }
        return result;
    }

    /**
     * Same flow as performGet. A null from buildHttpPost ends the call before anything is sent.
     */
    private static HttpResult performPost(HttpRequest request) {
        if (request == null || !request.checkValid()) {
            logger.e(TAG, "httprequest is invalid");
            return null;
        }
        HttpClient httpClient = null;
        HttpResult result = null;
        try {
            httpClient = createHttpClient(request.timeout);
            HttpPost httpPost = buildHttpPost(request);
            if (httpPost == null) {
                logger.e(TAG, "fillPost fail");
                closeClient(httpClient);
                return null;
            }
            HttpResponse response = httpClient.execute(httpPost);
            result = toHttpResult(response);
        } catch (Exception e) {
            logger.e(TAG, "http post err=" + e.toString());
        } finally {
            closeClient(httpClient);
        }
        return result;
    }

    /**
     * Chooses between two request shapes. With a non-empty rawPostParam the pairs are ignored and
     * only the body is set. Otherwise each pair whose key and value are both non-empty becomes a
     * header through setHeader, so a later pair with the same key replaces an earlier one.
     */
    private static HttpPost buildHttpPost(final HttpRequest request) {
        HttpPost httpPost = new HttpPost(request.url);
        if (TextUtils.isEmpty(request.rawPostParam)) {
            if (request.paramList != null) {
                for (Pair<String, String> item : request.paramList) {
                    String key = item.first;
                    String value = item.second;
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        httpPost.setHeader(key, value);
                    }
                }
            }
        } else {
            try {
                // The body is encoded as UTF-8. If
                // that encoding is rejected, null is returned and performPost gives up without
                // sending anything.
                httpPost.setEntity(new StringEntity(request.rawPostParam, "UTF-8"));
            } catch (UnsupportedCharsetException e) {
                httpPost = null;
            }
        }
        return httpPost;
    }

    /**
     * Shutting down the connection manager closes its sockets. This is the only cleanup needed,
     * since each client is used for a single request.
     */
    private static void closeClient(HttpClient client) {
        if (client != null && client.getConnectionManager() != null) {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Copies the status code, the body and every response header, including repeated names, into a
     * new HttpResult. UTF-8 is used only when the response declares no charset. If the body cannot
     * be read or there is no entity, the body is set to an empty string rather than null, while
     * the status and headers are still filled.
     */
    private static HttpResult toHttpResult(HttpResponse response) {
        HttpResult result = new HttpResult();
        result.responseCode = response.getStatusLine().getStatusCode();
        try {
            result.response = EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (Exception e) {
            result.response = "";
        }
        for (Header header : response.getAllHeaders()) {
            Pair<String, String> item = new Pair<String, String>(header.getName(), header.getValue());
            result.responseParamsList.add(item);
        }
        return result;
    }

    private static String buildGetUrl(final HttpRequest request) {
        String url = null;
        if (request.paramList == null || request.paramList.size() == 0) {
            url = request.url;
        } else {
            StringBuffer strPath = new StringBuffer(request.url);
            strPath.append("?");
            boolean isFirst = true;
            for (Pair<String, String> item : request.paramList) {
                String key = item.first;
                String value = item.second;
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                value = URLEncoder.encode(value);
                if (!isFirst) {
                    strPath.append("&");
                }
                isFirst = false;
                strPath.append(key);
                strPath.append("=");
                strPath.append(value);
            }
            url = strPath.toString();
        }
        return url;
    }

    /**
     * The connection timeout is always DEFAULT_CONNECT_TIMEOUT_MS, whatever timeoutMs is.
     * timeoutMs only sets the socket read timeout, and a non-positive value falls back to the
     * default. Example: timeoutMs 3000 gives 10 s to connect and 3 s between reads.
     */
    private static HttpClient createHttpClient(int timeoutMs) {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECT_TIMEOUT_MS);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs > 0 ? timeoutMs : DEFAULT_CONNECT_TIMEOUT_MS);
        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        return client;
    }

    /**
     * Called on an asyncExecutor thread, not on the caller's thread. The result may be null.
     */
    public interface HttpResultCallback {
        void onGetHttpResponse(HttpResult result);
    }

    /**
     * GET versus POST is decided by which execute method receives the request. Whether a POST
     * sends a body or headers depends on which constructor was used.
     */
    public static class HttpRequest {
        public HttpRequestType requestType;
        public String url;
        public List<Pair<String, String>> paramList;
        public int timeout;
        public String rawPostParam;

        public HttpRequest(HttpRequestType type, String url, String rawParam, int timeout) {
            this.requestType = type;
            this.url = url;
            this.paramList = null;
            this.rawPostParam = rawParam;
            this.timeout = timeout;
        }

        public HttpRequest(HttpRequestType type, String url, List<Pair<String, String>> paramList, int timeout) {
            this.requestType = type;
            this.url = url;
            this.paramList = paramList;
            this.timeout = timeout;
        }

        /**
         * Only checks that the URL is not null or empty. Its syntax is left to the HttpGet or
         * HttpPost constructor.
         */
        public boolean checkValid() {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            return true;
        }

        public enum HttpRequestType {
            Get,
            Post,
        }
    }

    /**
     * responseCode is the raw HTTP status, so a 404 still arrives as a non-null result and callers
     * must check the code themselves. responseParamsList holds the response headers in the order
     * the response lists them.
     */
    public static class HttpResult {
        public List<Pair<String, String>> responseParamsList = new ArrayList<Pair<String, String>>();
        public String response;
        public int responseCode;

        public HttpResult() {

        }
    }
}
