/*
 * Wraps a response whose data object holds a list of ResponseListData entries. The inner
 * ResponseList is itself Serializable, with its own serialVersionUID, so it can be serialized on
 * its own.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.ResponseListData;

import java.io.Serializable;
import java.util.List;

public class ResponseListRsp extends JuanRspData {
    private static final long serialVersionUID = 1L;

    /**
     * The annotation matches the field name, so the JSON key stays data.
     */
    @SerializedName("data")
    private ResponseList data;

    public ResponseList getData() {
        return data;
    }

    public void setData(ResponseList data) {
        this.data = data;
    }

    public static class ResponseList implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Read from the JSON key list; null when the key is absent.
         */
        @SerializedName("list")
        private List<ResponseListData> responseListDatas;

        public List<ResponseListData> getResponseListDatas() {
            return responseListDatas;
        }

        public void setResponseListDatas(List<ResponseListData> responseListDatas) {
            this.responseListDatas = responseListDatas;
        }
    }
}
