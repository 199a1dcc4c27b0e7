/*
 * Data for the JSON part of a multipart upload, adding one string to the JuanReqData base; file
 * stays null until set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

/**
 * 上传文件时json部分的data，file为multipart中文件部分的名称
 */
public class UploadFile extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
