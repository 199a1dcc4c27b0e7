/*
 * Response body whose "data" JSON member Gson maps to a MasterStatusData, alongside whatever
 * JuanRspData carries.
 */
package com.minonix.aklpudding.home.entity;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

public class MasterStatusRsp extends JuanRspData {

    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private MasterStatusData  data;

    public MasterStatusData getData() {
        return data;
    }

    public void setData(MasterStatusData data) {
        this.data = data;
    }
}
