/*
 * Integer priority constants for the voice and LED commands; VoiceLedUtil assigns message keys the
 * three base values, which are 10 for danger keys, 1000 for keys that ignore video and 3000
 * otherwise.
 */
package com.nordatra.commonapi.voiceled;

public class VoicePriority {
    /**
     * Voice Priority flags
     *
     */
    public static final int PRIORITY_HALL_STATE                 = 1000;
    public static final int PRIORITY_VIDEO                      = 2000;
    public static final int PRIORITY_REMOTE_TTS                 = 1600;
    public static final int PRIORITY_MEDIA_PLAY                 = 3600;
    public static final int PRIORITY_CHAT                       = 3600;

    public static final int PRIORITY_BASE_DANGER        = 10;
    public static final int PRIORITY_BASE_IGNORE_VIDEO  = 1000;
    public static final int PRIORITY_BASE_AVOID_VIDEO   = 3000;


    public static final int PRIORITY_OFFSET_HIGH        = 0;
    public static final int PRIORITY_OFFSET_NORMAL      = 300;
    public static final int PRIORITY_OFFSET_LOW         = 600;

    public static final int HALL_STATE_LED_PRIORITY_THRESHHOLD = 700;
    /**
     * Derived values: the no-network LED threshold equals PRIORITY_BASE_IGNORE_VIDEO (1000) and
     * both video thresholds equal PRIORITY_VIDEO (2000), so changing those constants moves these
     * too.
     */
    public static final int NO_NETWORK_STATE_LED_PRIORITY_THRESHHOLD = PRIORITY_BASE_IGNORE_VIDEO;
    public static final int VIDEO_STATE_LED_PRIORITY_THRESH_HOLD = PRIORITY_VIDEO;

    public static final int HALL_STATE_AUDIO_PRIORITY_THRESHHOLD = 700;
    public static final int NO_NETWORK_STATE_AUDIO_PRIORITY_THRESHHOLD = 1300;
    public static final int VIDEO_STATE_AUDIO_PRIORITY_THRESHHOLD = PRIORITY_VIDEO;

}
