package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * A video attached to a message: its thumbnail, its url and a text.
 */
public class MsgVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * img is the thumbnail and video the url. Neither has a setter.
     */
    private String img;

    private String video;

    private String content;

    public String getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public String getContent() {
        return content;
    }
}
