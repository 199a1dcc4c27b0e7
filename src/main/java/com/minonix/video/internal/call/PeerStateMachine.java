/*
 * Holds the current PeerState and the call timeout. Each CallEvents method forwards the event to
 * the current state and stores whatever state it returns; until initialize sets Initial, the state
 * is null and every event is ignored and returns null. The transition methods replace the state
 * directly and are also called by Preparing's fetch task; since every PeerState constructor
 * cancels the timeout, Handshake and Connecting call startTimeout to re-arm it.
 */
package com.minonix.video.internal.call;

import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoPeer;

import org.webrtc.IceCandidate;

public class PeerStateMachine implements CallEvents
{
    private PeerState state = null;
    private CallContext context = null;
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Reports failure code 7 to the context; the timeout itself does not change the state.
            context.onFailure(7,
                    "video call timeout.");
        }
    };

    public PeerStateMachine(CallContext context)
    {
        this.context = context;
    }

    /**
     * Package-private so Preparing's fetch task can check whether it is still current.
     */
    PeerState getState()
    {
        return state;
    }

    @Override
    public PeerState onAddress(VideoAddress address)
    {
        if (state != null)
            state = state.onAddress(address);
        return state;
    }

    @Override
    public boolean isActive()
    {
        return (state == null) ? false : state.isActive();
    }

    public boolean isInitial()
    {
        return (state instanceof PeerState.Initial);
    }

    @Override
    public PeerState reset()
    {
        if (state != null)
            state = state.reset();
        return state;
    }

    @Override
    public PeerState onLocalPeer(VideoPeer peer)
    {
        if (state != null)
            state = state.onLocalPeer(peer);
        return state;
    }

    @Override
    public PeerState onRemotePeer(VideoPeer peer)
    {
        if (state != null)
            state = state.onRemotePeer(peer);
        return state;
    }

    @Override
    public PeerState onLocalCandidate(IceCandidate candidate)
    {
        if (state != null)
            state = state.onLocalCandidate(candidate);
        return state;
    }

    @Override
    public PeerState onRemoteCandidate(IceCandidate candidate)
    {
        if (state != null)
            state = state.onRemoteCandidate(candidate);
        return state;
    }


    // State transitions.
    public void standby()
    {
        state = new PeerState.Standby(context, state);
    }

    public void handshake(VideoPeer peer, boolean initiator)
    {
        state = new PeerState.Handshake(context, state, peer, initiator);
    }

    public void initialize()
    {
        state = new PeerState.Initial(context);
    }

    public void connected()
    {
        state = new PeerState.Connected(context, state);
    }

    public void connecting()
    {
        state = new PeerState.Connecting(context, state);
    }

    public void fail(int code, String message)
    {
        // The Failed state is built, which raises onError, and becomes the current state; code and
        // message are not used.
        state = new PeerState.Failed(context, state);
    }

    public void startTimeout()
    {
        // Locking on the task keeps a concurrent cancel from slipping between this cancel and the
        // schedule.
        synchronized (timeoutTask)
        {
            // Cancelling first keeps at most one timeout pending; each call restarts the full
            // 30000 ms.
            context.scheduler.cancel(timeoutTask);
            context.scheduler.schedule(timeoutTask, 30000);
        }
    }

    public void cancelTimeout()
    {
        synchronized (timeoutTask)
        {
            context.scheduler.cancel(timeoutTask);
        }
    }
}
