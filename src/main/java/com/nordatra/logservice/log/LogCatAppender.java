/*
 * Log4j appender that writes each event to Android logcat at the matching priority. When a sender
 * could be created, it also sends a one-line record through OutputLoggerSender. The tag comes from
 * tagLayout, by default the logger name, and the text from the main layout.
 * GlobalConstant.folderName supplies the application field and stays null until Log4jHelper has
 * configured a logger.
 */
package com.nordatra.logservice.log;

import android.util.Log;

import com.nordatra.logservice.net.OutputLoggerSender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 日志类，每个包名应该对应一个 tag，log 重定向至 logcat，并通过 OutputLoggerSender 发送日志
 */
public class LogCatAppender extends AppenderSkeleton {
    /**
     * Stays null if the OutputLoggerSender constructor throws; every send checks for null, so
     * events still reach logcat.
     */
    private OutputLoggerSender sender = null;

    /**
     * tagLayout is assigned before the main layout; both are formatted again for each event.
     */
    public LogCatAppender(Layout layout, Layout tagLayout) {
        this.tagLayout = tagLayout;
        setLayout(layout);
        try {
            sender = new OutputLoggerSender();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LogCatAppender(Layout layout) {
        // PatternLayout %c prints the event's logger name, so each logger gets its own logcat tag.
        this(layout, new PatternLayout("%c"));
    }

    @Override
    protected void append(LoggingEvent event) {
        //发送日志的当前时间
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //24小时制
        // A new SimpleDateFormat per call means no formatter is shared between threads; the time
        // is taken when the event is appended, as year-month-day hours:minutes:seconds on a
        // 24-hour clock.
        String sendDate = df.format(new Date());
        // Each log4j level maps to the Android call of the same rank, TRACE to v and FATAL to wtf;
        // levels outside these six, such as ALL or OFF, match no case and the event is dropped.
        switch (event.getLevel().toInt()) {
            case Level.TRACE_INT:
                // With a throwable, logcat gets the full stack trace, while the sent text has the
                // throwable's toString joined right after the message with no separator.
                if (event.getThrowableInformation() != null) {
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    // Sent records are semicolon-separated key:value pairs in the order level,
                    // application, tag, text, time; an INFO event from logger app without a
                    // throwable gives level:INFO;application:folderName;tag:app;text:formatted
                    // message;time:sendDate.
                    if (sender != null)
                        sender.send("level:VERBOSE;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.v(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:VERBOSE;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
            case Level.DEBUG_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    if (sender != null)
                        sender.send("level:DEBUG;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.d(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:DEBUG;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
            case Level.INFO_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    if (sender != null)
                        sender.send("level:INFO;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.i(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:INFO;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
            case Level.WARN_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    if (sender != null)
                        sender.send("level:WARN;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.w(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:WARN;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
            case Level.ERROR_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    if (sender != null)
                        sender.send("level:ERROR;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.e(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:ERROR;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
            case Level.FATAL_INT:
                if (event.getThrowableInformation() != null) {
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event), event.getThrowableInformation().getThrowable());
                    if (sender != null)
                        sender.send("level:FATAL;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + event.getThrowableInformation().getThrowable() + ";time:" + sendDate);
                } else {
                    android.util.Log.wtf(getTagLayout().format(event), getLayout().format(event));
                    if (sender != null)
                        sender.send("level:FATAL;application:" + GlobalConstant.folderName + ";tag:" + getTagLayout().format(event) + ";text:" + getLayout().format(event) + ";time:" + sendDate);
                }
                break;
        }
    }

    /**
     * Releases nothing; the sender is kept for the life of the appender.
     */
    @Override
    public void close() {
    }

    /**
     * Returning true tells log4j this appender needs a layout, which append uses for the message
     * text.
     */
    @Override
    public boolean requiresLayout() {
        return true;
    }

    /**
     * Produces the logcat tag and the tag field of sent records; replacing it with setTagLayout
     * affects only later events.
     */
    protected Layout tagLayout;

    public Layout getTagLayout() {
        return tagLayout;
    }

    public void setTagLayout(Layout tagLayout) {
        this.tagLayout = tagLayout;
    }
}
