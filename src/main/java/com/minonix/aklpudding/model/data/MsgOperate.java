package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * A text with a link attached to a message.
 */
public class MsgOperate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;

    /**
     * There are no setters. Both values come only from the reply and are null when it lacks them.
     */
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
