/*
 * Login request of type "login" whose public fields become the JSON keys. Identity comes from
 * arguments; version and device data come from constants and android.os.Build.
 */
package com.minonix.video.internal.model;

public class LoginModel extends ModelBase {

    public final String token;
    public final String userid;
    public final String usertype;
    public String pwd;
    public final String appid;
    public final String appkey;
    public final String v = "3";
    public final String sdk_version = "1.0.0";
    public final String app_version;
    public final String os = "ANDROID";
    public final String os_version;
    public final String device;
    public final String model;
    public final String biztype;

    /**
     * v and sdk_version hold the same literals as ModelConstants, so a version change has to touch
     * both places.
     */
    LoginModel(String appId, String appKey, String token, String userType, String userId, String appVersion,
               String bizType) {
        super("login");
        this.token = token;
        this.usertype = userType;
        this.userid = userId;
        this.pwd = "";
        this.appid = appId;
        this.appkey = appKey;
        this.app_version = appVersion;
        this.os_version = android.os.Build.VERSION.RELEASE;
        // device joins the manufacturer and the device name with one space.
        this.device = android.os.Build.MANUFACTURER + " " + android.os.Build.DEVICE;
        this.model = android.os.Build.MODEL;
        this.biztype = bizType;

        // pwd stays empty unless userType is exactly "test", which sets it to a fixed string.
        if ("test".equals(userType)) {
            pwd = "YOUR_TEST_PASSWORD";
        }
    }
}
