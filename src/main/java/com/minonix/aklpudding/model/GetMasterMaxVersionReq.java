/*
 * Update-server request for the highest version the master can reach; it adds only the master's
 * client id to UpdateReqBaseData's common fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.update.entity.UpdateReqBaseData;

/**
 * 获取布丁可升级的最高版本的请求体（common/max_version），clientId为主控id
 */
public class GetMasterMaxVersionReq extends UpdateReqBaseData {
    private static final long serialVersionUID = 1L;

    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
