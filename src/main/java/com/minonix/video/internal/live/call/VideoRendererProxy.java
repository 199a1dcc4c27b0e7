/*
 * Adapts the player's renderer interface to the media renderer. Swapping the renderer and drawing
 * each frame are both handed to the same SerialExecutor, so the renderer field is only read and
 * written by tasks on that executor rather than on the caller's thread.
 */
package com.minonix.video.internal.live.call;

import com.minonix.live.player.VideoRenderer;
import com.minonix.video.internal.util.SerialExecutor;

public class VideoRendererProxy implements VideoRenderer {

    private com.minonix.video.media.VideoRenderer renderer;

    private SerialExecutor renderThread = new SerialExecutor("RenderModule");

    public void setRenderer(final com.minonix.video.media.VideoRenderer renderer) {

        renderThread.execute(new Runnable() {
            @Override
            public void run() {
                VideoRendererProxy.this.renderer = renderer;
            }
        });
    }

    @Override
    public void render(final int width, final int height, final byte[] buffer) {
        renderThread.execute(new Runnable() {
            @Override
            public void run() {
                // Frames that arrive while no renderer is set are dropped. The buffer reference is
                // captured as given, so the caller should not refill it before the task runs.
                if (null != renderer) {
                    renderer.render(width, height, buffer);
                }
            }
        });
    }
}
