/*
 * Sink that receives a frame's width, height and pixel bytes for display.
 */
package com.minonix.live.player;

public interface VideoRenderer
{
    void render(int w, int h, byte[] data);
}
