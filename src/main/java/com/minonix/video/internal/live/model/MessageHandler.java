/*
 * Visitor for incoming messages, with one dealMessage overload per message class. A message
 * reaches the right overload only when its class overrides deal to pass this with its own static
 * type; otherwise BaseMessage.deal picks the BaseMessage overload. An implementation must supply
 * all fourteen overloads, and adding a message type means adding an overload here and an override
 * of deal in that class.
 */
package com.minonix.video.internal.live.model;

import com.minonix.video.internal.live.model.call.AnswerMessage;
import com.minonix.video.internal.live.model.call.AnswerOpenMediaMessage;
import com.minonix.video.internal.live.model.call.CallMessage;
import com.minonix.video.internal.live.model.call.HangupMessage;
import com.minonix.video.internal.live.model.call.OpenMediaMessage;
import com.minonix.video.internal.live.model.call.UdpSeekAckMessage;
import com.minonix.video.internal.live.model.notice.NoticeMessage;
import com.minonix.video.internal.live.model.p2p.P2pMessage;
import com.minonix.video.internal.live.model.pasv.PasvCallMessage;

public interface MessageHandler {

  /**
   * The fallback overload: BaseMessage.deal calls it, and so does any subclass that does not
   * override deal, such as StatisticMessage.
   */
  void dealMessage(BaseMessage msg);

  void dealMessage(LoginAckMessage msg);

  void dealMessage(CallMessage msg);

  void dealMessage(AnswerMessage msg);

  void dealMessage(HangupMessage msg);

  void dealMessage(CommandMessage msg);

  void dealMessage(HeartBeatAckMessage msg);

  void dealMessage(OpenMediaMessage msg);

  void dealMessage(AnswerOpenMediaMessage msg);

  void dealMessage(NoticeMessage msg);

  void dealMessage(UdpSeekAckMessage msg);

  void dealMessage(PassthroughMessage msg);

  void dealMessage(P2pMessage msg);

  void dealMessage(PasvCallMessage msg);
}
