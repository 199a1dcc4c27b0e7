package com.nordatra.baselibrary;

/**
 * 基础库常量
 */
public class BaseConstants {
    /**
     * 设备正在关机时置为 true，此时 CrashHandler 不再处理崩溃。
     */
    public static boolean DEVICE_SHUT_DOWN = false;
}
