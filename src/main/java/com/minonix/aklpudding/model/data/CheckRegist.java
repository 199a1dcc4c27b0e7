package com.minonix.aklpudding.model.data;

import com.google.gson.annotations.SerializedName;

/**
 * Asks whether a phone number is already registered; the number travels as "phonenum" like the
 * other account requests.
 */
public class CheckRegist extends JuanReqData {

    private static final long serialVersionUID = 1L;

    @SerializedName("phonenum")
    private String phone;

    /**
     * Write-only. There is no getter; the value is only read when the request is serialized.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }
}
