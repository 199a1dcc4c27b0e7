package com.minonix.video.media;

/**
 * Receives decoded remote frames.
 */
public interface VideoRenderer {

    /**
     * data holds one frame of width by height. Its pixel format is not fixed here.
     */
    void render(int width, int height, byte[] data);
}
