/*
 * Request to invite a member by phone number. It adds only that number to the JuanReqData base
 * fields.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 邀请成员的请求（invite）
 */
public class InviteUser extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /** 被邀请人的手机号，与其他请求一样以 "phonenum" 发送 */
    @SerializedName("phonenum")
    private String phone;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
