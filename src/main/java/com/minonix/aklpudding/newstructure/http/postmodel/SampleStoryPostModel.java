/*
 * Holds the body for the interstory/demo request, which carries only the action and the current
 * master id.
 */
package com.minonix.aklpudding.newstructure.http.postmodel;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

/**
 * 注意，这是非正式接口
 */
public class SampleStoryPostModel implements Serializable {
    @SerializedName("action")
    public String action;

    @SerializedName("data")
    public Data data;

    /**
     * Must run before sending, since action and data stay null until then; each call builds a new
     * Data.
     */
    public void init() {
        action = "interstory/demo";
        Data data = new Data();
        data.setMainctl(AccountUtil.getCurrentMasterId());
        this.data = data;
    }

    public static class Data extends JuanReqData implements Serializable {
    }
}
