package com.minonix.video.internal.model;

/**
 * Callbacks for each call body, receiving the enclosing message.
 */
public interface CallBodyHandler {

    /**
     * 收到呼叫的ack response消息
     */
    void onCallAck(CallAckBody param, CallMsgModel msg);

    /**
     * 收到呼叫请求
     *
     * @param param
     * 格式
     * {"type":"call"; "sid":"xxxx"; "ticket":"xxxx"}
     *
     * <code>
     * {
     *   "type":"call",
     *   "sid":"xxxx",
     *   "ticket":"xxxx"
     * }
     * </code>
     */
    void onIncomingCall(IncomingCallBody param, CallMsgModel msg);

    /**
     * 收到对方的sdp answer
     *
     * @param param
     * 格式
     *   {"type":"answer", "sid":"xxxx" "sdp":"xxxx"}
     * <code>
     *   {
     *    "type":"answer",
     *    "sid":"xxxx",
     *    "sdp":"xxxx"
     *   }
     * </code>
     */
    void onAnswer(AnswerBody param, CallMsgModel msg);

    /**
     * 收到对方发过来的sdp offer
     *
     * @param param
     * 格式
     * {"type":"offer", "sid":"xxxx"; "sdp":"xxxx"}
     *
     * <code>
     * {
     *   "type":"offer",
     *   "sid":"xxxx",
     *   "sdp":"xxxx"
     * }
     * </code>
     */
    void onOffer(OfferBody param, CallMsgModel msg);

    /**
     * 收到对方发过来的ice candidate
     * @param param
     * 格式
     * {"type":"candidate", "sid":"xxxx"; "lable":1(int), "id":"xxxx", "candidate":"xxxx"}
     *
     * <code>
     * {
     *   "type":"candidate",
     *   "sid":"xxxx",
     *   "lable":1  // int
     *   "id":"xxxx",
     *   "candidate":"xxxx"
     * }
     * </code>
     */
    void onCandidate(CandidateBody param, CallMsgModel msg);

    /**
     * 收到mute消息
     */
    void onMute(MuteBody param, CallMsgModel msg);

}
