/*
 * Request for the list of updated features. It adds one production string to the JuanReqData base
 * and is null until set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 拉取布丁更新特性的请求（update/updatedmodules）
 */
public class PushMessageReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String production;

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }
}
