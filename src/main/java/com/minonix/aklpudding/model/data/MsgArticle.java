package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * An article attached to a message: link, picture, title and summary.
 */
public class MsgArticle implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    /**
     * url is the article link and imgurl its picture. Neither has a setter, so both come only from
     * the reply.
     */
    private String imgurl;

    private String title;

    private String content;

    public String getUrl() {
        return url;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
