/*
 * Stand-in for a websocket client library shipped shrunk (obfuscated names kept as the callers use
 * them), which is not served: the websocket and its connection observer. The work is handed to
 * OkHttp's WebSocket (see h).
 */
package a.a.a;

import java.net.URI;

public interface g {

    /** connect(uri, observer) */
    void a(URI uri, a_2 observer) throws Exception;

    /** send a text message */
    void a(String payload);

    /** disconnect */
    void a();

    /** Connection observer. */
    interface a_2 {

        /** Why a connection closed. */
        enum a_3 {
            NORMAL,
            CANNOT_CONNECT,
            CONNECTION_LOST,
            PROTOCOL_ERROR,
            INTERNAL_ERROR,
            SERVER_ERROR,
            RECONNECT
        }

        /** onOpen */
        void a();

        /** onClose(code, reason) */
        void a(a_3 code, String reason);

        /** onTextMessage */
        void a(String payload);

        /** onRawTextMessage */
        void a(byte[] payload);

        /** onBinaryMessage */
        void b(byte[] payload);
    }
}
