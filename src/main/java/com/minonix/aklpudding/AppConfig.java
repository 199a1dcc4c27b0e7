/*
 * Holds process-wide settings as static fields: server URLs, client version, channel, debug flag,
 * screen and keyboard sizes, and the ADB master id. The static block runs chooseNethubCfg with the
 * online environment when the class loads, so every URL field is filled before its first read. A
 * later call with another environment overwrites all eight URL fields together, so they always
 * come from one host.
 */
package com.minonix.aklpudding;

/**
 * 应用配置：版本、渠道、屏幕尺寸，以及按环境选择的服务器地址。
 */
public class AppConfig {

    /**
     * 服务器地址的设置项（Java 系统属性），例如 -Dpudding.host=http://localhost:8099。
     */
    public static final String HOST_PROPERTY = "pudding.host";
    /**
     * 未设置 pudding.host 时使用的地址。
     */
    public static final String DEFAULT_HOST = "http://localhost:8099";

    /**
     * Only 0 and 1 look up a separate property; any other env value, including 2, uses the plain
     * pudding.host value.
     */
    public static final int ENV_DEV = 0;
    public static final int ENV_ALPHA = 1;
    public static final int ENV_ONLINE = 2;

    // 服务器地址：scheme://host[:port]，末尾不带 "/"
    public static String URL_HOST;
    public static String URL_UPDATE_HOST;
    public static String URL_FEEDBACK_HOST;
    public static String URL_STATISTICS_HOST;
    public static String URL_DIAGNOSIS_HOST;
    // 网络探测地址（http、https）和探测结果的上报地址
    public static String URL_CHECK;
    public static String URL_CHECKS;
    public static String URL_NETWORK_REPORT;

    public static int CLIENT_VERSION_CODE = 0;
    public static String CLIENT_VERSION_NAME = "";

    // 渠道
    public static int APP_DEFAULT_CHANNEL_NUMBER = 1000;
    public static int APP_DEFAULT_COMPANY_CHANNEL_NUMBER = 1001;
    public static String APP_CHANNEL_NAME = "online";
    public static int APP_CHANNEL_NUMBER = APP_DEFAULT_CHANNEL_NUMBER;

    public static boolean DEBUGGABLE = false;

    // 屏幕尺寸和软键盘高度，0 表示还未取得
    public static int WINDOW_WIDTH = 0;
    public static int WINDOW_HEIGHT = 0;
    public static int KEYBOARD_DEFAULT_MIN_HEIGHT = 0;

    // ADB 充电服务当前的主控 id
    public static String adbMasterId;

    static {
        chooseNethubCfg(ENV_ONLINE);
    }

    /**
     * 选择服务器环境：0 dev，1 alpha，2 online。
     * dev、alpha 的地址取系统属性 pudding.host.dev / pudding.host.alpha，未设置时与 online 相同，
     * 取 pudding.host，再没有则用 DEFAULT_HOST。升级、反馈与主地址同一服务器，
     * 统计和诊断日志上传到其下的 /statistics、/diagnosis。
     * 网络探测用其下的 /check（http 探测用 http；https 探测用主地址自己的 scheme），结果上报到 /server/network。
     */
    public static void chooseNethubCfg(int env) {
        String host = System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
        if (env == ENV_DEV) {
            host = System.getProperty(HOST_PROPERTY + ".dev", host);
        } else if (env == ENV_ALPHA) {
            host = System.getProperty(HOST_PROPERTY + ".alpha", host);
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        URL_HOST = host;
        URL_UPDATE_HOST = host;
        URL_FEEDBACK_HOST = host;
        URL_STATISTICS_HOST = host + "/statistics";
        URL_DIAGNOSIS_HOST = host + "/diagnosis";
        URL_CHECK = host.replaceFirst("^https://", "http://") + "/check";
        URL_CHECKS = host + "/check";
        URL_NETWORK_REPORT = host + "/server/network";
    }
}
