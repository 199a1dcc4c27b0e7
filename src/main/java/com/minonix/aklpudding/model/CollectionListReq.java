/*
 * Paged favorites-list request: a favorite type and a page number on top of JuanReqData's common
 * fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 收藏列表请求（favorites/rlist），type 1为单曲，2为专辑，page从1开始
 */
public class CollectionListReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * Plain int; nothing here limits it to 1 or 2.
     */
    private int type;
    private int page;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
