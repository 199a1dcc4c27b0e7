/*
 * A "p2p" user message whose body may carry a peer, so callers test for one before reading it.
 */
package com.minonix.video.internal.live.model.p2p;

import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

public class P2pMessage extends UserMessage {

    public P2pMessage() {
        super();
        setType("p2p");
    }

    public P2pMessage(String from, String to, MessageBody body) {
        super("p2p", from, to, body);
    }

    public boolean isPeerMessage() {
        return getBody() instanceof P2pPeerBody;
    }

    /**
     * Yields null unless the body is a P2pPeerBody; a non-null result always comes from that
     * body's getPeer.
     */
    public P2pPeer getPeer() {
        return isPeerMessage() ? ((P2pPeerBody) getBody()).getPeer() : null;
    }

    @Override
    public void deal(MessageHandler handler) {
        // Passing this with static type P2pMessage selects the handler's P2pMessage overload at
        // compile time.
        handler.dealMessage(this);
    }
}
