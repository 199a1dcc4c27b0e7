/*
 * Response model that wraps a MainctrlListData, read from the JSON key data, on top of the
 * JuanRspData fields.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MainctrlListData;

/**
 * master列表信息
 *
 */
public class GetMainCtrlListRsp extends JuanRspData {

    private static final long serialVersionUID = 1L;

    /**
     * Here the key and the field name are the same.
     */
    @SerializedName("data")
    private MainctrlListData data;

    public MainctrlListData getData() {
        return data;
    }

    public void setData(MainctrlListData data) {
        this.data = data;
    }
}
