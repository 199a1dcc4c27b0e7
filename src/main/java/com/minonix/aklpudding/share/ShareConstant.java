/*
 * Holds the values ShareEntryActivity reads: the WX app id it registers, the API level threshold
 * it checks for timeline sharing, the content type codes it branches on and the intent extra keys.
 */
package com.minonix.aklpudding.share;

public class ShareConstant {
    public static final String WX_APP_ID                      = "YOUR_WX_APP_ID";
    public static final int    WX_TIMELINE_SUPPORTED_VERSION  = 0x21020001;

    /**
     * Codes passed in EXTRA_CONTENTTYPE; any other value, including the -1 used when the extra is
     * missing, is rejected with an unsupported-type toast.
     */
    public static final int    LOCAL_PIC_CONTENTTYPE          = 1;
    public static final int    LOCAL_VIDEO_CONTENTTYPE        = 2;
    public static final int    CLOUD_PIC_CONTENTTYPE          = 3;
    public static final int    CLOUD_VIDEO_CONTENTTYPE        = 4;

    /**
     * ShareEntryActivity target intent extras.
     */
    public static final String EXTRA_TITLE                    = "EXTRA_TITLE";
    public static final String EXTRA_DESC                     = "EXTRA_DESC";
    public static final String EXTRA_CONTENT                  = "EXTRA_CONTENT";
    public static final String EXTRA_CONTENTTYPE              = "EXTRA_CONTENTTYPE";
    public static final String EXTRA_LENGTH                   = "EXTRA_LENGTH";
    public static final String EXTRA_THUMB_PATH               = "EXTRA_THUMB_PATH";
}
