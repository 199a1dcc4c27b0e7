package com.minonix.aklpudding.statistics.push.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "st" block. send is epoch seconds, as in 1428485267, and is reported as svrtm.
 */
public class StatisticsPushSTData implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * Null or empty means the default endpoint is used.
     */
    private String url;

    @SerializedName("send")
    private long sendTime;

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return the sendTime
     */
    public long getSendTime() {
        return sendTime;
    }

    /**
     * @param sendTime the sendTime to set
     */
    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

}
