/*
 * Stateless helpers for a call. They feed a peer's advertised addresses and the device's own Wi-Fi
 * address into the live client, and they forward a chosen connection type to both the session and
 * the call report. Callers pass every collaborator in, so the class itself holds no state.
 */
package com.minonix.video.internal.live.call;

import android.content.Context;
import android.text.TextUtils;

import com.minonix.live.player.LiveClient;
import com.minonix.video.internal.live.model.p2p.P2pPeer;
import com.minonix.video.internal.report.CallReport;
import com.minonix.video.internal.session.LiveSession;
import com.minonix.video.internal.util.NetworkUtils;

public class CallNetworkHelper {


    /**
     * apply peer address
     */
    public void applyRemoteAddresses(LiveClient client, Object obj) {
        // Anything other than a P2pPeer, including null, is ignored without error, as is a null
        // client.
        if (null != obj) {
            if (obj instanceof P2pPeer) {
                P2pPeer peer = (P2pPeer) obj;
                if (null != client) {
                    // A peer can register two addresses: its nickname paired with its port, and
                    // its IP paired with its level. Each is added only when its text is non-empty,
                    // so either, both or neither may be registered.
                    if (!TextUtils.isEmpty(peer.getNickname())) {
                        client.addRemoteAddress(
                                peer.getId(), peer.getNickname(), peer.getPort()
                        );
                    }

                    if (!TextUtils.isEmpty(peer.getIp())) {
                        client.addRemoteAddress(
                                peer.getId(), peer.getIp(), peer.getLevel()
                        );
                    }
                }
            }
        }
    }

    /**
     * apply local address
     */
    public void applyLocalAddress(LiveClient client, Context context) {
        // Only a Wi-Fi connection yields a local address; on other networks, or with a null
        // client, nothing is set.
        if (null != client && NetworkUtils.isWifiConnected(context)) {
            String ip = NetworkUtils.getLocalIpAddress(context);
            if (!TextUtils.isEmpty(ip)) {
                // The fixed port 6006 is the same value LoginBody reports as its local port.
                client.setLocalAddress(ip, 6006);
            }
        }
    }


    /**
     * dispatch call event
     */
    public void dispatchCallEvent(LiveSession session, CallReport report, CallReport.ConnType type, long callId) {
        // A null type skips both the event and the report. Otherwise session and report must be
        // non-null.
        if (null != type) {
            session.sendEvent(type, callId);
            report.putConnType(callId, type);
        }
    }

}
