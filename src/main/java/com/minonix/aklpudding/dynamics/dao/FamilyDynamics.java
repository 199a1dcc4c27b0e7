/*
 * Plain data holder for one family moment row, read and written by FamilyDynamicsDao.
 */
package com.minonix.aklpudding.dynamics.dao;

/**
 * Entity mapped to table "FAMILY_DYNAMICS": a cached family moment (type 0 picture, 1 video,
 * 3 voice; time in milliseconds, length in seconds).
 */
public class FamilyDynamics {

    /**
     * Boxed so a new entity can have no key: a null id lets SQLite assign the row id on insert,
     * and the DAO then writes it back here.
     */
    private Long id;
    private long time;
    private int type;
    private int length;
    private String content;
    private String thumb;

    public FamilyDynamics() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }
}
