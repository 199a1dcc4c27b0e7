/*
 * Response wrapper whose data key carries a single UploadData object, which is null when the key
 * is missing.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.UploadData;

public class UploadRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }
}
