/*
 * Thin wrapper over android.util.Log: each instance carries one prefixed tag, and each level
 * method forwards to the matching Log call.
 */
package com.minonix.video.util;

import android.util.Log;

/**
 * Tagged logger of the video SDK, writing to the Android log.
 */
public class Logger {

    private static final String PREFIX = "Video-";

    private final String tag;

    private Logger(String tag) {
        // getLogger("Call") logs under the tag "Video-Call".
        this.tag = PREFIX + tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void v(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void i(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
