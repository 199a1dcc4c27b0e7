/*
 * Holds one URL string, set by the constructor and read back through getUrl.
 */
package com.minonix.video.media;

public class VideoAddress {
    private String mUrl = null;

    public VideoAddress(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }


}
