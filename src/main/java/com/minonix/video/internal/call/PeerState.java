/*
 * Runs call setup as a chain of state objects: each event returns either the same state or a newly
 * built successor, and building a successor is what carries out that transition's side effects.
 * Every constructor first cancels the shared call timeout and, when leaving Preparing, its TURN
 * fetch; Handshake and Connecting then re-arm the timeout. The usual path is Initial, then
 * Preparing on an address, then Standby or Handshake once ICE servers arrive; Connecting,
 * Connected and Failed are entered only through PeerStateMachine's transition methods, and reset
 * leads to Idle. Remote candidates that arrive before a peer is set are buffered and handed
 * forward to Handshake, and local candidates gathered during Handshake are held until Connecting.
 */
package com.minonix.video.internal.call;

import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoPeer;
import com.minonix.video.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

/**
 * Default behaviour for every state: all events are ignored by returning this, isActive is false
 * and reset moves to Idle.
 */
public class PeerState implements CallEvents
{
    public static Logger log = Logger.getLogger("PeerState");
    protected CallContext context;

    /**
     * Runs before every subclass constructor, so every transition stops the pending timeout;
     * previous is null for Initial, and the instanceof test is then false.
     */
    public PeerState(CallContext context, PeerState previous)
    {
        this.context = context;
        this.context.stateMachine.cancelTimeout();
        // Leaving Preparing stops its pending TURN fetch or retry.
        if (previous instanceof Preparing)
            ((Preparing) previous).cancelFetch();
    }

    @Override
    public PeerState onAddress(VideoAddress address)
    {
        return this;
    }

    @Override
    public PeerState reset()
    {
        // Building Idle calls context.onIdle, so a reset from any other state notifies the
        // context.
        return new Idle(context, this);
    }

    @Override
    public PeerState onLocalPeer(VideoPeer peer)
    {
        return this;
    }

    @Override
    public PeerState onRemotePeer(VideoPeer peer)
    {
        return this;
    }

    @Override
    public PeerState onLocalCandidate(IceCandidate candidate)
    {
        return this;
    }

    @Override
    public PeerState onRemoteCandidate(IceCandidate candidate)
    {
        return this;
    }

    @Override
    public boolean isActive()
    {
        return false;
    }

    /**
     * No event leads out of Idle; its reset returns itself, so onIdle is not raised a second time.
     */
    public static class Idle extends PeerState
    {
        public Idle(CallContext context, PeerState previous)
        {
            super(context, previous);
            this.context.onIdle();
        }

        @Override
        public PeerState reset()
        {
            return this;
        }

        @Override
        public PeerState onAddress(VideoAddress address)
        {
            return this;
        }

        @Override
        public PeerState onLocalPeer(VideoPeer peer)
        {
            return this;
        }

        @Override
        public PeerState onRemotePeer(VideoPeer peer)
        {
            return this;
        }

        @Override
        public PeerState onLocalCandidate(IceCandidate candidate)
        {
            return this;
        }

        @Override
        public PeerState onRemoteCandidate(IceCandidate candidate)
        {
            return this;
        }
    }

    /**
     * Entered only through PeerStateMachine.fail; later events are ignored and reset still reaches
     * Idle.
     */
    public static class Failed extends PeerState
    {
        public Failed(CallContext context, PeerState previous)
        {
            super(context, previous);
            log.d("Error");
            this.context.onError();
        }
    }

    /**
     * Does not re-arm the timeout, so once connected no call timeout is pending.
     */
    public static class Connected extends PeerState
    {
        public Connected(CallContext context, PeerState previous)
        {
            super(context, previous);
            log.d("Connected");
        }

        @Override
        public PeerState onRemotePeer(VideoPeer peer)
        {
            return this;
        }
    }

    public static class Connecting extends PeerState
    {
        public Connecting(CallContext context, PeerState previous)
        {
            super(context, previous);
            log.d("Connecting");
            // Local candidates held back during Handshake are passed on in one batch, in arrival
            // order, before the new timeout starts.
            if (previous instanceof Handshake) {
                Handshake handshake = (Handshake) previous;
                if (!handshake.pendingCandidates.isEmpty())
                    this.context.addLocalCandidates(handshake.pendingCandidates);
            }
            // The call fails when this fires unless another transition, such as Connected, cancels
            // it first.
            this.context.stateMachine.startTimeout();
        }

        /**
         * From here both directions are forwarded immediately, each candidate wrapped in a
         * one-element list for the context's list-based methods.
         */
        @Override
        public PeerState onLocalCandidate(IceCandidate candidate)
        {
            this.context.addLocalCandidates(new LinkedList<>(
                            Arrays.asList(candidate)));
            return this;
        }

        @Override
        public PeerState onRemoteCandidate(IceCandidate candidate)
        {
            this.context.addRemoteCandidates(new LinkedList<>(
                            Arrays.asList(candidate)));
            return this;
        }
    }

    public static class Handshake extends PeerState
    {
        private VideoPeer peer = null;
        /**
         * Buffered local candidates; Connecting's constructor reads this list directly when it
         * takes over.
         */
        private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();

        public Handshake(CallContext context, PeerState previous, VideoPeer peer, boolean initiator)
        {
            super(context, previous);
            log.d("Handshake");
            this.peer = peer;

            // initiator is true when the peer came from onLocalPeer and false when it came from
            // onRemotePeer, so the peer is set on the matching side.
            if (!initiator)
                this.context.setRemotePeer(this.peer);
            else
                this.context.setLocalPeer(this.peer);

            // Remote candidates buffered in Standby or Preparing must be delivered after the remote peer is set
            // and before further ones arrive.
            flushStandbyCandidates(previous);
            // The handshake must reach Connecting or another state before the call timeout fires.
            this.context.stateMachine.startTimeout();
            this.context.onHandshakeStarted();
        }

