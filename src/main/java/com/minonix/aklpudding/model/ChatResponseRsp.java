/*
 * Response model whose data array becomes a list of ChatResponseData, with a desc string beside
 * it.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.ChatResponseData;
import com.minonix.aklpudding.model.data.JuanRspData;

import java.util.List;

public class ChatResponseRsp extends JuanRspData{

    private static final long serialVersionUID = 1L;

    /**
     * The JSON key data maps onto a field with a different name, so Gson needs this annotation to
     * fill it.
     */
    @SerializedName("data")
    private List<ChatResponseData> chatResponseDatas;

    private String desc;

    public List<ChatResponseData> getChatResponseDatas() {
        return chatResponseDatas;
    }

    public void setChatResponseDatas(List<ChatResponseData> chatResponseDatas) {
        this.chatResponseDatas = chatResponseDatas;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
