package com.nordatra.baselibrary;

import com.nordatra.app.DebugConstants;

/**
 * 基础库配置
 */
public class BaseConfig {
    /**
     * Read once when a class copies it into a constant (JuanHttpClient), so it follows the debug
     * flag as it stands at that moment.
     */
    public static boolean DEBUG = DebugConstants.DEBUG;
}
