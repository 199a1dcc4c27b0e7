/*
 * Static log4j logging facade: most methods resolve a Logger for a tag and hand it to printLog,
 * which drops every message when AppConfig.DEBUGGABLE is false or the message is empty, then
 * dispatches on the private level constants. Empty tags become "DEFAULT", and variants taking a
 * resource id fetch the text through GlobalApplication.mApp and swallow any exception. getLog
 * keeps a single cached Logger for the most recently requested name and is synchronized so that
 * cache is updated by one thread at a time.
 */
package com.minonix.aklpudding.util;

import android.text.TextUtils;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.GlobalApplication;

import org.apache.log4j.Logger;

public final class MLog {
    // ====================================打印级别===========================================
    /** 信息级别 */
    private static final int INFO_LEVEL = 300;
    /** 调试级别 */
    private static final int DEBUG_LEVEL = 301;
    /** 错误级别 */
    private static final int ERROR_LEVEL = 302;

    /** 带异常的错误级别*/
    private static final int THR_ERROR_LEVEL = 303;

    /**
     * Volatile so the double-checked creation in getInstace publishes a fully constructed
     * instance.
     */
    private volatile static MLog mLog;

    /**
     * Name of the Logger held in logger; getLog replaces the two together.
     */
    private static String mLogName ;

    private static Logger logger;

    private MLog() {
    }

    /**
     * 获取单例引用
     */
    public static MLog getInstace() {

        if (mLog == null) {
            synchronized (MLog.class){
                if (mLog == null) {
                    mLog = new MLog();
                }
            }
        }
        return mLog;
    }

    /**
     * 获取logger
     *
     */
    public static synchronized Logger getLog(String logName) {
        // The same name as the last call reuses the cached logger, so getLog("A") twice does one
        // lookup; a different name replaces both fields, so alternating tags re-run
        // Logger.getLogger each time. Two null names also count as equal, and then the logger is
        // created under "DEFAULT".
        if(TextUtils.equals(logName,mLogName)){
            if(logger == null){
                logger = Logger.getLogger(TextUtils.isEmpty(logName)?"DEFAULT":logName);
            }
        }else{
            mLogName = logName;
            logger = Logger.getLogger(mLogName);
        }

        return logger;
    }

    /**
     * Goes through the cache, so it also replaces the cached logger when another tag was used
     * last.
     */
    public static Logger getLog() {
        return getLog("DEFAULT");
    }

    /**
     * An empty tag logs through the default logger.
     */
    public static void logi(String TAG,String msg) {
        if(TextUtils.isEmpty(TAG)){
            TAG = "DEFAULT";
        }
        Logger logger = MLog.getLog(TAG);
        printLog(logger == null ? Logger.getLogger(TAG) : logger, INFO_LEVEL, msg);
    }

    /**
     * 打印INFO信息
     *
     * @param msg
     */
    public static void logi(String msg) {
        Logger logger = MLog.getLog();
        printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, INFO_LEVEL, msg);
    }

    /**
     * Any failure here, such as an unknown resource id, is swallowed and nothing is logged.
     */
    public static void logi(String TAG,int msgId) {
        try {
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            if(TextUtils.isEmpty(TAG)){
                TAG = "DEFAULT";
            }
            Logger logger = MLog.getLog(TAG);
            printLog(logger == null ? Logger.getLogger(TAG) : logger, INFO_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    /**
     * 打印INFO信息
     *
     * @param msgId
     */
    public static void logi(int msgId) {
        try {
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            Logger logger = MLog.getLog();
            printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, INFO_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    /**
     * 打印DEBUG信息
     *
     * @param msg
     */
    public static void logd(String msg) {
        Logger logger = MLog.getLog();
        printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, DEBUG_LEVEL, msg);
    }

    public static void logd(String TAG,String msg) {
        if(TextUtils.isEmpty(TAG)){
            TAG = "DEFAULT";
        }
        Logger logger = MLog.getLog(TAG);
        printLog(logger == null ? Logger.getLogger(TAG) : logger, DEBUG_LEVEL, msg);
    }
    /**
     * 打印DEBUG信息
     *
     * @param msgId
     */
    public static void logd(int msgId) {
        try {
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            Logger logger = MLog.getLog();
            printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, DEBUG_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    public static void logd(String TAG,int msgId) {
        try {
            if(TextUtils.isEmpty(TAG)){
                TAG = "DEFAULT";
            }
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            Logger logger = MLog.getLog(TAG);
            printLog(logger == null ? Logger.getLogger(TAG) : logger, DEBUG_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    /**
     * 打印ERROR信息
     *
     * @param msg
     */
    public static void loge(String msg) {
        Logger logger = MLog.getLog();
        printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, ERROR_LEVEL, msg);
    }

    public static void loge(String TAG,String msg) {
        if(TextUtils.isEmpty(TAG)){
            TAG = "DEFAULT";
        }
        Logger logger = MLog.getLog(TAG);
        printLog(logger == null ? Logger.getLogger(TAG) : logger, ERROR_LEVEL, msg);
    }
    /**
     * 打印ERROR信息
     *
     * @param msgId
     */
    public static void loge(int msgId) {
        try {
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            Logger logger = MLog.getLog();
            printLog(logger == null ? Logger.getLogger("DEFAULT") : logger, ERROR_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    public static void loge(String TAG,int msgId) {
        try {
            if(TextUtils.isEmpty(TAG)){
                TAG = "DEFAULT";
            }
            String msg = GlobalApplication.mApp.getResources().getString(msgId);
            Logger logger = MLog.getLog(TAG);
            printLog(logger == null ? Logger.getLogger(TAG) : logger, ERROR_LEVEL, msg);
        } catch (Exception e) {
        }
    }

    /**
     * Uses THR_ERROR_LEVEL, so t is written with the message. An empty tag uses the default logger.
     */
    public static void loge(String TAG,String msg,Throwable t) {
        if(TextUtils.isEmpty(TAG)){
            TAG = "DEFAULT";
        }
        Logger logger = MLog.getLog(TAG);
        printLog(logger == null ? Logger.getLogger(TAG) : logger, THR_ERROR_LEVEL, msg, t);
    }

    /**
     * Unlike the other variants it neither replaces an empty tag nor goes through printLog, so it
     * writes even when AppConfig.DEBUGGABLE is false, and the logged message object is the
     * ERROR_LEVEL number with t attached.
     */
    public static void loge(String TAG,Throwable t) {
        Logger logger = MLog.getLog(TAG);
        (logger == null ? Logger.getLogger(TAG) : logger).error(ERROR_LEVEL,t);
    }

    /**
     * The checks run before dispatch: a null logger, an empty message or a non-debuggable build
     * logs nothing. A level outside the four constants is ignored, and THR_ERROR_LEVEL with a null
     * t logs like ERROR_LEVEL.
     */
    private static void printLog(Logger logger, int level, String msg, Throwable t) {
        if (logger == null || TextUtils.isEmpty(msg)|| !AppConfig.DEBUGGABLE) {
            return;
        }
        if (INFO_LEVEL == level) {
            logger.info(msg);
        } else if (DEBUG_LEVEL == level) {
            logger.debug(msg);
        } else if (ERROR_LEVEL == level) {
            logger.error(msg);
        } else if (THR_ERROR_LEVEL == level) {
            if(t != null){
                logger.error(msg,t);
            }else{
                logger.error(msg);
            }
        }
    }

    /**
     * Forwards a null throwable, which only the THR_ERROR_LEVEL branch would read.
     */
    private static void printLog(Logger logger, int level, String msg) {
        printLog(logger, level, msg, null);
    }

}
