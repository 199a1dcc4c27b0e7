/*
 * Turns LED requests into Intents whose action is either the caller's string or a fixed command
 * string, and delivers each one with Context.startService. The two send methods attach a flag and,
 * when positive, a length; the longer form also adds the sender's ComponentName and a timestamp.
 * The two remove methods ask for removal of every light from a component, or of those it sent
 * before a timestamp. Every call logs its arguments when DebugConstants.DEBUG is set.
 */
package com.nordatra.commonapi.voiceled;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nordatra.app.DebugConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LEDUtil {
	private static final String TAG = "LEDUtil";
	
	public static void sendDefenceLedBroadcast(Context context,String action, int length, 
			int flag) {

		if (DebugConstants.DEBUG) {
			Log.d(TAG, "sendLED " + action + ", " + length + ", " + flag);
		}

		Intent intent = new Intent(action);
		intent.putExtra("EXTRA_FLAG", flag);
		// A length of zero or less leaves EXTRA_LENGTH out of the Intent altogether.
		if (length > 0) {
			intent.putExtra("EXTRA_LENGTH", length);
		}
		context.startService(intent);
	}

	/**
	 * 
	 * @param action
	 * @param length
	 * @param flag
	 * @param comp 发送方的ComponentName，为null时不附带
	 * @param timeStamp 该参数与component联合使用，作处理
	 */
	public static void sendDefenceLedBroadcast(Context context,String action,
			int length, int flag, ComponentName comp, long timeStamp) {

		if (DebugConstants.DEBUG) {
			Log.d(TAG, "sendLED " + action + ", " + length + ", " + flag);
		}

		Intent intent = new Intent(action);
		intent.putExtra("EXTRA_FLAG", flag);
		if (length > 0) {
			intent.putExtra("EXTRA_LENGTH", length);
		}
		if (comp != null) {
			intent.putExtra("EXTRA_COMPONENTNAME", comp);
		}
		// The timestamp is attached even when comp is null and no component extra is sent.
		intent.putExtra("EXTRA_TIMESTAMP", timeStamp);
		context.startService(intent);
	}

	/**
	 * 移除该Component发送的所有灯
	 * @param comp
	 */
	public static void removeLedOfComponent(Context context,ComponentName comp) {
		if (DebugConstants.DEBUG) {
			Log.d(TAG, "removeLedOfComponent " + comp);
		}
		Intent intent = new Intent("com.nordatra.ledcontrol.CMD_ACTION_REMOVE_ALL");
		intent.putExtra("EXTRA_COMPONENTNAME", comp);
		context.startService(intent);
	} 
	/**
	 * 移除指定时间前该Component发送的所有灯
	 * @param comp
	 * @param timeStamp 时间戳
	 */
	public static void removeLedBeforeTimeOfComponent(Context context,ComponentName comp,
			long timeStamp) {
		if (DebugConstants.DEBUG) {
			// The timestamp is formatted only for this log line; the Intent carries the raw
			// milliseconds.
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss-SSS", Locale.getDefault());
			Log.d(TAG, "removeLedBeforeTimeOfComponent " + comp+sfd.format(new Date(timeStamp)));
		}
		Intent intent = new Intent("com.nordatra.ledcontrol.CMD_ACTION_REMOVE_ALL_BEFORE");
		intent.putExtra("EXTRA_COMPONENTNAME", comp);
		intent.putExtra("EXTRA_TIMESTAMP", timeStamp);
		context.startService(intent);
		
	}
}
