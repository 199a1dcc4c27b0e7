/*
 * Alarm request body: the alarm id, a type, an on/off state, a time in seconds and a list of
 * repeat weekdays, all sent as set.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

import java.util.List;

/**
 * 设置闹钟的请求（alarm/set）：id为已有闹钟的id，week为重复的星期，timer为时间（秒），
 * state 1为打开
 */
public class ChildrenSettingAlarmReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private int id;
    private int type;
    private int state;
    private long timer;
    /**
     * Null unless set; each Integer names one weekday to repeat on.
     */
    private List<Integer> week;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public List<Integer> getWeek() {
        return week;
    }

    public void setWeek(List<Integer> week) {
        this.week = week;
    }
}
