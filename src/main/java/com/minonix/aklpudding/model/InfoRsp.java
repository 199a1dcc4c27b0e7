/*
 * Response whose data is a list of InfoItem entries on top of the JuanRspData base. The getter
 * returns the stored list itself, which is null when no data arrived.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.InfoItem;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

/**
 * 布丁信息（puddinfo）的回复，data为信息条目列表
 */
public class InfoRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private List<InfoItem> data;

    public List<InfoItem> getData() {
        return data;
    }

    public void setData(List<InfoItem> data) {
        this.data = data;
    }
}
