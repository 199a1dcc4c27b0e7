/*
 * Mutable state of one call session: room id, code, audio and video switches, and online and ready
 * flags. sessionId has no setter, so it stays as set at construction, while every other field can
 * change later.
 */
package com.minonix.video.internal.live.model;

public class SessionState {

  private String roomId;
  private long sessionId;
  private int code;
  private boolean audioOn;
  private boolean videoOn;
  private boolean online;
  private boolean ready;

  /**
   * Argument order is sessionId, roomId, code, then the four flags in the order audioOn, videoOn,
   * online, ready; the four adjacent booleans are easy to swap without a compile error.
   */
  public SessionState(long sessionId, String roomId, int code, boolean audioOn, boolean videoOn,
      boolean online, boolean ready) {
    this.sessionId = sessionId;
    this.roomId = roomId;
    this.code = code;
    this.audioOn = audioOn;
    this.videoOn = videoOn;
    this.online = online;
    this.ready = ready;
  }

  public long getSessionId() {
    return sessionId;
  }

  public String getRoomId() {
    return roomId;
  }

  public int getCode() {
    return code;
  }

  public void setRoomId(String roomId) {
    this.roomId = roomId;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public boolean isAudioOn() {
    return audioOn;
  }

  public void setAudioOn(boolean audioOn) {
    this.audioOn = audioOn;
  }

  public boolean isVideoOn() {
    return videoOn;
  }

  public void setVideoOn(boolean videoOn) {
    this.videoOn = videoOn;
  }

  public boolean isOnline() {
    return online;
  }

  public void setOnline(boolean online) {
    this.online = online;
  }

  public boolean isReady() {
    return ready;
  }

  public void setReady(boolean ready) {
    this.ready = ready;
  }
}
