/*
 * Describes one network by mac, ssid, signal and ip through setters only; nothing in this class
 * reads the values back.
 */
package com.minonix.aklpudding.model.data;

import java.io.Serializable;

/**
 * A Wi-Fi network as reported in "wifichange".
 */
public class Wifi implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mac;

    private String ssid;

    /**
     * A plain int; no unit or range is enforced here.
     */
    private int signal;

    private String ip;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
