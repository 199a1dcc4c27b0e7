/*
 * Builds the JSON strings sent to the signalling server: login and heartbeat for the
 * MessageBuilder contract, plus call messages for a CallSession. Each call builder starts from
 * newCallMsg, which addresses the envelope from this user to the session's callId. It then
 * attaches one body stamped with the session id and serializes the whole envelope through
 * JsonUtils.toJson2. Identity fields are held for the builder's lifetime and read by every build.
 */
package com.minonix.video.internal.model;

import com.minonix.video.internal.session2.CallSession;
import com.minonix.video.internal.util.JsonUtils;
import com.minonix.video.media.CallResponse;

import org.webrtc.IceCandidate;

public class DefaultMessageBuilder implements MessageBuilder {

    private String userId;
    private String appId;
    private String appKey;
    private String token;
    private String userType;
    private String appVersion;
    private String bizType;

    /**
     * appId and appKey come from fixed strings, not from arguments; the other fields are kept as
     * given.
     */
    public DefaultMessageBuilder(String userId, String token,
                                 String userType, String appVersion, String bizType) {
        this.userId = userId;
        this.token = token;
        this.appId = "YOUR_APP_ID";
        this.appKey = "YOUR_APP_KEY";
        this.userType = userType;
        this.appVersion = appVersion;
        this.bizType = bizType;
    }

    @Override
    public String buildLogin() {
        LoginModel model = new LoginModel(appId, appKey, token, userType,
            userId, appVersion, bizType);
        return JsonUtils.toJson2(model);
    }

    @Override
    public String buildHeartbeat() {
        return JsonUtils.toJson2(new HeartbeatModel());
    }

    /**
     * msgid is the current time in milliseconds, so later messages get larger ids as long as the
     * clock moves forward.
     */
    private CallMsgModel newCallMsg(CallSession callSession) {
        CallMsgModel msgModel = new CallMsgModel();
        msgModel.biztype = bizType;
        msgModel.from = userId;
        msgModel.to = callSession.callId;
        msgModel.msgid = System.currentTimeMillis();

        return msgModel;
    }

    /**
     * Not part of MessageBuilder, like the other call builders here, so callers must hold this
     * concrete type to use it.
     */
    public String buildIncomingCall(CallSession callSession, String ticket) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        IncomingCallBody body = new IncomingCallBody();
        body.ticket = ticket;
        body.sid = callSession.sessionId;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    public String buildAnswer(CallSession callSession, String sdp) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        AnswerBody body = new AnswerBody();
        body.sid = callSession.sessionId;
        body.sdp = sdp;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    public String buildOffer(CallSession callSession, String sdp) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        OfferBody body = new OfferBody();
        body.sid = callSession.sessionId;
        body.sdp = sdp;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    /**
     * Maps the WebRTC fields by name: sdpMLineIndex to lable, sdpMid to id, and sdp to candidate.
     */
    public String buildCandidate(CallSession callSession, IceCandidate candidate) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        CandidateBody body = new CandidateBody();
        body.sid = callSession.sessionId;
        body.lable = candidate.sdpMLineIndex;
        body.id = candidate.sdpMid;
        body.candidate = candidate.sdp;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    public String buildBye(CallSession callSession) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        ByeBody body = new ByeBody();
        body.sid = callSession.sessionId;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    /**
     * The parameter order is video then audio, the reverse of the order in which they are
     * assigned.
     */
    public String buildMute(CallSession callSession, boolean video, boolean audio) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        MuteBody body = new MuteBody();
        body.sid = callSession.sessionId;
        body.audio = audio;
        body.video = video;

        callMsgModel.body = body;
        return JsonUtils.toJson2(callMsgModel);
    }

    /**
     * Status is the lower-cased text of the response. One whose toString is "OK" yields "ok", and
     * a null response yields "null"; reason is always empty.
     */
    public String buildCallAck(CallSession callSession, CallResponse callResponse) {
        CallMsgModel callMsgModel = newCallMsg(callSession);
        CallAckBody ackBody = new CallAckBody();
        ackBody.status = String.valueOf(callResponse).toLowerCase();
        ackBody.reason = "";
        ackBody.sid = callSession.sessionId;

        callMsgModel.body = ackBody;
        return JsonUtils.toJson2(callMsgModel);
    }

    /**
     * Uses only userId and bizType from the builder; data is passed through unchanged.
     */
    public String buildStatistic(String data){
       return JsonUtils.toJson2(new StatisticModel(userId,bizType,data));
    }
}
