/*
 * Request body carrying three string fields, restart, timer and slient. Every value is a String,
 * so the caller supplies its exact text form.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;

public class RestartMasterData extends JuanReqData {
    private static final long serialVersionUID = 1L;
    private String restart;
    private String timer;
    private String slient;
    
    public String getRestart() {
        return restart;
    }

    public void setRestart(String restart) {
        this.restart = restart;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getSlient() {
        return slient;
    }

    public void setSlient(String slient) {
        this.slient = slient;
    }
    
}
