/*
 * Common controls each session type offers: route status events to a listener and release the
 * connection.
 */
package com.minonix.video.internal.session;

import com.minonix.video.internal.callback.StatusListener;

/**
 * 会话控制的公共抽象
 */
public interface SessionControl {

    void setEventListener(StatusListener eventListener);

    void close();
}
