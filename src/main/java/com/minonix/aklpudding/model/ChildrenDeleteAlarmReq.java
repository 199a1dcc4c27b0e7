/*
 * Request model that names one alarm to delete by its numeric id.
 */
package com.minonix.aklpudding.model;

import com.google.gson.annotations.SerializedName;
import com.minonix.aklpudding.model.data.JuanReqData;

public class ChildrenDeleteAlarmReq extends JuanReqData {
    /**
     * Sent under the JSON key id.
     */
    @SerializedName("id")
    private int alarmId;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }
}
