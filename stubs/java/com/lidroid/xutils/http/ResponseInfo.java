/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http;

/**
 * 请求成功的结果：下载为文件，其他请求为响应正文。
 */
public final class ResponseInfo<T> {

    public final T result;

    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
