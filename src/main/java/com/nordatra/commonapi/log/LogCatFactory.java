/*
 * Creates a new ILogCat on every call, picking the implementation from a static mode shared by the
 * whole process; changing the mode affects only instances created afterwards.
 */
package com.nordatra.commonapi.log;

import com.nordatra.commonapi.log.impl.MyLog4J;
import com.nordatra.commonapi.log.impl.MyLogcat;

public class LogCatFactory {
	public enum LogMode {
		LogcatMode, Log4jMode
	};

	public static LogMode mLogMode = LogMode.LogcatMode;

	/**
	 * @brief 获取Log实例
	 * @param clazz : 区分log是在哪个类中发出的
	 * @return ILogCat
	 */
	public static ILogCat getLogCatInstance(final Class<?> clazz) {
		return getLogCatInstance(clazz.getSimpleName());
	}

	/**
	 * @brief 获取Log实例
	 * @param tag : 区分log是在哪个类中发出的
	 * @return ILogCat
	 */
	public static ILogCat getLogCatInstance(final String tag) {
		ILogCat log = null;

		switch (mLogMode) {
			case Log4jMode: {
				log = new MyLog4J(tag);
				break;
			}
			case LogcatMode: {
				// This implementation keeps no tag, so callers must pass the tag on each logging
				// call.
				log = new MyLogcat();
				break;
			}
			default: break;
		}

		return log;
	}
}
