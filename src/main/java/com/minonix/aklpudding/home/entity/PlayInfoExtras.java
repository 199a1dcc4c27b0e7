package com.minonix.aklpudding.home.entity;

import java.io.Serializable;

/**
 * Extras of the play state; content is the resource being played.
 */
public class PlayInfoExtras implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply has no content object; check it before reading the resource.
     */
    private PlayInfoContent content;

    public PlayInfoContent getContent() {
        return content;
    }
}
