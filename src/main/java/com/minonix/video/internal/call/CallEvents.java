/*
 * Defines the events a call's peer state reacts to: each event method returns the state that
 * should be current afterward, and isActive reports whether call setup is in progress.
 */
package com.minonix.video.internal.call;

import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoPeer;

import org.webrtc.IceCandidate;

public interface CallEvents
{
    PeerState onAddress(VideoAddress address);
    PeerState onLocalPeer(VideoPeer peer);
    PeerState onLocalCandidate(IceCandidate candidate);
    PeerState onRemotePeer(VideoPeer peer);
    PeerState onRemoteCandidate(IceCandidate candidate);
    boolean isActive();
    PeerState reset();
}
