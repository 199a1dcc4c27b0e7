/*
 * Gson maps the shared result code and message fields that the response models extend.
 */
package com.minonix.aklpudding.newstructure.http.resultmodel;

import com.google.gson.annotations.SerializedName;

public class BaseModel {

    @SerializedName("result")
    public int result;

    @SerializedName("msg")
    public String msg;
}
