/*
 * Builds each outgoing protocol message as a JSON string. Every builder wraps this session's
 * userId and bizType, plus its own arguments, in a message object and calls toJsonString on it.
 * The constructor captures the identity fields once. The active flag, changed by activate and
 * deactivate, reaches the output only through buildLogin. All five passive builders send a
 * PasvCallMessage that differs only in its body, so the body class tells those messages apart.
 */
package com.minonix.video.internal.live.model;

import android.content.Context;

import com.minonix.video.internal.live.model.call.AnswerMessage;
import com.minonix.video.internal.live.model.call.AnswerOpenMediaMessage;
import com.minonix.video.internal.live.model.call.CallMessage;
import com.minonix.video.internal.live.model.call.LeaveRoomMessage;
import com.minonix.video.internal.live.model.call.OpenMediaMessage;
import com.minonix.video.internal.live.model.call.OpenRoomMessage;
import com.minonix.video.internal.live.model.call.UdpSeekMessage;
import com.minonix.video.internal.live.model.p2p.P2pConnBoby;
import com.minonix.video.internal.live.model.p2p.P2pMessage;
import com.minonix.video.internal.live.model.pasv.PasvCallAckBody;
import com.minonix.video.internal.live.model.pasv.PasvCallBody;
import com.minonix.video.internal.live.model.pasv.PasvCallMessage;
import com.minonix.video.internal.live.model.pasv.PasvCheckAckBody;
import com.minonix.video.internal.live.model.pasv.PasvCheckBody;
import com.minonix.video.internal.live.model.pasv.PasvHangUpBody;
import com.minonix.video.internal.model.MessageBuilder;
import com.minonix.video.media.CallResponse;
import com.minonix.video.media.UserType;

public class MessageFactory implements MessageBuilder {


  /**
   * Starts true. Only buildLogin reads it, so toggling it changes the next login message and no
   * other.
   */
  private boolean active = true;
  private UserType userType;
  private Context context;

  private String deviceId;
  private String token;
  private String bizType;
  private String userId;

  public MessageFactory(Context context,
      String userId, UserType userType, String bizType,
      String token, String deviceId) {
    // Keeps the application context instead of the passed one, so the factory does not hold on to
    // an Activity; a null context throws a NullPointerException here.
    this.context = context.getApplicationContext();
    this.userType = userType;
    this.userId = userId;
    this.bizType = bizType;
    this.token = token;
    this.deviceId = deviceId;
  }

  @Override
  public String buildLogin() {
    // A null userType counts as not a robot, and the null check comes first so equals is never
    // called on null.
    boolean isRobot = userType != null && userType.equals(UserType.ROBOT);
    return new LoginMessage(
      context,
      userId,
      isRobot,
      bizType,
      token,
      deviceId,
      active).toJsonString();
  }

  @Override
  public String buildHeartbeat() {
    return new HeartBeatMessage(userId, bizType).toJsonString();
  }

  /**
   * destId and destAppId name the callee; the caller's identity comes from the factory's own
   * fields.
   */
  public String buildCall(String destId, String destAppId) {
    return new CallMessage(userId, bizType, destId, destAppId).toJsonString();
  }

  public String buildAnswer(CallResponse response,
                            String roomId, String callerId,
                            String roomQntoken, String roomSvrDomain) {
    return new AnswerMessage(userId, bizType, response, roomId, callerId,
        roomQntoken, roomSvrDomain).toJsonString();
  }

  public String buildOpenRoom(String roomId) {
    return new OpenRoomMessage(userId, bizType, roomId).toJsonString();
  }

  public String buildLeaveRoom(String roomId) {
    return new LeaveRoomMessage(userId, bizType, roomId).toJsonString();
  }

  /**
   * callId goes first, ahead of userId, because that is the order OpenMediaMessage's constructor
   * takes.
   */
  public String buildOpenMedia(String callId, String roomId, boolean auto, boolean master) {
    return new OpenMediaMessage(callId, userId, bizType, roomId, auto, master).toJsonString();
  }

  /**
   * Takes the same arguments as buildAnswer but builds an AnswerOpenMediaMessage, so choosing
   * between the two sets the message type.
   */
  public String buildAnswerOpenMedia(CallResponse response,
                                     String roomId, String callerId,
                                     String roomQntoken, String roomSvrDomain) {
    return new AnswerOpenMediaMessage(userId, bizType, response, roomId, callerId,
        roomQntoken, roomSvrDomain).toJsonString();
  }

  public String buildUdpSeek() {
    return new UdpSeekMessage(userId, bizType).toJsonString();
  }

  public String buildPassthrough(String destId, String message) {
    return new PassthroughMessage(userId, bizType, destId, message).toJsonString();
  }

  public String buildStatistic(String track) {
    return new StatisticMessage(userId, bizType, track).toJsonString();
  }

  /**
   * qrCode and result go into a PasvCallAckBody inside the shared PasvCallMessage wrapper.
   */
  public String buildPasvCallAck(String qrCode, String result) {
    return new PasvCallMessage(userId, bizType,
        new PasvCallAckBody(qrCode, result)).toJsonString();
  }

  public String buildPasvCall(String roomId) {
    return new PasvCallMessage(userId, bizType,
        new PasvCallBody(roomId)).toJsonString();
  }

  public String buildPasvCheck(String qrCode) {
    return new PasvCallMessage(userId, bizType, new PasvCheckBody(qrCode)).toJsonString();
  }

  public String buildPasvCheckAck(String qrCode, boolean isLogin) {
    return new PasvCallMessage(userId, bizType, new PasvCheckAckBody(qrCode, isLogin))
      .toJsonString();
  }

  public String buildPasvHangUp(String roomId) {
    return new PasvCallMessage(userId, bizType, new PasvHangUpBody(roomId)).toJsonString();
  }

  /**
   * peerUserId is a long, unlike the String ids used elsewhere, and it travels in a P2pConnBoby
   * body.
   */
  public String buildP2p(String roomId, long peerUserId) {
    return new P2pMessage(userId, bizType, new P2pConnBoby(roomId, peerUserId)).toJsonString();
  }

  /**
   * Only affects logins built after this call; JSON built earlier is not changed.
   */
  public void deactivate() {
    active = false;
  }

  public void activate() {
    active = true;
  }

}
