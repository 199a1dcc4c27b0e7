/*
 * Paged request for the resources of a module or a category. It is keyed by a string id and a
 * type, on top of the JuanReqData base.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 分类或模块资源的请求（index/categorys）：id为分类或模块id，type为"mod"（模块）或"cat"（分类），
 * page从1开始
 */
public class HomePageSelectReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private int page;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Shortcut that stores "cat". There is no matching helper for "mod", so use setType("mod") for
     * that.
     */
    public void setCatType() {
        this.type = "cat";
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
