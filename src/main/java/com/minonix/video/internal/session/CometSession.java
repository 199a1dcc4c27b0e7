/*
 * Keeps one signalling connection per userId and url. It owns a CometClient over a
 * WebSocketTransport, sends a login when the transport opens, and tracks three flags: opened
 * (transport up), connected (login accepted) and closed (shut down for good). A SignalParser turns
 * incoming text into optional replies and is given this session for onStatus, onFlags and onEvent.
 * Main-looper Handler timers drive login retries, a 60 s heartbeat with a 15 s reply timeout, and
 * reconnects with a growing delay. A connectivity receiver, registered after a close or error,
 * also triggers reconnects. sendMessage succeeds only while connected; other messages can be
 * queued or held as pending.
 */
package com.minonix.video.internal.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.minonix.video.internal.callback.StatusListener;
import com.minonix.video.internal.comet.CometClient;
import com.minonix.video.internal.comet.CometListener;
import com.minonix.video.internal.comet.WebSocketTransport;
import com.minonix.video.internal.model.CometEventListener;
import com.minonix.video.internal.model.SignalParser;
import com.minonix.video.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 处理连接
 */
public class CometSession implements CometEventListener {

    /**
     * Registry of live sessions keyed userId + ":" + url. All access synchronizes on the map
     * itself.
     */
    private static final HashMap<String, CometSession> sessions = new HashMap<String, CometSession>();

    private Logger logger = Logger.getLogger("Console");
    private Context context = null;
    private volatile CometClient client = null;
    private String url;
    /**
     * Message resent after every queue flush and when a flags reply reports success with a false
     * value. It is set only through setPendingMessage.
     */
    private String pendingMessage;
    private StatusListener eventListener = null;

    private AtomicBoolean closed = new AtomicBoolean(false);
    private AtomicBoolean connected = new AtomicBoolean(false);
    private AtomicBoolean opened = new AtomicBoolean(false);

    private List<String> queuedMessages = new ArrayList<String>();
    private SignalParser model = null;
    private String userId;
    /**
     * Every timer task runs on the main thread. Each schedule or cancel synchronizes on its own
     * runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reconnect back-off base, reset to 5 s whenever the transport opens.
     */
    private int heartbeatInterval = 5000;
    private boolean networkConnected = false;
    private boolean receiverRegistered = false;

    private int heartbeatTimeoutCount = 0;

    public CometListener clientListener = new CometListener() {

        @Override
        public void onMessage(String message) {
            onRawMessage(message);
        }

        // The transport is up but not logged in. Any pending reconnect is cancelled, login is sent
        // at once, the back-off resets and state 0 is reported. connected stays false until
        // onStatus reports success.
        @Override
        public void onOpen() {
            logger.d("onOpened");
            opened.set(true);
            cancelReconnect();
            scheduleLogin(0);
            heartbeatInterval = 5 * 1000;
            dispatchState(0, 0, "");
        }

        // Clearing both flags makes the next heartbeat tick schedule a reconnect instead of
        // sending a heartbeat. State 1 is reported, and the network receiver is registered if it
        // is not already.
        @Override
        public void onClose() {
            logger.d("onClose");
            opened.set(false);
            connected.set(false);
            registerNetworkReceiver();
            dispatchState(1, 0, "");
        }

        @Override
        public void onError() {
            logger.d("onError");
            opened.set(false);
            connected.set(false);
            registerNetworkReceiver();
            dispatchState(1, 0, "");
        }
    };

    CometSession(Context context, SignalParser parser) {
        this.context = context.getApplicationContext();
        client = new CometClient(this.context, new WebSocketTransport(), clientListener);
        model = parser;
    }

    private void bindUrl(String url, String userId) {
        logger.d("bind url : " + url + ", userId = " + userId);
        this.url = url;
        this.userId = userId;
        client.connect(this.url);
        scheduleHeartBeat(60 * 1000);
    }

