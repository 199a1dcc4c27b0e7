/*
 * Carries a data string from one user to another. The sender is the inherited userId, and the
 * target and payload sit in a PassthroughBody.
 */
package com.minonix.video.internal.live.model;

public class PassthroughMessage extends UserMessage {

  public PassthroughMessage() {
    setType(MessageConstants.TYPE_PASSTHROUGH);
  }

  public PassthroughMessage(String userId, String bizType, String destId, String data) {
    super(MessageConstants.TYPE_PASSTHROUGH, userId, bizType, new PassthroughBody(destId, data));
  }

  /**
   * Overridden so that `this` has static type PassthroughMessage and the
   * dealMessage(PassthroughMessage) overload is chosen.
   */
  @Override
  public void deal(MessageHandler handler) {
    handler.dealMessage(this);
  }

  public String getMessage() {
    // instanceof is false for a null body as well as for any other body class, so both cases
    // return an empty string rather than throwing.
    if (getBody() instanceof PassthroughBody) {
      return ((PassthroughBody) getBody()).getData();
    }
    return "";
  }

  /**
   * The sender is the inherited userId; there is no separate from field.
   */
  public String getFrom() {
    return getUserId();
  }
}
