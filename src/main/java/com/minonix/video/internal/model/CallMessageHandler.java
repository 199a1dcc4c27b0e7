/*
 * Receiver of decoded signalling. The first four callbacks take whole top-level models; the rest
 * take a call body plus the sender id passed in by CallBody.deal.
 */
package com.minonix.video.internal.model;

public interface CallMessageHandler {

    /**
     * Called from CallMsgServAckModel.dealMessage, which then returns null.
     */
    void onServAck(final CallMsgServAckModel msg);

    void onHeartbeat(final HeartbeatModel msg);

    void onHeartbeatAck(final HeatbeatAckModel msg);

    void onLoginAck(final LoginAckModel msg);

    /** sub body *****************************************/
    void onAnswer(final String from, final AnswerBody body);

    void onBye(final String from, final ByeBody body);

    void onCallAck(final String from, final CallAckBody body);

    void onCandidate(final String from, final CandidateBody body);

    void onIncomingCall(final String from, final IncomingCallBody body);

    void onOffer(final String from, final OfferBody body);

    void onMute(final String from, final MuteBody body);

}
