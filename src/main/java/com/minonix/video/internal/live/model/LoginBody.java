/*
 * The payload of the login request. It holds the caller-supplied token, app version, robot flag,
 * reset-call flag and local IP, plus fixed protocol values and device details read from Build when
 * the body is created. Final instance fields are serialized by Gson along with the rest, so each
 * login reports the OS version, manufacturer, device and model.
 */
package com.minonix.video.internal.live.model;

import android.os.Build;

public class LoginBody extends MessageBody {

    /**
     * robot flag
     */
    private boolean robot = false;

    /**
     * login token
     */
    private String token;

    /**
     * app version string
     */
    private String appVer;


    /**
     * IP address
     */
    private String localIp;

    /**
     * local udp port
     */
    private final int localPort = 6006;

    /**
     * version string
     */
    public final String ver = "1";

    /**
     * sdk version
     */
    public final String sdkVer = "1.0.0";

    /**
     * os name
     */
    public final String os = "ANDROID";

    /**
     * os version
     */
    public final String osVer = Build.VERSION.RELEASE;

    /**
     * device name
     */
    public final String device = Build.MANUFACTURER + " " + Build.DEVICE;


    /**
     * model name
     */
    public final String model = Build.MODEL;

    /**
     * reset call flag
     */
    private boolean resetCall;

    /**
     * Leaves token, app version and local IP null and both flags false.
     */
    public LoginBody() {
        super("login");
    }

    /**
     * ip is an empty string when LoginMessage finds no Wi-Fi connection.
     */
    public LoginBody(String token, String appVer, boolean isRobot, boolean resetCall, String ip) {
        super("login");
        this.token = token;
        this.appVer = appVer;
        this.robot = isRobot;
        this.localIp = ip;
        this.resetCall = resetCall;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setRobot(boolean robot) {
        this.robot = robot;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public boolean isResetCall() {
        return resetCall;
    }

    public void setResetCall(boolean resetCall) {
        this.resetCall = resetCall;
    }
}
