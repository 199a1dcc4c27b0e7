package com.minonix.aklpudding.home.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One resource of a tag list: id, name, the url of its content, its length in seconds and its
 * favourite id (0 when it is not a favourite).
 */
public class PlayResourceEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String name;

    /**
     * Holds the url of the resource, not text to show.
     */
    private String content;

    private long length;

    /**
     * Wire key fid; 0 means not a favourite, and any positive id marks one.
     */
    @SerializedName("fid")
    private int favoriteId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getLength() {
        return length;
    }

    public int getFavoriteId() {
        return favoriteId;
    }
}
