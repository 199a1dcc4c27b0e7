package com.minonix.aklpudding.home.entity;

import java.io.Serializable;

/**
 * What the master is playing: status "start", "pause", "stop" or "readying", the play type, and
 * the resource in extras.content.
 */
public class PlayInfoData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as the raw string, so comparisons with "start", "pause", "stop" or "readying" must
     * match exactly.
     */
    private String status;

    private String type;

    private PlayInfoExtras extras;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public PlayInfoExtras getExtras() {
        return extras;
    }
}
