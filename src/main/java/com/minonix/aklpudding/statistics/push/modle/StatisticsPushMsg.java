package com.minonix.aklpudding.statistics.push.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a push payload. id is sent as mid, and the "st" block decides whether a report is
 * made at all.
 */
public class StatisticsPushMsg implements Serializable {

    private static final long serialVersionUID = 1L;
    // id 每条通知的id 用于统计
    private int id;
    // type
    @SerializedName("mt")
    private int type;

    //  "st" : {
    //      "url" : ...,
    //      "send" : 1428485267
    //  },
    @SerializedName("st")
    private StatisticsPushSTData statisticsPushSTData;

    // "aps" : {  "content-available" : 1
    //      }
    @SerializedName("aps")
    private StatisticsPushApsData statisticsPushApsData;


    /**
     * @return the id
     */
    public int getId() {
        // Defaults to 0 when the payload has no "id", and 0 is then sent as mid.
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the statisticsPushSTData
     */
    public StatisticsPushSTData getStatisticsPushSTData() {
        // Null when the payload lacks "st", which makes statisticsPushSuccess skip the report.
        return statisticsPushSTData;
    }

    /**
     * @param statisticsPushSTData the statisticsPushSTData to set
     */
    public void setStatisticsPushSTData(StatisticsPushSTData statisticsPushSTData) {
        this.statisticsPushSTData = statisticsPushSTData;
    }

    /**
     * @return the statisticsPushApsData
     */
    public StatisticsPushApsData getStatisticsPushApsData() {
        return statisticsPushApsData;
    }

    /**
     * @param statisticsPushApsData the statisticsPushApsData to set
     */
    public void setStatisticsPushApsData(StatisticsPushApsData statisticsPushApsData) {
        this.statisticsPushApsData = statisticsPushApsData;
    }

}
