package com.minonix.video.media;

/**
 * Status names here are matched case-insensitively against call ack statuses.
 */
public enum CallResponse {
    ACCEPT,// 接受
    REJECT,// 拒绝
    HALL_STATE_OPEN, // 客厅打开
    BUSY, // 对方忙线
    ERROR  // 错误
}
