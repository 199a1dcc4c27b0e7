/*
 * Implements CometTransport on an h socket. connect replaces any earlier socket with a new one
 * bound to an inner WebSocketListener, and that listener forwards text and open/close callbacks to
 * whichever CometListener is currently set. Because close clears the listener, callers must call
 * setListener again before the next connect to receive events.
 */
package com.minonix.video.internal.comet;

import a.a.a.g;
import a.a.a.h;

import com.minonix.video.util.Logger;

import java.net.URI;

public class WebSocketTransport implements CometTransport {

    private Logger logger = Logger.getLogger("WebSocket");
    private h socket;
    private String url;
    private volatile CometListener listener;
    private WebSocketListener socketListener;

    @Override
    public void connect(String url) {
        try {
            // A socket left from an earlier connect gets the same a() call that close makes before
            // it is replaced.
            if (null != socket) {
                socket.a();
            }

            socket = new h();
            this.url = url;
            socketListener = new WebSocketListener();
            // Any failure here, such as a malformed URI, is printed and passed to the listener as onClose().
            socket.a(new URI(this.url), socketListener);
            logger.d("websocket + " + this.url);
        } catch (Exception e) {
            e.printStackTrace();
            // The volatile field is read once, so the null check and the call use the same
            // listener.
            CometListener current = listener;
            if (null != current) {
                current.onClose();
            }
        }
    }

    @Override
    public void setListener(CometListener listener) {
        this.listener = listener;
    }


    @Override
    public void send(String message) {
        logger.d("send Message " + message);
        if (null != socket) {
            socket.a(message);
        }
    }

    @Override
    public void close() {
        try {
            socket.a();
            // Nulling the listener mutes later callbacks from the old socket's listener. If a()
            // throws, both fields keep their values.
            socket = null;
            listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class WebSocketListener implements g.a_2 {

        private WebSocketListener() {
        }

        @Override
        public void a() {
            logger.d("onOpen ");
            if (null != listener) {
                listener.onOpen();
            }
        }

        @Override
        public void a(g.a_2.a_3 code, String reason) {
            if (null != listener) {
                listener.onClose();
            }
        }

        @Override
        public void a(String payload) {
            if (null != listener) {
                listener.onMessage(payload);
            }
        }

        @Override
        public void a(byte[] payload) {
        }

        @Override
        public void b(byte[] payload) {
        }
    }
}
