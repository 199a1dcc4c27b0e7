/*
 * String and number constants for the message protocol, sorted by prefix: top-level message types,
 * body names, body and notice types, server actions, statuses, reasons, and connection defaults.
 * Several values repeat across groups. For example, StatisticMessage uses MSG_STATISTIC for the
 * message and StatisticBody uses TYPE_STATISTIC for the body, and both are "statistic". Callers
 * match on the string value, not on which constant they use, so changing one shared value affects
 * every group that has it.
 */
package com.minonix.video.internal.live.model;

public class MessageConstants {

  /**
   * Values for the top-level message type; MessageFactory's builders pass these, or the matching
   * TYPE_ values, to the message constructors.
   */
  public static final String MSG_LOGIN = "login";
  public static final String MSG_OPEN = "open";
  public static final String MSG_CALL = "call";
  public static final String MSG_CALL_ACK = "call_ack";
  public static final String MSG_CHECKOUT = "checkout";
  public static final String MSG_SEND_VIDEO_ACK = "send_video_ack";
  public static final String MSG_HB = "hb";
  public static final String MSG_OPEN_MEDIA = "open_media";
  public static final String MSG_OPEN_MEDIA_ACK = "open_media_ack";
  public static final String MSG_UDP_SEEK = "udp_seek";
  public static final String MSG_STATISTIC = "statistic";
  public static final String MSG_PASSTHROUGH = "passthrough";
  public static final String MSG_MC_CALL = "mc_call";

  /**
   * Body names. BODY_LOGIN_ACK is "login_ack_body", unlike ACTION_LOGIN_ACK, which is "login_ack";
   * keep the two apart when matching.
   */
  public static final String BODY_LOGIN = "login";
  public static final String BODY_OPEN = "open";
  public static final String BODY_CALL = "call";
  public static final String BODY_CHECKOUT = "checkout";
  public static final String BODY_ACK = "ack";
  public static final String BODY_CALL_ACK = "call_ack";
  public static final String BODY_LOGIN_ACK = "login_ack_body";
  public static final String BODY_OPEN_MEDIA = "open_media";
  public static final String BODY_OPEN_MEDIA_ACK = "open_media_ack";
  public static final String BODY_UDP_SEEK = "udp_seek";

  /**
   * Type strings. PassthroughBody and PassthroughMessage both use TYPE_PASSTHROUGH, and
   * StatisticBody uses TYPE_STATISTIC.
   */
  public static final String TYPE_HB_ACK = "hb_ack";
  public static final String TYPE_COMMAND = "command";
  public static final String TYPE_HANGUP = "hangup";
  public static final String TYPE_UDP_SEEK_ACK = "udp_seek_ack";
  public static final String TYPE_NOTICE = "notice";
  public static final String TYPE_STATISTIC = "statistic";
  public static final String TYPE_PASSTHROUGH = "passthrough";
  public static final String TYPE_REPORT_P2P = "report_p2p";
  public static final String TYPE_PEER = "peer";
  public static final String TYPE_P2P = "p2p";
  public static final String TYPE_MC_CALL = "mc_call";
  public static final String TYPE_MC_CHECK = "mc_check";
  public static final String TYPE_MC_CHECK_ACK = "mc_check_ack";
  public static final String TYPE_MC_CALL_ACK = "mc_call_ack";
  public static final String TYPE_MC_HANGUP = "mc_hangup";

  /**
   * Action names. ACTION_HANGUP, ACTION_HB_ACK, ACTION_COMMAND and ACTION_UDP_SEEK_ACK have the
   * same text as the matching TYPE_ constants.
   */
  public static final String ACTION_HANGUP = "hangup";
  public static final String ACTION_CHECKOUT_ACK = "checkout_ack";
  public static final String ACTION_OPEN_ACK = "open_ack";
  public static final String ACTION_LOGIN_ACK = "login_ack";
  public static final String ACTION_HB_ACK = "hb_ack";
  public static final String ACTION_COMMAND = "command";
  public static final String ACTION_UDP_SEEK_ACK = "udp_seek_ack";

  /**
   * Status strings to compare against text from the server.
   */
  public static final String STATUS_OK = "ok";
  public static final String STATUS_OFFLINE = "offline";
  public static final String STATUS_NOT_LOGIN = "not_login";

  /**
   * The protocol version is a string, not a number.
   */
  public static final String PROTOCOL_VERSION = "1";

  public static final int DEFAULT_PORT = 6006;
  public static final String CLIENT_VERSION = "1.0.0";

  /**
   * Reason strings; each matches its constant name in lower snake case.
   */
  public static final String REASON_ROOM_OFFLINE = "room_offline";
  public static final String REASON_DIFFERENT_ROOM = "different_room";
  public static final String REASON_ILLEGAL_BINDING = "illegal_binding";
  public static final String REASON_CALLEE_OFFLINE = "callee_offline";
}
