/*
 * Request for a verification code, carrying the phone number under the key phonenum and a usage
 * string that is passed through as given.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class ValidCode extends JuanReqData {
    private static final long serialVersionUID = 1L;
    /**
     * Serialized as phonenum rather than phone.
     */
    @SerializedName("phonenum")
    private String phone;
    private String usage;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

}
