package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * A text sent through the master, kept in the "tts_db" history.
 */
public class TTSContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it can be null before a row id is assigned.
     */
    private Long id;

    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
