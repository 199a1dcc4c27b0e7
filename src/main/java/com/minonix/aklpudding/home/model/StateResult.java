/*
 * Carries the outcome of parsing a playback state: an image, a text and two flags that both
 * default to false.
 */
package com.minonix.aklpudding.home.model;

import android.graphics.Bitmap;

/**
 * 解析播放状态的结果
 */
public class StateResult {
    public Bitmap bitmap;
    public String text;
    public boolean isPlaying=false;
    public boolean isPauseing=false;
}
