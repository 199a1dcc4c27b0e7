/*
 * Holds one cloud album item as read from the server, with accessors for each field. The type has
 * a setter but no getter, so other code sees it only through isVideo.
 */
package com.minonix.aklpudding.gallery.entity;

import java.io.Serializable;

/**
 * A picture or video of the cloud album ("favorites/mlist"); type 1 is a video, 0 a picture.
 * time is in milliseconds, length in seconds.
 */
public class PuddingCloudImageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String thumb;

    private String content;

    private long time;

    private int type;

    private int length;

    /**
     * Any type other than 1 counts as a picture, including values outside 0 and 1.
     */
    public boolean isVideo() {
        return type == 1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
