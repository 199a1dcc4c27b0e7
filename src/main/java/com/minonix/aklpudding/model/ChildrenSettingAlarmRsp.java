/*
 * Response model whose data carries the alarm_id of a child alarm setting.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanRspData;

public class ChildrenSettingAlarmRsp extends JuanRspData {

    private ChildrenSettingAlarm data;

    public ChildrenSettingAlarm getData() {
        return data;
    }

    public void setData(ChildrenSettingAlarm data) {
        this.data = data;
    }

    /**
     * A non-static inner class that holds only the alarm_id value.
     */
    public class ChildrenSettingAlarm {
        private int alarm_id;

        public int getAlarm_id() {
            return alarm_id;
        }

        public void setAlarm_id(int alarm_id) {
            this.alarm_id = alarm_id;
        }
    }
}
