/*
 * Reads the current process name from /proc/self/cmdline, stopping at the first zero byte, end of
 * file or 32 bytes, so longer names come back cut to 32 bytes; returns null when nothing was read
 * or on any error.
 */
package com.nordatra.logservice.exception;

import android.util.Log;

import java.io.FileInputStream;

public class CrashUtils {

	public static String getCurrentProcessName() {
		FileInputStream ffin = null;
		try {
			ffin = new FileInputStream("/proc/self/cmdline");
			int ch;
			byte[] bytes = new byte[32];
			int i = 0;
			while ((ch = ffin.read()) > 0 && i < bytes.length) {
				bytes[i] = (byte) ch;
				i++;
			}
			if (i > 0)
				return new String(bytes, 0, i, "UTF-8");
			return null;
		} catch (Exception e) {
			Log.e("", "", e);
			return null;
		} finally {
			if (ffin != null) {
				try {
					ffin.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
