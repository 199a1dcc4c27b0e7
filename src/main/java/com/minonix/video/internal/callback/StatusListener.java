/*
 * Delivers status and data callbacks tagged by event; the single-bit event codes 1, 2 and 4 can be
 * OR-ed into one mask.
 */
package com.minonix.video.internal.callback;

public interface StatusListener {
    int EVENT_NONE = 0;
    int EVENT_BIT_0 = 1;
    int EVENT_BIT_1 = 2;
    int EVENT_BIT_2 = 4;

    void onStatus(int event, int status, String message);

    void onData(int event, Object arg1, Object arg2, Object arg3);
}
