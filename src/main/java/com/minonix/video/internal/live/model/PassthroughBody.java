/*
 * Body of a passthrough message: a destination id and a data string, with its body type always set
 * to TYPE_PASSTHROUGH.
 */
package com.minonix.video.internal.live.model;

public class PassthroughBody extends MessageBody {

  private String destId;
  private String data;

  /**
   * Sets the type even when there are no arguments, so an instance built with this constructor and
   * then filled in through the setters still has the passthrough body type.
   */
  public PassthroughBody() {
    super(MessageConstants.TYPE_PASSTHROUGH);
  }

  public PassthroughBody(String destId, String data) {
    super(MessageConstants.TYPE_PASSTHROUGH);
    this.destId = destId;
    this.data = data;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getDestId() {
    return destId;
  }

  public void setDestId(String destId) {
    this.destId = destId;
  }

}
