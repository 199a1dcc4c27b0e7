/*
 * Holds one item of the home page's center content as a node in a tree. Each item carries display
 * fields, an act string that selects what a tap does, and an optional list of child items of the
 * same type. An item can be filled from a PlayMusicCollection record. It is Parcelable, so items
 * can be passed between Android components. writeToParcel and the CREATOR's readFromParcel must
 * handle the fields in exactly the same order, because a Parcel is read back by position, not by
 * name.
 */
package com.minonix.aklpudding.home.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.minonix.aklpudding.collection.dao.PlayMusicCollection;

import java.util.ArrayList;
import java.util.List;

public class HomePageCenterData implements Parcelable {
    /**
     * Values the act field is compared against to decide what a tap on the item does.
     */
    public static final String ACT_LEAF = "leaf";
    public static final String ACT_PLAY = "play";
    public static final String ACT_TAG = "tag";
    public static final String ACT_BEDTIME = "bedtime";
    public static final String ACT_MORNINGCALL = "morningcall";
    public static final String ACT_INTERACTIVE_STORY = "inter_story";
    public static final String ACT_CATE = "cate";

    /**
     * 唯一id
     */
    private int id;

    /**
     * 父级id
     */
    private int pid;

    /**
     * 点击之后的结果
     */
    private String act;

    /**
     * 标题
     */
    private String title;

    /**
     * 描述
     */
    private String description;

    /**
     * 图片的url
     */
    private String thumb;

    /**
     * 点击之后显示的url
     */
    private String url;

    /**
     * 播放类型
     */
    private String playType;

    /**
     * 长度
     */
    private long length;

    /**
     * 收藏id，>0 为已收藏
     */
    private int favoriteId;

    /**
     * 资源库
     */
    private String src;

    /**
     * 分类图片的URL
     */
    private String cateImageUrl;


    /**
     * 子节点
     */
    private List<HomePageCenterData> childs;

    public HomePageCenterData() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public List<HomePageCenterData> getChilds() {
        return childs;
    }

    public void setChilds(List<HomePageCenterData> childs) {
        this.childs = childs;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }


    /**
     * Derived from favoriteId: 7 gives true, while 0 or any negative value gives false.
     */
    public boolean isFavorite() {
        if (favoriteId > 0) {
            return true;
        } else {
            return false;
        }
    }

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getCateImageUrl() {
        return cateImageUrl;
    }

    public void setCateImageUrl(String cateImageUrl) {
        this.cateImageUrl = cateImageUrl;
    }

    /**
     * Builds an item from a collection record; the record must not be null because its getters are
     * called directly.
     */
    public HomePageCenterData(PlayMusicCollection collection) {
        copyPlayMusicCollection(collection);
    }

    /**
     * Copies the record's fields onto this item, mapping favoriteid to favoriteId and resdb to
     * src. childs and cateImageUrl are not touched, so they keep their current values, which are
     * null on a fresh object.
     */
    public void copyPlayMusicCollection(PlayMusicCollection collection) {
        setId(collection.getId());
        setAct(collection.getAct());
        setDescription(collection.getDescription());
        setPid(collection.getPid());
        setPlayType(collection.getPlayType());
        setThumb(collection.getThumb());
        setTitle(collection.getTitle());
        setUrl(collection.getUrl());
        setLength(collection.getLength());
        setFavoriteId(collection.getFavoriteid());
        setSrc(collection.getResdb());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(pid);
        dest.writeString(act);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(thumb);
        dest.writeString(url);
        dest.writeString(playType);
        dest.writeLong(length);
        dest.writeInt(favoriteId);
        dest.writeString(src);
        // Child items are written through writeList, nested items included; cateImageUrl comes
        // after the list and must be read after it too.
        dest.writeList(childs);
        dest.writeString(cateImageUrl);
    }

    public static final Creator<HomePageCenterData> CREATOR = new Creator<HomePageCenterData>() {
        @Override
        public HomePageCenterData createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public HomePageCenterData[] newArray(int size) {
            return new HomePageCenterData[size];
        }

        public HomePageCenterData readFromParcel(Parcel parcel) {
            HomePageCenterData homePageCenterData = new HomePageCenterData();
            homePageCenterData.id = parcel.readInt();
            homePageCenterData.pid = parcel.readInt();
            homePageCenterData.act = parcel.readString();
            homePageCenterData.title = parcel.readString();
            homePageCenterData.description = parcel.readString();
            homePageCenterData.thumb = parcel.readString();
            homePageCenterData.url = parcel.readString();
            homePageCenterData.playType = parcel.readString();
            homePageCenterData.length = parcel.readLong();
            homePageCenterData.favoriteId = parcel.readInt();
            homePageCenterData.src = parcel.readString();
            // A fresh list is created before readList fills it, so on the read side childs is
            // always a list object rather than null.
            homePageCenterData.childs = new ArrayList<>();
            // The class's own loader is given so that nested items can be rebuilt through this
            // same CREATOR.
            parcel.readList(homePageCenterData.childs, HomePageCenterData.class.getClassLoader());
            homePageCenterData.cateImageUrl = parcel.readString();
            return homePageCenterData;
        }
    };
}
