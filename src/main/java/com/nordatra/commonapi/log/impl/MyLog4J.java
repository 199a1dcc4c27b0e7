/*
 * Adapts ILogCat to a Log4j logger chosen once by the constructor's tag; the per-call tag argument
 * is not used. Every message gets a prefix built from the caller's class, method and line, for
 * example {MainActivity.onCreate:42}hello.
 */
package com.nordatra.commonapi.log.impl;

import com.nordatra.commonapi.log.ILogCat;

import org.apache.log4j.Logger;

public class MyLog4J implements ILogCat {
	private Logger logger;
	/**
	 * These switches are static, so they apply to every instance at once; the file name is off by
	 * default.
	 */
	private static boolean showFileName = false;
	private static boolean showClassName = true;
	private static boolean showMethodName = true;
	private static boolean showLineNumber = true;

	private String formatMessage(final String msg) {
		StringBuffer strBuf = new StringBuffer();
		if (showFileName) {
			strBuf.append("|" + DebugInfo._FILE_() + "| ");
		}
		if (showClassName) {
			// Must stay called directly from the public logging methods, since DebugInfo reads a
			// fixed stack depth.
			strBuf.append("{" + DebugInfo._CLASS_());
			if (showMethodName)
				strBuf.append("." + DebugInfo._FUNC_());
			if (showLineNumber)
				strBuf.append(":" + DebugInfo._LINE_());
			strBuf.append("}");
		}
		strBuf.append(msg);
		return strBuf.toString();
	}

	public MyLog4J(final String tag) {
		logger = Logger.getLogger(tag);
	}

	@Override
	public void v(final String tag, final String msg) {
		final String strMsg = formatMessage(msg);
		// Verbose has no separate level here and is written at debug, the same as d.
		logger.debug(strMsg);
	}

	@Override
	public void d(final String tag, final String msg) {
		final String strMsg = formatMessage(msg);
		logger.debug(strMsg);
	}
	
	@Override
	public void i(final String tag, final String msg) {
		final String strMsg = formatMessage(msg);
		logger.info(strMsg);
	}

	@Override
	public void w(final String tag, final String msg) {
		final String strMsg = formatMessage(msg);
		logger.warn(strMsg);
	}

	@Override
	public void e(final String tag, final String msg) {
		final String strMsg = formatMessage(msg);
		logger.error(strMsg);
	}
}
