/*
 * Makes the running Application reachable as a static field.
 */
package com.nordatra.commonapi.globle;

import android.app.Application;

/**
 * 公共库的全局 Application，mApp 在 onCreate 时设置。
 */
public class GlobalApplication extends Application {
    public static Application mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        // mApp stays null until the system calls onCreate.
        mApp = this;
    }
}
