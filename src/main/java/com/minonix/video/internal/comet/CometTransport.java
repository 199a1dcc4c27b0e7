/*
 * Connection operations a CometClient drives; setListener chooses where events go.
 */
package com.minonix.video.internal.comet;

public interface CometTransport {

    void connect(String url);

    void setListener(CometListener listener);

    void send(String message);

    void close();
}
