/*
 * Gson model for the "aps" object of a push payload. The content-available key is read into a
 * boolean field through @SerializedName, with a plain getter and setter and a fixed
 * serialVersionUID for Java serialization.
 */
package com.minonix.aklpudding.statistics.push.modle;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "aps" : {
 "content-available" : 1
 }
 */
public class StatisticsPushApsData implements Serializable{

    private static final long serialVersionUID = 1L;
    //content-available : 1,
    @SerializedName("content-available")
    private boolean contentAvailable;

    /**
     * @return the contentAvailable
     */
    public boolean isContentAvailable() {
        return contentAvailable;
    }

    /**
     * @param contentAvailable the contentAvailable to set
     */
    public void setContentAvailable(boolean contentAvailable) {
        this.contentAvailable = contentAvailable;
    }

}
