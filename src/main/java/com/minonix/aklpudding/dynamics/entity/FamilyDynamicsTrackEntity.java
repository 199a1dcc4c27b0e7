/*
 * Holds the two family-moment switches of a master as plain text values with getters and setters,
 * so callers compare them against string codes, not numbers or booleans.
 */
package com.minonix.aklpudding.dynamics.entity;

import java.io.Serializable;

/**
 * Family moments settings of a master: faceTrack ("0" off, "1"/"2" on) and userPush.
 */
public class FamilyDynamicsTrackEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faceTrack;

    private String userPush;

    public String getFaceTrack() {
        return faceTrack;
    }

    public void setFaceTrack(String faceTrack) {
        this.faceTrack = faceTrack;
    }

    public String getUserPush() {
        return userPush;
    }

    public void setUserPush(String userPush) {
        this.userPush = userPush;
    }
}
