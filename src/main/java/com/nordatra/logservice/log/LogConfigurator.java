/*
 * Sets up log4j from scratch: the old configuration is reset, the root logger gets a logcat
 * appender and a size-rolling file appender, and then the root level and any per-logger levels are
 * applied. The setters only store values in fields, so they must be called before configure, which
 * reads each field once.
 */
package com.nordatra.logservice.log;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置 log4j：根 logger 输出到滚动日志文件和 logcat（LogCatAppender），并可为单个 logger 设置级别。
 */
public class LogConfigurator {
    private String fileName = "log4j.log";
    private String filePattern = "%d - [%p::%c::%C] - %m%n";
    private String logCatPattern = "%m%n";
    private Level rootLevel = Level.DEBUG;
    private int maxBackupSize = 5;
    /**
     * 512 * 1024 = 524288 bytes per file before it rolls over to a backup.
     */
    private long maxFileSize = 512 * 1024;
    private final Map<String, Level> loggerLevels = new HashMap<String, Level>();

    public void configure() {
        final Logger root = Logger.getRootLogger();
        // Resetting first keeps a second configure call from adding a second pair of appenders,
        // which would write each event twice.
        LogManager.getLoggerRepository().resetConfiguration();

        root.addAppender(new LogCatAppender(new PatternLayout(logCatPattern)));
        try {
            Layout fileLayout = new PatternLayout(filePattern);
            RollingFileAppender fileAppender = new RollingFileAppender(fileLayout, fileName);
            fileAppender.setMaxBackupIndex(maxBackupSize);
            fileAppender.setMaximumFileSize(maxFileSize);
            fileAppender.setImmediateFlush(true);
            root.addAppender(fileAppender);
        } catch (IOException e) {
            throw new RuntimeException("Exception configuring log system", e);
        }

        root.setLevel(rootLevel);
        // These run after the root level is set, so a level given here overrides the root's for
        // that logger.
        for (Map.Entry<String, Level> entry : loggerLevels.entrySet()) {
            Logger.getLogger(entry.getKey()).setLevel(entry.getValue());
        }
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePattern(String filePattern) {
        this.filePattern = filePattern;
    }

    public void setRootLevel(Level level) {
        this.rootLevel = level;
    }

    public void setLevel(String loggerName, Level level) {
        // A second call with the same logger name replaces the level stored by the first.
        loggerLevels.put(loggerName, level);
    }
}
