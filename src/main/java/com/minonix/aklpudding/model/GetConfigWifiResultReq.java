/*
 * Request polling the network-setup result; from names the user who started the setup, alongside
 * JuanReqData's common fields.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 查询配网结果的请求（mc/getWifiResult），from为发起配网的用户id
 */
public class GetConfigWifiResultReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String from;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
