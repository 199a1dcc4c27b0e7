/*
 * Gathers string keys and constant values for video and audio settings: resolutions, frame rates,
 * codec names and default booleans. Nothing here reads or checks them.
 */
package com.minonix.video.internal.config;

public class VideoConfigKeys {
    //configuration keys
    public static final String VOLUME_SCALE = "volumeScale";
    public static final String REQUEST_LOCAL_VIDEO = "requestLocalVideo";
    public static final String REQUEST_REMOTE_VIDEO = "requestRemoteVideo";

    public static final boolean DEFAULT_FLAG = false;
    public static final boolean DEFAULT_OPTION = false;
    public static final boolean DEFAULT_SWITCH = false;

    public static final int MODE_NONE = 0;
    /**
     * MODE_DEFAULT equals MODE_NONE, both 0, so the two cannot be told apart by value.
     */
    public static final int MODE_DEFAULT = 0;

    /**
     * LOW_FPS is half of DEFAULT_FPS, 15 against 30 frames.
     */
    public static final int DEFAULT_FPS = 30;
    public static final int LOW_FPS = 15;

    /**
     * HD is 1280 by 720, a 16:9 shape, while SD is 640 by 480, a 4:3 shape, so switching between
     * them changes aspect ratio as well as size.
     */
    public static final int HD_WIDTH = 1280;
    public static final int HD_HEIGHT = 720;
    public static final int SD_WIDTH = 640;
    public static final int SD_HEIGHT = 480;

    public static final int TYPE_NONE = 0;
    /**
     * Unlike the mode pair, TYPE_DEFAULT is 1 and differs from TYPE_NONE.
     */
    public static final int TYPE_DEFAULT = 1;

    //video codec
    public static final String CODEC_VP8 = "VP8";
    public static final String CODEC_VP9 = "VP9";
    public static final String CODEC_H264 = "H264";

    //audio codec
    public static final String AUDIO_CODEC_OPUS = "opus";
    /**
     * Audio codec names differ in case, lowercase opus against uppercase ISAC, so exact string
     * comparisons must use them as written.
     */
    public static final String AUDIO_CODEC_ISAC = "ISAC";

    public static final String KEY_MAX_HEIGHT = "maxHeight";
    public static final String KEY_MAX_WIDTH = "maxWidth";
    public static final String KEY_MIN_HEIGHT = "minHeight";
    public static final String KEY_MIN_WIDTH = "minWidth";
    public static final String KEY_MAX_FPS = "maxFps";
    public static final String KEY_MIN_FPS = "minFps";
    public static final String KEY_ORIENTATION = "orientation";
    public static final String KEY_SCALE_XY = "scaleXY";
    public static final String KEY_VIDEO_CODEC = "videoCodec";
    public static final String KEY_AUDIO_CODEC = "audioCodec";
    public static final String KEY_HW_CODEC = "hwCodec";
    public static final String KEY_HW_ENCODER = "hwEncoder";
    public static final String KEY_HW_DECODER = "hwDecoder";

    public static final String KEY_LOOPBACK = "loopback";
    public static final String KEY_VIDEO_FPS = "videoFps";
    public static final String KEY_MEDIA_PROCESSING = "mediaProcessing";
    public static final String KEY_AUDIO_START_BITRATE = "audioStartBitrate";
    public static final String KEY_VIDEO_START_BITRATE = "videoStartBitrate";

}
