/*
 * One page of favorites: list holds this page's CollectionResponse items, and count holds the
 * total.
 */
package com.minonix.aklpudding.model;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表（favorites/rlist）回复中的data：一页收藏和收藏总数
 */
public class CollectionReponseData implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CollectionResponse> list;
    /**
     * A total across pages, so it can exceed list.size().
     */
    private int count;

    public List<CollectionResponse> getList() {
        return list;
    }

    public void setList(List<CollectionResponse> list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
