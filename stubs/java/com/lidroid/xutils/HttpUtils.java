/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 发送请求和下载文件，工作在后台线程，回调在主线程。
 */
public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Plain http only: Android's own org.apache.http.conn.ssl classes hide httpclient 4.5's, so its
     * SSLConnectionSocketFactory cannot load (NoSuchFieldError INSTANCE) and the default builder fails.
     */
    private static final CloseableHttpClient CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
            .useSystemProperties()
            .build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发送请求，成功时 result 为响应正文（文本）。
     */
    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = new HttpHandler<T>();
        handler.setFuture(EXECUTOR.submit(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                HttpRequestBase request;
                try {
                    if (method == HttpRequest.HttpMethod.POST) {
                        HttpPost post = new HttpPost(url);
                        if (params != null) {
                            post.setEntity(params.toEntity());
                        }
                        request = post;
                    } else {
                        request = new HttpGet(url);
                    }
                } catch (Exception e) {
                    postFailure(handler, callBack, new HttpException(e));
                    return;
                }
                CloseableHttpResponse response = null;
                try {
                    response = CLIENT.execute(request);
                    int status = response.getStatusLine().getStatusCode();
                    String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (status >= 300) {
                        postFailure(handler, callBack, new HttpException(status, status + " " + response.getStatusLine().getReasonPhrase()));
                    } else {
                        postSuccess(handler, callBack, new ResponseInfo<T>((T) body, status));
                    }
                } catch (IOException e) {
                    postFailure(handler, callBack, new HttpException(e));
                } finally {
                    close(response);
                }
            }
        }));
        return handler;
    }

    /**
     * 下载 url 到 target。autoResume 时已有的部分文件用 Range 续传；autoRename 时按服务器给的
     * 文件名（Content-Disposition）改名到同一目录。
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>();
        handler.setFuture(EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                CloseableHttpResponse response = null;
                try {
                    File file = new File(target);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long existing = autoResume && file.exists() ? file.length() : 0;
                    HttpGet get = new HttpGet(url);
                    if (existing > 0) {
                        get.addHeader("Range", "bytes=" + existing + "-");
                    }
                    response = CLIENT.execute(get);
                    int status = response.getStatusLine().getStatusCode();
                    if (status == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE && existing > 0) {
                        // 已经下载完整
                        postSuccess(handler, callBack, new ResponseInfo<File>(file, status));
                        return;
                    }
                    if (status >= 300) {
                        postFailure(handler, callBack, new HttpException(status, status + " " + response.getStatusLine().getReasonPhrase()));
                        return;
                    }
                    boolean append = status == HttpStatus.SC_PARTIAL_CONTENT;
                    long current = append ? existing : 0;
                    HttpEntity entity = response.getEntity();
                    long length = entity == null ? -1 : entity.getContentLength();
                    long total = length < 0 ? -1 : length + current;
                    if (entity != null) {
                        InputStream in = entity.getContent();
                        OutputStream out = new FileOutputStream(file, append);
                        try {
                            byte[] buffer = new byte[8192];
                            long lastReport = 0;
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                if (handler.isCancelled()) {
                                    return;
                                }
                                out.write(buffer, 0, len);
                                current += len;
                                long now = System.currentTimeMillis();
                                if (now - lastReport >= 300) {
                                    lastReport = now;
                                    postLoading(handler, callBack, total, current);
                                }
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    }
                    postLoading(handler, callBack, total, current);
                    if (autoRename) {
                        String name = fileName(response.getFirstHeader("Content-Disposition"));
                        if (!TextUtils.isEmpty(name)) {
                            File renamed = new File(file.getParentFile(), name);
                            if (file.renameTo(renamed)) {
                                file = renamed;
                            }
                        }
                    }
                    postSuccess(handler, callBack, new ResponseInfo<File>(file, status));
                } catch (Exception e) {
                    postFailure(handler, callBack, new HttpException(e));
                } finally {
                    close(response);
                }
            }
        }));
        return handler;
    }

    private static String fileName(Header header) {
        if (header == null) {
            return null;
        }
        String value = header.getValue();
        int index = value.indexOf("filename=");
        if (index < 0) {
            return null;
        }
        String name = value.substring(index + "filename=".length()).trim();
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.replace("\"", "").trim();
        return new File(name).getName();
    }

    private static void close(CloseableHttpResponse response) {
        if (response != null) {
            try {
                response.close();
            } catch (IOException ignored) {
            }
        }
    }

    private <T> void postLoading(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                                 final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onLoading(total, current, false);
                }
            }
        });
    }

    private <T> void postSuccess(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                                 final ResponseInfo<T> info) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onSuccess(info);
                }
            }
        });
    }

    private <T> void postFailure(final HttpHandler<T> handler, final RequestCallBack<T> callBack,
                                 final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) {
                    callBack.onFailure(error, error.getMessage());
                }
            }
        });
    }
}
