/*
 * One favorited resource parsed from the list JSON. Boxed fields keep missing keys null instead of
 * 0. SerializedName maps cate_name and res_db onto camelCase fields.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收藏列表中的一项：id为收藏id，rid为资源id，cid为所属分类id
 */
public class CollectionResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unboxing a missing id, rid, cid or length into int or long throws NullPointerException, so
     * check for null first.
     */
    private Integer id;
    private Integer rid;
    private Integer cid;
    private String pic;
    private String title;
    private Long length;
    @SerializedName("cate_name")
    private String cateName;
    // 该资源是否可用（1可用 0不可用）
    private Integer available;
    // 资源所属数据库ID
    @SerializedName("res_db")
    private String resDb;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getRid() {
        return rid;
    }

    public void setRid(Integer rid) {
        this.rid = rid;
    }

    public Integer getCid() {
        return cid;
    }

    public void setCid(Integer cid) {
        this.cid = cid;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getLength() {
        return length;
    }

    public void setLength(Long length) {
        this.length = length;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public Integer getAvailable() {
        return available;
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public String getResDb() {
        return resDb;
    }

    public void setResDb(String resDb) {
        this.resDb = resDb;
    }
}
