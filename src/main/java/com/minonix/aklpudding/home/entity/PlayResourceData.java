package com.minonix.aklpudding.home.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a tag's resources, with the favourite id of the tag itself, the total count and
 * the number of pages.
 */
public class PlayResourceData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This fid belongs to the tag itself; each resource in list has its own.
     */
    @SerializedName("fid")
    private int favId;

    private int count;

    /**
     * Use pages, not count, to decide when to stop asking for further pages.
     */
    private int pages;

    private List<PlayResourceEntity> list;

    public int getFavId() {
        return favId;
    }

    public int getCount() {
        return count;
    }

    public int getPages() {
        return pages;
    }

    public List<PlayResourceEntity> getList() {
        return list;
    }
}
