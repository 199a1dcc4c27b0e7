/*
 * Base for messages sent as or from a user: it adds userId, bizType and a numeric nativeUserId to
 * BaseMessage. It also builds a CallSession from the user id and bizType the first time one is
 * asked for.
 */
package com.minonix.video.internal.live.model;

import com.minonix.video.internal.live.model.call.CallSession;

public abstract class UserMessage extends BaseMessage {

  private String userId;
  private String bizType;

  /**
   * Never set by the constructors, so it stays 0 until setNativeUserId is called.
   */
  private long nativeUserId;

  /**
   * Marked transient, so Java serialization and any JSON serializer that honours the modifier
   * leave it out.
   */
  private transient CallSession mCallSession;

  public UserMessage() {
  }

  public UserMessage(String type, String userId, String bizType, MessageBody body) {
    super(type, body);
    this.userId = userId;
    this.bizType = bizType;
  }

  /**
   * Built on first use from the userId and bizType of that moment; later calls to setUserId or
   * setBizType do not change a session that already exists. Not synchronized, so two threads
   * calling this at once may each create one.
   */
  public CallSession getCallSession() {
    if (mCallSession != null) {
      return mCallSession;
    }
    mCallSession = new CallSession(getUserId(), getBizType());
    return mCallSession;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getBizType() {
    return bizType;
  }

  public void setBizType(String bizType) {
    this.bizType = bizType;
  }

  public long getNativeUserId() {
    return nativeUserId;
  }

  public void setNativeUserId(long nativeUserId) {
    this.nativeUserId = nativeUserId;
  }


}
