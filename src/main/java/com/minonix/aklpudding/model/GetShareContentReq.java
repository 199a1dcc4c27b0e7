/*
 * Request asking the server to build share content from an image, text content, an int length and
 * a type string, all sent as set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 生成分享内容的请求（share/make）
 */
public class GetShareContentReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String img;
    private String content;
    /**
     * 0 if never set.
     */
    private int length;
    private String type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
