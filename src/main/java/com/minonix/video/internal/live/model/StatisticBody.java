/*
 * Body that carries a track string under the TYPE_STATISTIC type.
 */
package com.minonix.video.internal.live.model;

public class StatisticBody extends MessageBody {

  private String track;

  /**
   * Package-private, so only code in this package, such as StatisticMessage, can create it. track
   * has no getter and is read only when the body is serialized.
   */
  StatisticBody(String track) {
    super(MessageConstants.TYPE_STATISTIC);
    this.track = track;
  }

}
