/*
 * Request naming, by user id, the member to remove from the master, alongside the common fields of
 * JuanReqData.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 删除布丁成员的请求（deluser）
 */
public class DelUser extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /** 被删除成员的用户id */
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
