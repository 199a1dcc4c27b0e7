/*
 * Holds the user id and UserType for binding; both are set in the constructor and have no setters.
 */
package com.minonix.video.media;

/**
 * Who this side logs in as.
 */
public class VideoCredential {

    private String userId;
    private UserType userType;

    public VideoCredential(String userId, UserType userType) {
        this.userId = userId;
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public UserType getUserType() {
        return userType;
    }
}