    /**
     * Requires a non-empty url and userId. An existing session with the same key is removed under
     * the lock and shut down outside it. The new session is then connected, registered with the
     * parser and stored, so the map holds at most one session per key.
     */
    public static CometSession create(Context context, String url, String userId, SignalParser parser,
            StatusListener listener) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("url and userid can not be null.");
        }

        CometSession result = null;
        String key = userId + ":" + url;

        synchronized (sessions) {
            result = sessions.get(key);

            if (null != result) {
                sessions.remove(key);
            }
        }

        if (null != result) {
            result.shutdown();
        }

        result = new CometSession(context, parser);
        result.setEventListener(listener);
        result.bindUrl(url, userId);
        parser.setCometEvent(result);

        synchronized (sessions) {
            sessions.put(key, result);
        }

        return result;
    }

    /**
     * Drops this session's registry entry, then shuts down. Calling it again does nothing more,
     * because shutdown runs only once.
     */
    public void release() {
        synchronized (sessions) {
            String key = userId + ":" + url;
            if (sessions.containsKey(key)) {
                sessions.remove(key);
            }
        }
        shutdown();
    }

    private void shutdown() {
        // compareAndSet lets only the first call tear down: it disconnects, cancels all four
        // timers, empties the queue and unregisters the receiver. After this, the send and
        // schedule methods that check closed do nothing.
        if (closed.compareAndSet(false, true)) {
            client.disconnect();
            cancelHeartBeat();
            cancelLoginTask();
            cancelReconnect();
            cancelHeartBeatTimeout();
            clearQueue();

            if (receiverRegistered) {
                context.unregisterReceiver(networkReceiver);
            }
        }
    }

    private void registerNetworkReceiver() {
        if (!receiverRegistered) {
            // Reset so that the first connected broadcast after registration counts as a change
            // and schedules a reconnect.
            networkConnected = false;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    @Override
    public void onStatus(boolean success, String reason) {
        connected.set(success);

        if (success) {
            cancelLoginTask();
            flushQueue();
        }

        dispatchState(success ? 2 : 4, 0, reason);
    }

    @Override
    public void onFlags(boolean success, boolean value) {
        logger.d("onHeatBeatAck online : " + success + ", open : " + value);
        cancelHeartBeatTimeout();
        cancelLoginTask();
        if (!success) {
            connected.set(false);
            scheduleLogin(200);
            dispatchState(4, 0, "");
        } else {
            connected.set(true);
            if (!value && pendingMessage != null) {
                this.sendMessage(pendingMessage);
            }
        }
    }

    @Override
    public void onEvent(int event, Object data, Object data1, Object data2) {
        if (null != eventListener) {
            eventListener.onData(event, data, data1, data2);
        }
    }

    public void setEventListener(StatusListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Checks only closed and not connected, so heartbeats go out before login is accepted.
     */
    private void sendRaw(String message) {
        if (!closed.get() && !TextUtils.isEmpty(message)) {
            client.send(message);
        }
    }

    /**
     * Empties the queue so only this message is attempted; it is still not sent if the session is
     * not connected.
     */
    void resetAndSend(String message) {
        clearQueue();
        sendMessage(message);
    }

    /**
     * Stored even when not connected, so a later flush or flags reply sends it; when connected it
     * also goes out at once.
     */
    void setPendingMessage(String msg) {
        if (closed.get() || TextUtils.isEmpty(msg)) {
            return;
        }
        pendingMessage = msg;
        if (connected.get()) {
            client.send(pendingMessage);
        }
    }

    /**
     * Returns false and sends nothing when closed, when the message is empty, or before login.
     * Callers use false to decide whether to queue.
     */
    protected boolean sendMessage(String message) {
        if (closed.get() || TextUtils.isEmpty(message)) {
            logger.d("failed to sendMessage " + message);
            return false;
        }

        if (connected.get()) {
            client.send(message);
        } else {
            logger.d("login failed");
            return false;
        }
        return true;
    }

    protected void queueMessage(String message) {
        if (closed.get() || TextUtils.isEmpty(message)) {
            return;
        }

        synchronized (queuedMessages) {
            queuedMessages.add(message);
        }

        // If already logged in, the queue goes out now instead of waiting for the next successful
        // login status.
        if (connected.get()) {
            flushQueue();
        }
    }

    protected void clearQueue() {
        synchronized (queuedMessages) {
            queuedMessages.clear();
        }
    }

    private void flushQueue() {
        if (closed.get()) {
            return;
        }
        synchronized (queuedMessages) {
            // Each queued message goes through sendMessage, and the list is cleared afterwards
            // whatever the results, so no entry stays for a later flush.
            for (String message : queuedMessages) {
                sendMessage(message);
            }
            queuedMessages.clear();
        }
        if (!TextUtils.isEmpty(pendingMessage)) {
            sendMessage(pendingMessage);
        }
    }

    private void onRawMessage(String message) {

        String result = model.parse(message);

        if (!TextUtils.isEmpty(result)) {
            sendMessage(result);
        }
    }

    private void dispatchState(int state, int event, String reason) {
        if (null != eventListener) {
            eventListener.onStatus(state, event, reason);
        }
    }

    /**
     * Login goes straight to the client because sendMessage refuses until connected, and only a
     * successful login status sets connected.
     */
    private final Runnable loginTask = new Runnable() {
        @Override
        public void run() {
            client.send(model.getModelBuilder().buildLogin());
        }
    };

    private void cancelLoginTask() {
        synchronized (loginTask) {
            handler.removeCallbacks(loginTask);
        }
    }

    private void scheduleLogin(int delay) {
        if (closed.get()) {
            return;
        }

        synchronized (loginTask) {
            handler.removeCallbacks(loginTask);
            handler.postDelayed(loginTask, delay);
        }
    }

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            logger.d("HeartBeat Closed:" + closed.get() + "; Success:" + connected.get());
            if (!closed.get()) {
                // With the transport up, it sends a heartbeat and arms the 15 s timeout. With the
                // transport down, it doubles the back-off, capped at 60 s, and reconnects after
                // it: 5 s becomes 10, 20, 40, then 60 on successive ticks. Either way, the next
                // tick is 60 s away.
                if (opened.get()) {
                    sendRaw(model.getModelBuilder().buildHeartbeat());
                    scheduleHeartBeatTimeout();
                } else {
                    heartbeatInterval = heartbeatInterval + (heartbeatInterval);
                    heartbeatInterval = Math.min(heartbeatInterval, 60 * 1000);
                    scheduleReconnect(heartbeatInterval);
                }
                scheduleHeartBeat(60 * 1000);
            }
        }
    };

    private void cancelHeartBeat() {
        synchronized (heartbeatTask) {
            handler.removeCallbacks(heartbeatTask);
        }
    }

    private void scheduleHeartBeat(int delay) {
        logger.d("postHeartBeat closed:" + closed);
        if (!closed.get()) {
            synchronized (heartbeatTask) {
                handler.removeCallbacks(heartbeatTask);
                handler.postDelayed(heartbeatTask, delay);
            }
        }
    }

    private final Runnable heartbeatTimeoutTask = new Runnable() {
        @Override
        public void run() {
            logger.d("HeatBeat Timeout");

            // Post-increment means the first three timeouts retry the heartbeat at once. The
            // fourth (counter 3 > 2) zeroes the counter, clears both flags and reconnects
            // immediately. The counter is reset only here.
            if (heartbeatTimeoutCount++ > 2) {
                heartbeatTimeoutCount = 0;
                connected.set(false);
                opened.set(false);
                scheduleReconnect(0);
            } else {
                scheduleHeartBeat(0);
            }
        }
    };

    private void cancelHeartBeatTimeout() {
        synchronized (heartbeatTimeoutTask) {
            handler.removeCallbacks(heartbeatTimeoutTask);
        }
    }

    private void scheduleHeartBeatTimeout() {
        if (!closed.get()) {
            synchronized (heartbeatTimeoutTask) {
                handler.removeCallbacks(heartbeatTimeoutTask);
                handler.postDelayed(heartbeatTimeoutTask, 15 * 1000);
            }
        }
    }

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            logger.d("ReConnect");

            // Checked again at run time because the transport may have opened, or the session
            // closed, since scheduling.
            if (!closed.get() && !opened.get()) {
                client.start();
            }
        }
    };

    private void scheduleReconnect(int delay) {
        // Does nothing while closed or while the transport counts as open; a new schedule replaces
        // any pending one.
        if (closed.get() || opened.get()) {
            return;
        }

        synchronized (reconnectTask) {
            handler.removeCallbacks(reconnectTask);
            handler.postDelayed(reconnectTask, delay);
        }
    }

    private void cancelReconnect() {
        synchronized (reconnectTask) {
            handler.removeCallbacks(reconnectTask);
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                logger.d("BroadcastReceiver " + action);
                if (Intent.ACTION_TIME_CHANGED.equals(action)) {
                    scheduleReconnect(2000);
                } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    boolean isConnected;

                    if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                        isConnected = false;
                    } else {
                        NetworkInfo info = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                        isConnected = info.isConnected();
                    }

                    if (isConnected && networkConnected) {
                        logger.d("ignore connection change");
                    }

                    // Only a change from disconnected to connected schedules a reconnect in 2 s;
                    // repeated connected broadcasts are just logged.
                    if (isConnected && !networkConnected) {
                        scheduleReconnect(2000);
                    }
                    networkConnected = isConnected;
                }
            }
        }
    };
}
