package com.nordatra.baselibrary;

/**
 * 消息 key 的优先级分组，VoiceLedUtil 按分组给出播放优先级；不在任何分组中的 key 使用默认优先级。
 */
public class MsgConstants {
    /**
     * 危险类消息 key（最高优先级）
     */
    public static final String[] PRIORITY_DANGER = new String[]{};
    /**
     * 视频通话中也要播放的消息 key
     */
    public static final String[] PRIORITY_IGNORE_VIDEO = new String[]{};
}
