/*
 * Logs each OkHttp exchange through MLog, with the amount of detail set by the current level:
 * BASIC writes the request line and the response status line with elapsed time, HEADERS adds every
 * header pair and END markers, and BODY also adds text bodies. intercept reads the volatile level
 * once per call, so a concurrent setLevel cannot change the detail partway through one exchange.
 * isText decides whether a body is decoded and charsetOf picks its charset. The response body is
 * logged from a peeked copy, so the caller can still read the original.
 */
package com.minonix.aklpudding.newstructure.http.interceptor;

import com.minonix.aklpudding.util.MLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * OkHttp 请求日志，经 MLog 输出。级别：NONE 不输出；BASIC 请求行和响应行；
 * HEADERS 再加头部；BODY 再加文本正文。
 */
public class PDLogggingInterceptor implements Interceptor {
    private static final String TAG = "PDHttp";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 正文最多输出的字节数
     */
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    /**
     * volatile so a level set on one thread is seen by the OkHttp threads running intercept,
     * without locking.
     */
    private volatile Level level = Level.NONE;

    public PDLogggingInterceptor setLevel(Level level) {
        // null is stored as NONE, so intercept never has to handle a null level.
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Local snapshot; every check below uses this one value even if setLevel runs meanwhile.
        Level level = this.level;
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;

        RequestBody requestBody = request.body();
        StringBuilder req = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (requestBody != null) {
            // contentLength is -1 when the body length is unknown, which prints as "(-1-byte
            // body)".
            req.append(" (").append(requestBody.contentLength()).append("-byte body)");
        }
        MLog.logi(TAG, req.toString());
        if (logHeaders) {
            logHeaders(request.headers());
            if (logBody && requestBody != null && isText(requestBody.contentType())) {
                Buffer buffer = new Buffer();
                // The whole request body is written into an in-memory Buffer; only the response
                // side is capped by MAX_BODY_LOG.
                requestBody.writeTo(buffer);
                // Decodes with the charset declared in the content type, falling back to UTF-8.
                MLog.logi(TAG, buffer.readString(charsetOf(requestBody.contentType())));
            }
            MLog.logi(TAG, "--> END " + request.method());
        }

        long startNs = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and then rethrown unchanged, so callers see the same exception
            // as without the interceptor.
            MLog.loge(TAG, "<-- HTTP FAILED: " + e);
            throw e;
        }
        // Measures only until proceed returns; reading the response body later is not counted.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        MLog.logi(TAG, "<-- " + response.code() + ' ' + response.message() + ' '
                + response.request().url() + " (" + tookMs + "ms)");
        if (logHeaders) {
            logHeaders(response.headers());
            ResponseBody body = response.body();
            if (logBody && body != null && isText(body.contentType())) {
                // peekBody copies at most 64 KiB into a separate body and leaves the real stream
                // unread for the caller; longer text is cut at that byte count.
                ResponseBody peek = response.peekBody(MAX_BODY_LOG);
                MLog.logi(TAG, peek.string());
            }
            MLog.logi(TAG, "<-- END HTTP");
        }
        return response;
    }

    private static void logHeaders(Headers headers) {
        for (int i = 0, count = headers.size(); i < count; i++) {
            MLog.logi(TAG, headers.name(i) + ": " + headers.value(i));
        }
    }

    /**
     * A missing content type counts as text, so such bodies are logged. For example,
     * "application/json; charset=utf-8" has subtype "json" and is logged, while "image/png" is
     * not.
     */
    private static boolean isText(MediaType type) {
        if (type == null) {
            return true;
        }
        String subtype = type.subtype() == null ? "" : type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded");
    }

    private static Charset charsetOf(MediaType type) {
        // MediaType.charset(UTF8) returns the declared charset, or UTF-8 when none is given.
        return type == null ? UTF8 : type.charset(UTF8);
    }
}
