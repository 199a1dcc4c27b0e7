/*
 * Formats Date values and epoch milliseconds as strings through SimpleDateFormat, building a new
 * formatter on every call, with fixed patterns for date, time of day and a compact timestamp.
 */
package com.nordatra.commonapi.time;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
	public static final String YmdPattern = "yyyy-MM-dd";
	public static final String HISPattern = "HH:mm:ss";
	public static final String defaultPattern = "yyyyMMddHHmmss";
	/**
	 * Equals 86,400,000 ms; the int product fits before it is widened to long.
	 */
	public static final long ONE_DAY_MILLSEC = 1000 * 60 * 60 * 24;

	public static String getFormatDateStr(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static String getNowDateStr() {
		Date now = new Date();
		return getFormatDateStr(now, defaultPattern);
	}

	public static String getHISFormat(long time) {
		Date date = new Date(time);
		return getFormatDateStr(date, HISPattern);
	}
}
