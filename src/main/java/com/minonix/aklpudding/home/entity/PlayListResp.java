/*
 * Response whose data field, with no SerializedName, Gson reads from the JSON key "data" as a
 * PlayResourceData.
 */
package com.minonix.aklpudding.home.entity;

import com.minonix.aklpudding.model.data.JuanRspData;

public class PlayListResp extends JuanRspData {

    private static final long serialVersionUID = 1L;
    private PlayResourceData  data;

    public PlayResourceData getData() {
        return data;
    }

    public void setData(PlayResourceData data) {
        this.data = data;
    }
}
