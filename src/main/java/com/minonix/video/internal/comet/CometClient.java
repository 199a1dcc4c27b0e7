/*
 * Wraps a CometTransport so that every transport call (connect, send, close) and every callback to
 * the caller's CometListener is handed to one SerialExecutor instead of running on the caller's
 * thread. The constructor installs the inner listener on the transport. Transport events enter
 * through that listener and are re-posted to the delegate. connect stores the url, and start later
 * reuses it for a fresh connect, so start does nothing until connect has been called once with a
 * non-empty url.
 */
package com.minonix.video.internal.comet;

import android.content.Context;
import android.text.TextUtils;

import com.minonix.video.internal.util.SerialExecutor;
import com.minonix.video.util.Logger;

import junit.framework.Assert;

public class CometClient {

    private Logger logger = Logger.getLogger("Comet");

    private String url = null;
    /**
     * Caller's listener. It is volatile and null-checked in each callback, so events that arrive
     * with no delegate are only logged.
     */
    private volatile CometListener delegate;
    private CometTransport transport;
    private SerialExecutor executor;

    public CometClient(Context context, CometTransport transport, CometListener listener) {
        this.transport = transport;
        delegate = listener;

        Assert.assertNotNull("Delegate can not be null.", this.transport);

        transport.setListener(this.listener);
        executor = new SerialExecutor(CometClient.class.getSimpleName());
    }

    /**
     * Inner listener given to the transport. Each callback is re-posted as a task on the same
     * executor that runs connect, send and close, rather than calling the delegate on the thread
     * that reported it.
     */
    public CometListener listener = new CometListener() {

        @Override
        public void onMessage(final String message) {
            executor.execute(new Runnable() {
                public void run() {
                    logger.d("onMessage " + message);
                    if (delegate != null) {
                        delegate.onMessage(message);
                    }
                }
            });
        }

        @Override
        public void onOpen() {
            executor.execute(new Runnable() {
                public void run() {
                    logger.d("onOpen ");
                    if (delegate != null) {
                        delegate.onOpen();
                    }
                    logger.d("send message");
                }
            });
        }

        @Override
        public void onClose() {
            executor.execute(new Runnable() {
                public void run() {
                    logger.d("onClose");
                    if (delegate != null) {
                        delegate.onClose();
                    }
                }
            });
        }

        @Override
        public void onError() {
            executor.execute(new Runnable() {
                public void run() {
                    logger.d("onError");
                    if (delegate != null) {
                        delegate.onError();
                    }
                }
            });
        }
    };

    public void connect(final String url) {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Comet can't connect to a empty url.");
        }

        // Kept for scheduleConnect, which start uses to connect again to the same address.
        this.url = url;
        logger.d("connect " + this.url);

        executor.execute(new Runnable() {
            public void run() {
                logger.d("connect");
                // The listener is set again before each connect because WebSocketTransport.close
                // clears its listener; without this, a connect after disconnect would deliver no
                // events.
                transport.setListener(listener);
                transport.connect(url);
            }
        });
    }

    public void send(final String message) {
        logger.d("sendMessage " + message);
        executor.execute(new Runnable() {
            public void run() {
                logger.d("do send message.");
                transport.send(message);
            }
        });
    }

    public void disconnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                transport.close();
            }
        });
    }

    /**
     * Returns without scheduling when connect has never stored a url. The delay goes to the
     * executor's schedule call, and start passes 0.
     */
    private void scheduleConnect(int delay) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        executor.schedule(new Runnable() {

            @Override
            public void run() {
                transport.setListener(listener);
                transport.connect(url);
            }
        }, delay);
    }


    public void start() {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    scheduleConnect(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
