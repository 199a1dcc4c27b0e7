/*
 * Serializable base for update request bodies, holding a product name and app data.
 */
package com.minonix.aklpudding.update.entity;

import com.minonix.aklpudding.model.data.NewReqApp;

import java.io.Serializable;

/**
 * 升级、版本信息重写上报请求体基本数据
 */

public class UpdateReqBaseData implements Serializable {
    private String production;//产品名称
    private NewReqApp app;

    /**
     * Presets a fixed product string and a new NewReqApp, so each subclass instance starts filled;
     * the setters can replace either.
     */
    public UpdateReqBaseData() {
        setProduction("pudding1s.androidakl");
        setApp(new NewReqApp());
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public NewReqApp getApp() {
        return app;
    }

    public void setApp(NewReqApp app) {
        this.app = app;
    }
}
