package com.minonix.video.media;

/**
 * Which kind of endpoint a participant is.
 */
public enum UserType {
    ROBOT,// 机器人
    APP   // APP
}
