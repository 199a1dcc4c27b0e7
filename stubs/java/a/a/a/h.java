/*
 * Stand-in for a websocket client library shipped shrunk (obfuscated names kept as the callers use
 * them), which is not served: the websocket connection. It is carried by OkHttp's WebSocket
 * (okhttp3, on the class path).
 */
package a.a.a;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class h implements g {

    private static OkHttpClient sharedClient;

    private WebSocket webSocket;

    public h() {
    }

    private static synchronized OkHttpClient client() {
        if (sharedClient == null) {
            sharedClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sharedClient;
    }

    /**
     * Opens the connection; the observer hears open, text, binary and close.
     */
    @Override
    public synchronized void a(URI uri, g.a_2 observer) throws Exception {
        if (uri == null || observer == null) {
            throw new IllegalArgumentException("uri and observer are required");
        }
        String scheme = uri.getScheme();
        if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
            throw new IllegalArgumentException("unsupported scheme: " + scheme);
        }
        if (webSocket != null) {
            webSocket.cancel();
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        webSocket = client().newWebSocket(request, new Listener(observer));
    }

    @Override
    public synchronized void a(String payload) {
        if (webSocket != null) {
            webSocket.send(payload);
        }
    }

    @Override
    public synchronized void a() {
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
    }

    private class Listener extends WebSocketListener {

        private final g.a_2 target;
        private boolean closed = false;
        private volatile boolean opened = false;

        Listener(g.a_2 target) {
            this.target = target;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            opened = true;
            target.a();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            target.a(text);
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            target.b(bytes.toByteArray());
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            notifyClosed(code == 1000 ? g.a_2.a_3.NORMAL : g.a_2.a_3.CONNECTION_LOST, reason);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            notifyClosed(opened ? g.a_2.a_3.CONNECTION_LOST : g.a_2.a_3.CANNOT_CONNECT,
                    String.valueOf(t.getMessage()));
        }

        private synchronized void notifyClosed(g.a_2.a_3 code, String reason) {
            if (!closed) {
                closed = true;
                target.a(code, reason);
            }
        }
    }
}
