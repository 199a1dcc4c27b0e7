/*
 * Request that submits Wi-Fi details: the network currently in use plus the networks seen nearby.
 */
package com.minonix.aklpudding.model;

import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.Wifi;

import java.util.ArrayList;

/**
 * 提交Wifi信息的请求参数类
 **/
public class WifiChangeReq extends JuanReqData {
    private static final long serialVersionUID = 1L;

    private Wifi current;
    /**
     * Declared as ArrayList rather than List, so callers must pass that concrete type.
     */
    private ArrayList<Wifi> nearby;

    public Wifi getCurrent() {
        return current;
    }

    public void setCurrent(Wifi current) {
        this.current = current;
    }

    public ArrayList<Wifi> getNearby() {
        return nearby;
    }

    public void setNearby(ArrayList<Wifi> nearby) {
        this.nearby = nearby;
    }

}
