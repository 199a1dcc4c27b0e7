package com.nordatra.logservice;

import com.nordatra.logservice.exception.CrashHandler;

import java.io.File;

import jc.sky.SKYApplication;

/**
 * Log4jApplication is the base class of any application's Application class. It
 * is encouraged that application extends this class.
 */
public abstract class Log4jApplication extends SKYApplication {

    public static final String LOG_CONVERSION_DEFAULT = "%d{yyyy-MM-dd HH:mm:ss,SSS} %-5p %l - %m";
    public static Log4jApplication mLogApp;

    public  Log4jApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Any exception from crash handler setup or logging configuration is printed and
        // swallowed, so startup continues.
        try {
            mLogApp = this;
            // DEBUG is passed as copyToSdcard, so the zipped crash report is copied to this folder
            // only when DEBUG is true.
            CrashHandler.getInstance(this.getApplicationContext()).init(
                    DebugConstants.DEBUG,
                    "crash" + File.separator + getPackageName());

            configureLog4j();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each app should override this method to configure desired logging
     * configuration.
     */
    protected abstract void configureLog4j();
}
