package com.minonix.video.internal.live.model.p2p;

import com.minonix.video.internal.live.model.MessageBody;

/**
 * Body of a "p2p" message from the server giving a peer's address.
 */
public class P2pPeerBody extends MessageBody {

    private P2pPeer peer;

    /**
     * peer has no setter, so it stays null unless filled reflectively.
     */
    public P2pPeerBody() {
        super("peer");
    }

    public P2pPeer getPeer() {
        return peer;
    }
}
