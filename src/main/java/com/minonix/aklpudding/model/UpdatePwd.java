/*
 * Request that changes the password. It sends a user id together with the old and new values,
 * under the keys oldpasswd and newpasswd.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 修改密码的请求（setpasswd），密码为加密后的值
 */
public class UpdatePwd extends JuanReqData {
    private static final long serialVersionUID = 1L;

    /**
     * This field has no annotation, so it goes out under the key userId, unlike the two lowercase
     * password keys.
     */
    private String userId;
    @SerializedName("oldpasswd")
    private String oldPasswd;
    @SerializedName("newpasswd")
    private String newPasswd;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOldPasswd() {
        return oldPasswd;
    }

    public void setOldPasswd(String oldPasswd) {
        this.oldPasswd = oldPasswd;
    }

    public String getNewPasswd() {
        return newPasswd;
    }

    public void setNewPasswd(String newPasswd) {
        this.newPasswd = newPasswd;
    }
}
