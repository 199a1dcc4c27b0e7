/*
 * Reports numbered lifecycle states, running from 0 for init to 4 for error.
 */
package com.minonix.video.internal.callback;

public interface StateListener {
    int STATE_INIT = 0;
    int STATE_READY = 1;
    int STATE_RUNNING = 2;
    int STATE_STOPPED = 3;
    int STATE_ERROR = 4;

    void onStateChanged(int state);
}
