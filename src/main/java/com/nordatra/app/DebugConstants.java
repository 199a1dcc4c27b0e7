package com.nordatra.app;

/**
 * 调试开关，GlobalApplication 启动时根据 BuildConfig 设置。
 */
public class DebugConstants {
    /**
     * BaseConfig copies this once, when it is initialized. Later changes do not reach that copy.
     */
    public static boolean DEBUG = false;
}
