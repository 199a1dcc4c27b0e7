/*
 * Shared static values: log file path and folder name, filled in by Log4jHelper, plus the upload
 * address and ports.
 */
package com.nordatra.logservice.log;

/**
 * 全局常量
 */
public class GlobalConstant {
	public static String logFilePath;
	public static String folderName;

	public static final String URL = "http://test.example/test/mainctrl/uploadlog.php";
	public static final int LOG_PHONE_PORT = 28888;
	public static final int LOG_PC_LOCAL_PORT = 22222;
}
