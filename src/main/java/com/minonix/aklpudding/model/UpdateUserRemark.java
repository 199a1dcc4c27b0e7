/*
 * Request that sets a remark on a member. It carries that member's userid and the remark text over
 * the JuanReqData base, and both stay null until set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 修改成员备注的请求（users/modifyremark）
 */
public class UpdateUserRemark extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /** 被修改备注的成员的用户id */
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
