/*
 * Holds a timestamp, a user id and a token in final fields.
 */
package com.minonix.video.internal.live.model;

public class CallTicket {

  public final String token;
  public final String userId;
  public final long timestamp;

  /**
   * The arguments come in a different order from the fields: timestamp, then userId, then token.
   */
  public CallTicket(long timestamp, String userId, String token) {
    this.token = token;
    this.userId = userId;
    this.timestamp = timestamp;
  }
}
