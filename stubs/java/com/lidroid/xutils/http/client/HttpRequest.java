/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http.client;

/**
 * 请求方法。
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Only GET and POST here; xUtils also has PUT, DELETE and others.
     */
    public enum HttpMethod {
        GET,
        POST
    }
}
