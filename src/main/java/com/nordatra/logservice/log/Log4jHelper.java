/*
 * Hands out log4j loggers. In debug builds each call first configures file logging at
 * storage/LogService/loggerName/fileName and stores the folder name, which LogCatAppender reads,
 * and the file path in GlobalConstant. Outside debug builds the logger is returned without
 * configuring.
 */
package com.nordatra.logservice.log;

import com.nordatra.commonapi.file.DeviceBrokenException;
import com.nordatra.commonapi.file.Storage;
import com.nordatra.logservice.DebugConstants;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Helpers class for Log4j
 * <p/>
 * Log4j 辅助类
 */
public class Log4jHelper {

	/**
	 * Any exception during configuration is printed and the logger is still returned, so callers
	 * never see a failure.
	 */
	public static Logger getLogger(String loggerName, String fileName, String filePattern){
		Logger logger; 
		try {
			if (DebugConstants.DEBUG) {
				LogConfigurator logConfigurator = createConfigurator(loggerName, fileName);
				logConfigurator.setFilePattern(filePattern);
				logConfigurator.configure();
			}
			logger = Logger.getLogger(loggerName);
		} catch (Exception e) {
			e.printStackTrace();
			logger = Logger.getLogger(loggerName);
		}
		return logger;
	}
	
	/**
	 * Unlike the three-argument overload, a DeviceBrokenException from locating storage reaches
	 * the caller.
	 */
	public static Logger getLogger(String loggerName, String fileName) throws DeviceBrokenException{
		Logger logger = null;
		if(DebugConstants.DEBUG) {  
			LogConfigurator logConfigurator = createConfigurator(loggerName, fileName);
			logConfigurator.configure();
			
		}
		logger = Logger.getLogger(loggerName);
		return logger;
	}


	private static LogConfigurator createConfigurator(String loggerName, String fileName) throws DeviceBrokenException {
		// Each call overwrites the shared folder name, so the last configured logger name is what
		// LogCatAppender sends as application.
		GlobalConstant.folderName = loggerName;
		final File storagePath = Storage.getStoragePath(Storage.StorageType.LOG_COMMON);
		File logDirectory = new File(storagePath.getAbsolutePath() + File.separator + "LogService" + File.separator + loggerName);
		if(!logDirectory.exists()) {
			logDirectory.mkdirs(); 
		}
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator.setFileName(logDirectory + File.separator + fileName);
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR); 
		GlobalConstant.logFilePath = logConfigurator.getFileName();

		return logConfigurator;
	}

}
