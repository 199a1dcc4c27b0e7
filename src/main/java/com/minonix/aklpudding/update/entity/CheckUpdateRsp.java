/*
 * Reply to an update check: JuanRspData's fields plus a list of CheckUpdateRspData entries.
 */
package com.minonix.aklpudding.update.entity;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

/**
 * des:升级检测信息回复数据结构
 */

public class CheckUpdateRsp extends JuanRspData {

    /**
     * Null unless set, so callers must allow for a missing list.
     */
    private List<CheckUpdateRspData> data;

    public List<CheckUpdateRspData> getData() {
        return data;
    }

    public void setData(List<CheckUpdateRspData> data) {
        this.data = data;
    }
}
