/*
 * Reads caller details from a freshly created exception's stack trace, and formats the current
 * time for log lines. Frame 0 is the DebugInfo method itself, so index 3 is three calls up. When
 * reached through a formatMessage call inside a logging method, that frame is the code which
 * called the logger. Each stack reader returns an empty string, or 0 for the line, when the stack
 * has three or fewer frames.
 */
package com.nordatra.commonapi.log.impl;

import android.annotation.SuppressLint;

import com.nordatra.commonapi.misc.ReflectUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugInfo {

    /**
     * 得到文件名/行号/类名/方法名
     *
     * @return 格式化字符串
     */
    public static String getFileLineMethod() {
        // A trace of length 3 has no index 3, hence the >= test before indexing.
        if (3 >= ((new Exception()).getStackTrace()).length) {
            return "";
        }
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[3];
        // Output looks like [Foo.java | 42 | bar] for the frame at index 3.
        StringBuffer toStringBuffer = new StringBuffer("[").append(
                traceElement.getFileName()).append(" | ").append(
                traceElement.getLineNumber()).append(" | ").append(
                traceElement.getMethodName()).append("]");
        return toStringBuffer.toString();
    }

    /**
     * 得到当前文件名
     *
     * @return 格式化字符串
     */
    public static String _FILE_() {
        StackTraceElement[] arrPkgClzMthName = new Exception().getStackTrace();
        if (3 >= arrPkgClzMthName.length) {
            return "";
        }
        String pkgClzName = arrPkgClzMthName[3].getFileName();
        return pkgClzName;
    }

    /**
     * 得到当前函数名
     *
     * @return 格式化字符串
     */
    public static String _FUNC_() {
        StackTraceElement[] arrPkgClzMthName = new Exception().getStackTrace();
        if (3 >= arrPkgClzMthName.length) {
            return "";
        }
        String funcName = arrPkgClzMthName[3].getMethodName();
        return funcName;
    }

    /**
     * 得到当前行号
     *
     * @return 格式化字符串
     */
    public static int _LINE_() {
        StackTraceElement[] arrPkgClzMthName = new Exception().getStackTrace();
        if (3 >= arrPkgClzMthName.length) {
            return 0;
        }
        int nLineNumber = arrPkgClzMthName[3].getLineNumber();
        return nLineNumber;
    }

    /**
     * 得到当前yyyy-MM-dd HH:mm:ss.SSS
     *
     * @return 格式化字符串
     */
    public static String _TIME_() {
        // A new formatter is built on every call, so no formatter instance is shared between
        // threads.
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date();
        String strTime = formatter.format(curDate);
        return strTime;
    }

    /**
     * 得到当前具体类名
     *
     * @return 格式化字符串
     */
    public static String _CLASS_() {
        StackTraceElement[] arrPkgClzMthName = new Exception().getStackTrace();
        if (3 >= arrPkgClzMthName.length) {
            return "";
        }
        String fullClassName = arrPkgClzMthName[3].getClassName();
        // Strips the package prefix, so com.x.Foo becomes Foo; a nested class keeps its
        // Outer$Inner form.
        return ReflectUtils.getSimpleClassName(fullClassName);
    }
}
