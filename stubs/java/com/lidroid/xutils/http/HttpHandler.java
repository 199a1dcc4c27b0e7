/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

/**
 * 一个进行中的请求；cancel() 后不再回调。
 */
public class HttpHandler<T> {

    private volatile boolean cancelled;

    private volatile Future<?> future;

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    /**
     * cancel() makes no further callback here, unlike xUtils, which calls onCancelled.
     */
    public void cancel() {
        cancelled = true;
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
