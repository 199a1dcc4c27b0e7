/*
 * Request for transferring the manager role to another user, whose id goes in otherid.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 转移管理员请求
 */
public class TransManagerReq extends JuanReqData {
    private static final long serialVersionUID = 1L;
    private String otherid;

    public String getOtherid() {
        return otherid;
    }

    public void setOtherid(String otherid) {
        this.otherid = otherid;
    }

}
