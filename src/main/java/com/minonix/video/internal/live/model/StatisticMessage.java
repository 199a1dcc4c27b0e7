/*
 * Wraps a track string in a StatisticBody; deal is not overridden, so handlers receive it through
 * dealMessage(BaseMessage).
 */
package com.minonix.video.internal.live.model;

public class StatisticMessage extends UserMessage {

  public StatisticMessage(String userId, String bizType, String track) {
    super(MessageConstants.MSG_STATISTIC, userId, bizType, new StatisticBody(track));
  }


}
