/*
 * Holds the response to a baby-info request: the shared response fields come from JuanRspData, and
 * the payload is a list of BabyInfoData entries that stays null until set.
 */
package com.minonix.aklpudding.configwifi.entity;

import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

public class GetBabyInfoRsp extends JuanRspData {

    private static final long serialVersionUID = 1L;

    private List<BabyInfoData> data;

    public List<BabyInfoData> getData() {
        return data;
    }

    public void setData(List<BabyInfoData> data) {
        this.data = data;
    }
}
