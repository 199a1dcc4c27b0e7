/*
 * Describes the resource the master plays, as read from the server; @SerializedName maps the short
 * JSON keys fid and cimg onto longer field names. act is compared with constants of
 * PlayResourceReq to classify the content, and favoriteId decides the favourite state.
 */
package com.minonix.aklpudding.home.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The resource the master plays. act is the PlayResourceReq act it was started with, which
 * tells a morning call, bedtime, history or interactive story from other content.
 */
public class PlayInfoContent implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private int catid;

    private String title;

    private String url;

    private long length;

    private String src;

    /**
     * 收藏id，>0 为已收藏
     */
    @SerializedName("fid")
    private int favoriteId;

    @SerializedName("cimg")
    private String cateImageUrl;

    private String cname;

    private int act;

    /**
     * Any positive fid counts as a favourite; 0 or a negative value reads as not a favourite.
     */
    public boolean isFarorite() {
        return favoriteId > 0;
    }

    /**
     * Each of these checks compares act with a single PlayResourceReq constant, so an act that
     * matches none of them makes all four return false.
     */
    public boolean isChildrenMorning() {
        return act == PlayResourceReq.ACT_CHILDREN_MORINING;
    }

    public boolean isChildrenNight() {
        return act == PlayResourceReq.ACT_CHILDREN_NIGHT;
    }

    public boolean isChildrenHistory() {
        return act == PlayResourceReq.ACT_CHILDREN_HISSTORY;
    }

    public boolean isInterStory() {
        return act == PlayResourceReq.ACT_INTERSTORY;
    }

    public int getId() {
        return id;
    }

    public int getCatid() {
        return catid;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getLength() {
        return length;
    }

    public String getSrc() {
        return src;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public String getCateImageUrl() {
        return cateImageUrl;
    }

    public String getCname() {
        return cname;
    }
}
