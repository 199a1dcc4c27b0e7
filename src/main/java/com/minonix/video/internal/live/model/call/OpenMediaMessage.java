/*
 * Request to open media streams toward a peer in a room. It wraps an OpenMediaBody and exposes the
 * body's audio and video flags as a MediaFlags value built on first read.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MediaFlags;
import com.minonix.video.internal.live.model.MessageBody;
import com.minonix.video.internal.live.model.MessageHandler;
import com.minonix.video.internal.live.model.UserMessage;

/**
 * 打开媒体数据消息
 */
public class OpenMediaMessage extends UserMessage {
    /**
     * Transient cache of the flags; it stays null while the body is not an OpenMediaBody.
     */
    private transient MediaFlags mMediaOpt = null;

    public OpenMediaMessage() {
        setType("open_media");
    }

    /**
     * roomId leads the parameters, ahead of the source and target ids.
     */
    public OpenMediaMessage(String roomId, String sourceId, String targetId, String destId, boolean audio, boolean video) {
        super("open_media", sourceId, targetId, new OpenMediaBody(roomId, destId, audio, video));
    }

    public MediaFlags getMediaOpt() {
        if (mMediaOpt == null) {
            MessageBody body = getBody();
            if (body instanceof OpenMediaBody) {
                OpenMediaBody openMediaBody = (OpenMediaBody) body;
                // Built once: with audio true and video false it holds (true, false) from then on.
                // Later setAudio or setVideo calls on the body are not seen here.
                mMediaOpt = new MediaFlags(openMediaBody.isAudio(), openMediaBody.isVideo());
            }
        }
        return mMediaOpt;
    }

    @Override
    public void deal(MessageHandler handler) {
        handler.dealMessage(this);
    }
}
