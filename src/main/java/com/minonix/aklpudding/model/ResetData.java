/*
 * Request body for resetting a password, carrying the phone number, the new password and a
 * verification code. Gson sends the phone under the key phonenum.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class ResetData extends JuanReqData {
    private static final long serialVersionUID = 1L;
    /**
     * Serialized as phonenum rather than phone.
     */
    @SerializedName("phonenum")
    private String phone;
    private String newpasswd;// 新密码
    private String validcode;
    
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNewpasswd() {
        return newpasswd;
    }

    public void setNewpasswd(String newpasswd) {
        this.newpasswd = newpasswd;
    }

    public String getValidcode() {
        return validcode;
    }

    public void setValidcode(String validcode) {
        this.validcode = validcode;
    }
}
