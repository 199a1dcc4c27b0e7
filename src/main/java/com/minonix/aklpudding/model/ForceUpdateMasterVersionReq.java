/*
 * Request that forces the current master to update, naming the production as a string alongside
 * JuanReqData's common fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 强制当前布丁升级到最新版本的请求（update/forcedev）
 */
public class ForceUpdateMasterVersionReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String production;

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }
}
