package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.AppConfig;

import java.io.Serializable;

/**
 * Client identity sent as "app" in every JuanReqBaseData request; filled when it is built.
 */
public class ReqApp implements Serializable {
    private static final long serialVersionUID = 1L;
    private String via;
    private String app;
    private String aver;
    private int cver;
    private String local;
    private int ch;

    /**
     * There are no getters. The fields exist only to be serialized under "app".
     */
    public ReqApp() {
        via = "android";
        app = "com.minonix.aklpudding";
        aver = AppConfig.CLIENT_VERSION_NAME;
        cver = AppConfig.CLIENT_VERSION_CODE;
        // The locale is always zh_CN, whatever the device setting.
        local = "zh_CN";
        ch = AppConfig.APP_CHANNEL_NUMBER;
    }
}
