/*
 * Response for uploading the baby avatar. It pairs the JuanRspData base with a Serializable data
 * object that holds the image url.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;

/**
 * 上传宝宝头像（baby/upimg）的回复，data中的imgurl为图片地址
 */
public class UploadBabyAvatarRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    private UploadBabyAvatarData data;

    public UploadBabyAvatarData getData() {
        return data;
    }

    public void setData(UploadBabyAvatarData data) {
        this.data = data;
    }

    /**
     * Holds the single imgurl field. The JSON key matches the field name because no SerializedName
     * annotation is given, and the field is null when the reply omits it.
     */
    public static class UploadBabyAvatarData implements Serializable {
        private static final long serialVersionUID = 1L;

        private String imgurl;

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }
    }
}
