/*
 * Starts AsyncTasks so that, on Honeycomb and later, they run on the shared thread pool instead of
 * the default executor.
 */
package com.minonix.aklpudding.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.minonix.aklpudding.task.CommonTask;

public class TaskUtils{
    @SuppressLint("NewApi")
    public static <P, T extends AsyncTask<P, ?, ?>> void execute1(T task, P... args) {
        // From Honeycomb on, plain execute runs tasks one at a time, so this branch lets them run
        // in parallel.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }

    @SuppressLint("NewApi")
    public static <P, T extends CommonTask> void execute(T task, P... args) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        } else {
            task.execute(args);
        }
    }
}
