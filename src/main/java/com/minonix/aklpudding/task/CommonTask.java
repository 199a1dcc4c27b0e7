/*
 * Runs the subclass's work on a background thread and reports to the listener on the main thread.
 * onPreExecute comes before the work. Afterwards comes onSucceed with object when doInBackground
 * returned true, otherwise onFailed with excption, or onCancelled instead if the task was
 * cancelled. A null listener means no callbacks.
 */
package com.minonix.aklpudding.task;

import android.os.AsyncTask;

/**
 * 后台任务基类：子类在 doInBackground 中做事，成功时把结果放在 object 并返回 true，
 * 失败时把异常放在 excption 并返回 false；结果在主线程交给 OnTaskExecuteListener。
 */
public abstract class CommonTask extends AsyncTask<Object, Object, Boolean> {

    protected OnTaskExecuteListener mListener;
    /**
     * 成功时的结果
     */
    protected Object object;
    /**
     * 失败时的异常
     */
    protected Exception excption;

    public CommonTask(OnTaskExecuteListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mListener != null) {
            mListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (mListener == null) {
            return;
        }
        // A null result counts as failure, so onFailed gets whatever excption holds, which may be
        // null.
        if (result != null && result) {
            mListener.onSucceed(object);
        } else {
            mListener.onFailed(excption);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mListener != null) {
            mListener.onCancelled();
        }
    }
}