        /**
         * Only Standby and Preparing buffer remote candidates; for the path Preparing, Standby,
         * Handshake, Standby's list already holds Preparing's copies.
         */
        private void flushStandbyCandidates(PeerState previous)
        {
            if (previous instanceof Standby) {
                Standby standby = (Standby) previous;
                if (!standby.pendingCandidates.isEmpty())
                    this.context.addRemoteCandidates(standby.pendingCandidates);
            } else if (previous instanceof Preparing) {
                Preparing preparing = (Preparing) previous;
                if (!preparing.pendingCandidates.isEmpty())
                    this.context.addRemoteCandidates(preparing.pendingCandidates);
            }
        }

        @Override
        public PeerState onLocalCandidate(IceCandidate candidate)
        {
            // Null candidates are not buffered; super returns this, so the state stays Handshake.
            if (candidate != null) {
                pendingCandidates.add(candidate);
            }
            return super.onLocalCandidate(candidate);
        }

        /**
         * The remote peer is already set here, so remote candidates go straight to the context.
         */
        @Override
        public PeerState onRemoteCandidate(IceCandidate candidate)
        {
            this.context.addRemoteCandidates(new LinkedList<>(
                            Arrays.asList(candidate)));
            return this;
        }
    }

    /**
     * Fetches TURN servers for the address and records any peer event that arrives meanwhile, so
     * the right next state is chosen once servers arrive.
     */
    public static class Preparing extends PeerState
    {
        private List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        /**
         * Milliseconds before the next retry; each empty result doubles it up to maxRetryDelay:
         * 2000, 4000, 8000, 16000, 32000, then 60000 for every later retry.
         */
        private int retryDelay = 1000;
        private final int maxRetryDelay = 60000;
        private VideoPeer peer = null;
        private boolean initiator;
        private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();
        private Runnable fetchTask = new Runnable() {
            @Override
            public void run() {
                // Runs only while no servers are held and this object is still the machine's
                // current state, so a task left over after a transition does nothing.
                if (iceServers.isEmpty()
                        && (context.stateMachine.getState() == Preparing.this)) {
                    // fetchServers returns an empty list on any failure, which takes the retry
                    // branch.
                    iceServers = turnFetcher.fetchServers();
                    if (iceServers.isEmpty()) {
                        retryDelay = Math.min(retryDelay * 2, maxRetryDelay);
                        context.scheduler.schedule(fetchTask, retryDelay);
                    } else {
                        // Servers reach the context before the transition; a peer recorded
                        // meanwhile goes straight to Handshake with its initiator flag, otherwise
                        // Standby waits for one.
                        context.onIceServers(iceServers);
                        if (peer != null)
                            context.stateMachine.handshake(peer, initiator);
                        else
                            context.stateMachine.standby();
                    }
                }
            }
        };
        private VideoAddress address;
        private TurnServerFetcher turnFetcher;

        public Preparing(CallContext context, PeerState previous, VideoAddress address)
        {
            super(context, previous);
            log.d("prepare");
            this.address = address;
            turnFetcher = new TurnServerFetcher(this.context.appContext, this.address.getUrl());
            // The first fetch is submitted with execute; only retries go through schedule with
            // retryDelay.
            scheduleFetch();
        }

        private void scheduleFetch()
        {
            context.scheduler.execute(fetchTask);
        }

        public void cancelFetch()
        {
            context.scheduler.cancel(fetchTask);
        }

        @Override
        public PeerState onLocalPeer(VideoPeer peer)
        {
            // Only the latest peer is kept; a later onRemotePeer replaces an earlier onLocalPeer
            // and flips initiator.
            this.peer = peer;
            this.initiator = true;
            return this;
        }

        @Override
        public PeerState onRemotePeer(VideoPeer peer)
        {
            this.peer = peer;
            this.initiator = false;
            return this;
        }

        @Override
        public PeerState onRemoteCandidate(IceCandidate candidate)
        {
            // Buffered because no remote peer is set yet; Standby or Handshake takes these over.
            if (candidate != null)
                pendingCandidates.add(candidate);
            return this;
        }

        @Override
        public PeerState reset()
        {
            context.scheduler.cancel(fetchTask); // cancel fetchTask when reset.
            return super.reset();
        }

        /**
         * Preparing and Standby are the only states that report active.
         */
        @Override
        public boolean isActive()
        {
            return true;
        }
    }

    /**
     * Has ICE servers but no peer; the first local or remote peer moves it to Handshake.
     */
    public static class Standby extends PeerState
    {
        private LinkedList<IceCandidate> pendingCandidates = new LinkedList<>();

        public Standby(CallContext context, PeerState previous)
        {
            super(context, previous);
            log.d("Standby");
            // Copies Preparing's buffered remote candidates so they survive into Handshake.
            if (previous instanceof Preparing)
                pendingCandidates.addAll(((Preparing) previous).pendingCandidates);
        }

        @Override
        public PeerState onLocalPeer(VideoPeer peer)
        {
            return new Handshake(context, this, peer, true);
        }

        @Override
        public PeerState onRemotePeer(VideoPeer peer)
        {
            return new Handshake(context, this, peer, false);
        }

        @Override
        public PeerState onRemoteCandidate(IceCandidate candidate)
        {
            if (candidate != null)
                pendingCandidates.add(candidate);
            return this;
        }

        @Override
        public boolean isActive()
        {
            return true;
        }
    }

    public static class Initial extends PeerState
    {
        public Initial(CallContext context)
        {
            super(context, null);
        }

        @Override
        public PeerState onAddress(VideoAddress address)
        {
            // An address is the only event that moves Initial on.
            return new Preparing(context, this, address);
        }
    }
}
