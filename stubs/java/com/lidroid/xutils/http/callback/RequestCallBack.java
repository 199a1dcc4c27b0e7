/*
 * Stand-in for xUtils 2 (com.lidroid:xutils), which is not served: a small working replacement
 * holding only what the app's callers use. HTTP goes through Apache HttpClient/httpmime 4.5,
 * the database through Android SQLite; callbacks arrive on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求的回调，全部在主线程调用。
 */
public abstract class RequestCallBack<T> {

    /**
     * 传输进度（字节）；total 未知时为 -1。
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
