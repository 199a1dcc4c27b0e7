/*
 * Request that changes the account phone number. The Gson annotations map the Java fields to the
 * keys phonenum, validcode and passwd.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 修改手机号的请求（resetphone），密码为加密后的值
 */
public class UpdatePhone extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * This field has no SerializedName annotation, so Gson sends it under its own field name,
     * userId, unlike the three lowercase keys below.
     */
    private String userId;
    @SerializedName("phonenum")
    private String newPhone;
    @SerializedName("validcode")
    private String validCode;
    @SerializedName("passwd")
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    public String getValidCode() {
        return validCode;
    }

    public void setValidCode(String validCode) {
        this.validCode = validCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
