/*
 * Holds two mutable flags, one for sending media and one for receiving it.
 */
package com.minonix.video.internal.live.model;

public class MediaFlags {

  private boolean sendEnabled;
  private boolean recvEnabled;

  /**
   * The first argument is send and the second is receive, so swapping them flips both meanings
   * without any error.
   */
  public MediaFlags(boolean sendEnabled, boolean recvEnabled) {
    this.sendEnabled = sendEnabled;
    this.recvEnabled = recvEnabled;
  }

  public boolean isRecvEnabled() {
    return recvEnabled;
  }

  public void setRecvEnabled(boolean recvEnabled) {
    this.recvEnabled = recvEnabled;
  }

  public boolean isSendEnabled() {
    return sendEnabled;
  }

  public void setSendEnabled(boolean sendEnabled) {
    this.sendEnabled = sendEnabled;
  }
}
