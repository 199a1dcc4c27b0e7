/*
 * Models the listening-history response: a data object with an is_more flag and a page of history
 * entries. Gson maps the snake_case JSON keys onto the entry fields through annotations.
 * PuddingHistory also converts to and from PuddingHistoryCache field by field, so entries can be
 * rebuilt from the cache and written back to it. The two conversion methods mirror each other, so
 * a new field must be added to both to survive a round trip.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.puddinghistory.dao.PuddingHistoryCache;

import java.util.List;

/**
 * 智能布丁历史记录返回参数对象
 */
public class PuddingHistoryRsp extends JuanRspData {

    /**
     * Null when the response carries no data object.
     */
    private PuddingHistoryData data;

    public PuddingHistoryData getData() {
        return data;
    }

    public void setData(PuddingHistoryData data) {
        this.data = data;
    }

    public static class PuddingHistoryData {
        /**
         * True when the server reports more pages after this one.
         */
        @SerializedName("is_more")
        private boolean isMore;
        private List<PuddingHistory> list;

        public boolean isMore() {
            return isMore;
        }

        public void setMore(boolean isMore) {
            this.isMore = isMore;
        }

        public List<PuddingHistory> getList() {
            return list;
        }

        public void setList(List<PuddingHistory> list) {
            this.list = list;
        }
    }

    public static class PuddingHistory {
        private long id; // 点播id
        private String name; // 节目名称
        @SerializedName("res_id")
        private int resId; // 节目id
        @SerializedName("album_id")
        private int albumId; // 专辑id
        @SerializedName("album_img")
        private String albumImage; // 专辑图片路径
        @SerializedName("favorite_id")
        private int fid; // 收藏id
        @SerializedName("fav_able")
        private boolean favAble;// 是否可以收藏
        // 时间轴对应的时间
        private long time;
        // 总时长
        private int length;
        // 当前播放时长
        @SerializedName("current_length")
        private int curerntLength;
        // 资源所属数据库ID
        @SerializedName("res_db")
        private String resDb;
        // 该资源是否可用（1可用 0不可用）
        private int available;

        public PuddingHistory() {

        }

        /**
         * Fills a new entry from a cache row. A null cache throws NullPointerException on its
         * first getter call.
         */
        public PuddingHistory(PuddingHistoryCache cache) {
            copyFormPuddingHistoryCache(cache);
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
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

        public String getAlbumImage() {
            return albumImage;
        }

        public void setAlbumImage(String albumImage) {
            this.albumImage = albumImage;
        }

        public int getFid() {
            return fid;
        }

        public void setFid(int fid) {
            this.fid = fid;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public int getCurerntLength() {
            return curerntLength;
        }

        public void setCurerntLength(int curerntLength) {
            this.curerntLength = curerntLength;
        }

        public String getResDb() {
            return resDb;
        }

        public void setResDb(String resDb) {
            this.resDb = resDb;
        }

        public int getAvailable() {
            return available;
        }

        public void setAvailable(int available) {
            this.available = available;
        }

        /**
         * True only for a positive favorite id, so both 0 and negative ids count as not favorited.
         */
        public boolean isFavoride() {
            return fid > 0;
        }

        /**
         * Only exactly 1 counts as available; 0 or any other value returns false.
         */
        public boolean isAvailable() {
            return available == 1;
        }

        public boolean isFavAble() {
            return favAble;
        }

        public void setFavAble(boolean favAble) {
            this.favAble = favAble;
        }

        /**
         * Overwrites all twelve fields from the cache and returns this, so the call can be chained
         * right after construction.
         */
        public PuddingHistory copyFormPuddingHistoryCache(PuddingHistoryCache cache) {
            this.setId(cache.getHistroryId());
            this.setName(cache.getName());
            this.setResDb(cache.getResdb());
            this.setTime(cache.getTime());
            this.setCurerntLength(cache.getCurrentLength());
            this.setLength(cache.getLength());
            this.setResId(cache.getResId());
            this.setAlbumId(cache.getAlbumId());
            this.setAlbumImage(cache.getAlbumImg());
            this.setFid(cache.getFavoriteId());
            this.setAvailable(cache.getAvailable());
            this.setFavAble(cache.getFavable());
            return this;
        }

        /**
         * Builds a fresh cache object from the same twelve fields that copyFormPuddingHistoryCache
         * reads, so converting an entry to a cache and back keeps every field.
         */
        public PuddingHistoryCache buildHistoryCache() {
            PuddingHistoryCache p = new PuddingHistoryCache();
            p.setHistroryId(this.getId());
            p.setName(this.getName());
            p.setResdb(this.getResDb());
            p.setTime(this.getTime());
            p.setCurrentLength(this.getCurerntLength());
            p.setLength(this.getLength());
            p.setResId(this.getResId());
            p.setAlbumId(this.getAlbumId());
            p.setAlbumImg(this.getAlbumImage());
            p.setFavoriteId(this.getFid());
            p.setAvailable(this.getAvailable());
            p.setFavable(this.isFavAble());
            return p;
        }
    }

}
