/*
 * Gson model of a list response: the JuanRspData base carries the shared fields, and the JSON
 * "data" object maps to the nested holder, whose messages array becomes a list of
 * PuddingCloudImageEntity.
 */
package com.minonix.aklpudding.gallery.entity;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.io.Serializable;
import java.util.List;

public class PuddingCloudListRsp extends JuanRspData {

    private static final long serialVersionUID = 1L;
    @SerializedName(value = "data")
    private PuddingCloudDataRsp data;


    public PuddingCloudDataRsp getData() {
        return data;
    }

    public void setData(PuddingCloudDataRsp data) {
        this.data = data;
    }

    public static class PuddingCloudDataRsp implements Serializable {
        private static final long serialVersionUID = 1L;
        private List<PuddingCloudImageEntity> messages;

        public List<PuddingCloudImageEntity> getMessages() {
            return messages;
        }

        public void setMessages(List<PuddingCloudImageEntity> messages) {
            this.messages = messages;
        }
    }

}
