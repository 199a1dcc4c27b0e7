/*
 * Builds the body for the status request, which carries only the current master id;
 * MasterHttp.updateMasterState sends it.
 */
package com.minonix.aklpudding.newstructure.http.postmodel;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.util.AccountUtil;

import java.io.Serializable;

/**
 * 用于更新最新的主控台状态
 */
public class UpdateMasterStatePostState implements Serializable {

    @SerializedName("action")
    public String action;

    @SerializedName("data")
    public Data data;

    /**
     * Reads the master id at call time, so call this after the current master is chosen and again
     * if it changes.
     */
    public void init() {
        action = "status";
        Data data = new Data();
        data.setMainctl(AccountUtil.getCurrentMasterId());

        this.data = data;
    }

    public static class Data extends JuanReqData implements Serializable {
    }
}
