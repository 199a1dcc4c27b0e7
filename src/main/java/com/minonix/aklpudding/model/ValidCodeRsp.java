/*
 * Response to a verification-code request, with its data key parsed into ValidCodeData.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.ValidCodeData;

/**
 * 拉取验证码回调
 */
public class ValidCodeRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;
    @SerializedName("data")
    private ValidCodeData data;

    public ValidCodeData getData() {
        return data;
    }

    public void setData(ValidCodeData data) {
        this.data = data;
    }

}
