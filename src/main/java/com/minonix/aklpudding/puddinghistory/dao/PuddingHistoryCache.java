/*
 * A plain mutable record for one cached play-history entry, with one field per column of the
 * history table. PuddingHistoryCacheManager fills it from a cursor row when reading and copies it
 * back into ContentValues when saving. A new field therefore also needs a column and both copy
 * paths there.
 */
package com.minonix.aklpudding.puddinghistory.dao;

/**
 * 布丁播放历史的本地缓存记录，每条对应表 PUDDING_HISTORY 中的一行。
 */
public class PuddingHistoryCache {

    /**
     * The spelling stands as used by the manager's getter and setter calls. The value is stored in
     * the HISTORY_ID column, which is what deleteByHistoryId matches on.
     */
    private long histroryId;
    private String name;
    private String resdb;
    /**
     * The manager reads entries sorted on this value in descending order, so larger values come
     * earlier in the list.
     */
    private long time;
    private int currentLength;
    private int length;
    private int resId;
    private int albumId;
    private String albumImg;
    private int favoriteId;
    private int available;
    /**
     * Stored in the database as 1 or 0, and turned back into a boolean by comparing the stored
     * integer with 0.
     */
    private boolean favable;

    public long getHistroryId() {
        return histroryId;
    }

    public void setHistroryId(long histroryId) {
        this.histroryId = histroryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResdb() {
        return resdb;
    }

    public void setResdb(String resdb) {
        this.resdb = resdb;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCurrentLength() {
        return currentLength;
    }

    public void setCurrentLength(int currentLength) {
        this.currentLength = currentLength;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImg() {
        return albumImg;
    }

    public void setAlbumImg(String albumImg) {
        this.albumImg = albumImg;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public boolean getFavable() {
        return favable;
    }

    public void setFavable(boolean favable) {
        this.favable = favable;
    }
}
