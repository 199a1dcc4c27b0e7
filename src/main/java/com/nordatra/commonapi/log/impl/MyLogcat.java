/*
 * Sends ILogCat calls to Android's Log at the matching level, passing the per-call tag unchanged.
 * Each message is prefixed with caller details such as {Foo.bar:42}, and the instance holds no tag
 * of its own.
 */
package com.nordatra.commonapi.log.impl;

import android.util.Log;

import com.nordatra.commonapi.log.ILogCat;

public class MyLogcat implements ILogCat {
	private static boolean showFileName = false;
	private static boolean showClassName = true;
	private static boolean showMethodName = true;
	private static boolean showLineNumber = true;

	/**
	 * DebugInfo reads frame 3, which is the logger's caller only while this method is called
	 * directly from a public logging method; a wrapper in between would shift the reported
	 * location.
	 */
	private String formatMessage(final String msg) {
		StringBuffer strBuf = new StringBuffer();
		if (showFileName) {
			strBuf.append("|" + DebugInfo._FILE_() + "| ");
		}
		if (showClassName) {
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

	@Override
	public void d(final String tag, final String msg) {
		Log.d(tag, formatMessage(msg));
	}

	@Override
	public void i(final String tag, final String msg) {
		Log.i(tag, formatMessage(msg));
	}

	@Override
	public void e(final String tag, final String msg) {
		Log.e(tag, formatMessage(msg));
	}

	@Override
	public void v(final String tag, final String msg) {
		Log.v(tag, formatMessage(msg));
	}

	@Override
	public void w(final String tag, final String msg) {
		Log.w(tag, formatMessage(msg));
	}
}
