/*
 * Message body of type "report_p2p" carrying a connection kind and a client id, both fixed when
 * constructed.
 */
package com.minonix.video.internal.live.model.p2p;

import com.minonix.video.internal.live.model.MessageBody;

public class P2pConnBoby extends MessageBody {

    private String connType;

    private long clientId;

    public P2pConnBoby(String connType, long clientId) {
        super("report_p2p");
        this.connType = connType;
        this.clientId = clientId;
    }
}
