/*
 * Models one family moment as read from the server, plus list-row state (category and the top and
 * bottom line flags) that the screen sets after loading. isVideo and isVoice decode the numeric
 * type. buildMinonixImageEntity turns the moment into the gallery's item type, so the moment can
 * be handed to gallery code.
 */
package com.minonix.aklpudding.dynamics.entity;

import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;

import java.io.Serializable;

/**
 * One family moment ("moment/list"): type 0 picture, 1 video, 3 voice; time in milliseconds,
 * length in seconds. category and the line flags are set by the list screen (-1 date row, -2
 * picture/video, -3 voice).
 */
public class FamilyDynamicsEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private long time;

    private int category;

    private int type;

    private int length;

    private String content;

    private String thumb;

    private boolean showTopLine;

    private boolean showBottomLine;

    /**
     * Only type 1 counts as video, so a picture (0) and a voice moment (3) both give false.
     */
    public boolean isVideo() {
        return type == 1;
    }

    public boolean isVoice() {
        return type == 3;
    }

    /**
     * The moment as a gallery item (category 2, moments).
     */
    public MinonixImageEntity buildMinonixImageEntity() {
        // The type is reduced to the isVideo boolean, so a voice moment becomes a non-video
        // gallery item.
        MinonixImageEntity entity = new MinonixImageEntity();
        entity.setId(id);
        entity.setThumb(thumb);
        entity.setContent(content);
        entity.setTime(time);
        entity.setIsVideo(isVideo());
        entity.setLength(length);
        // Fixed at 2 whatever this moment's own category holds, since that field stores list-row
        // kinds rather than a gallery category.
        entity.setCategory(2);
        return entity;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public String getContent() {
        return content;
    }

    public String getThumb() {
        return thumb;
    }

    public boolean isShowTopLine() {
        return showTopLine;
    }

    public void setShowTopLine(boolean showTopLine) {
        this.showTopLine = showTopLine;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }
}
