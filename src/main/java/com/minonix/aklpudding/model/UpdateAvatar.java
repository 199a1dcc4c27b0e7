/*
 * Request that changes the user's avatar. It sends only the path string of an image that has
 * already been uploaded, not the image bytes.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 修改用户头像的请求（users/modifyheadimg），imgPath为上传后得到的图片地址
 */
public class UpdateAvatar extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String imgPath;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
