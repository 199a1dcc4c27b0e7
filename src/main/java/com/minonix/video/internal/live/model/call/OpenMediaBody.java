/*
 * Payload of an "open_media" request, giving the room, the peer, and whether audio and video are
 * wanted.
 */
package com.minonix.video.internal.live.model.call;

import com.minonix.video.internal.live.model.MessageBody;

public class OpenMediaBody extends MessageBody {
    private String destId;
    private String roomId;
    /**
     * Both flags start false, so a body built with the no-arg constructor asks for neither stream
     * until the setters run.
     */
    private boolean audio;
    private boolean video;

    public OpenMediaBody() {
        super("open_media");
    }

    /**
     * roomId comes first here, before destId; both are strings, so swapping them still compiles.
     */
    public OpenMediaBody( String roomId, String destId, boolean audio, boolean video) {
        super("open_media");
        this.destId = destId;
        this.roomId = roomId;
        this.audio = audio;
        this.video = video;
    }
    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
