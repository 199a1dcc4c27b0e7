/*
 * Request model that carries one int, catid, on top of the JuanReqData fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 收藏专辑请求内容
 * 
 */
public class CollectionAlbumReq extends JuanReqData {
    private int catid;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

}
