/*
 * Declares how a video component is driven: start, stop, release, state changes, surface views
 * attached by id, and call sessions added, removed or failed.
 */
package com.minonix.video.internal.callback;

import android.view.SurfaceView;

import com.minonix.video.internal.session2.CallSession;

public interface VideoController {
    void start();

    void setState(int state);

    void attachView(long id, SurfaceView view);

    void addSession(CallSession session);

    void notifyError(CallSession session, int code, String message);

    void detachView(long id, SurfaceView view);

    void removeSession(CallSession session);

    void stop();

    void release();
}
