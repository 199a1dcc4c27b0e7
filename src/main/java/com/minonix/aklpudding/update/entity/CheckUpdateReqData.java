/*
 * Request body for an update check: on top of the base product and app data it carries the modules
 * to check, a client id, a network string and location data, all through plain getters and setters
 * with no checks.
 */
package com.minonix.aklpudding.update.entity;

import java.util.List;

/**
 * 检查升级请求体数据
 */

public class CheckUpdateReqData extends UpdateReqBaseData {

    /**
     * Modules the check asks about; null until set.
     */
    private List<CheckUpdateModule> modules;

    private String clientId;// 主人id
    private String net;//网络情况
    private LocationData location;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public List<CheckUpdateModule> getModules() {
        return modules;
    }

    public void setModules(List<CheckUpdateModule> modules) {
        this.modules = modules;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public LocationData getLocation() {
        return location;
    }

    public void setLocation(LocationData location) {
        this.location = location;
    }
}
