/*
 * Installs the native crash handler. Loading the class loads the breakpad library, falling back to
 * NativeLoader. initNativeCrashHandler then points the handler at a per-process dump directory and
 * asks CrashUploadService to upload any dumps found there.
 */
package com.nordatra.logservice.exception;

import android.content.Context;
import android.text.TextUtils;

import com.nordatra.commonapi.jni.NativeLoader;
import com.nordatra.logservice.Log4jApplication;

import java.io.File;

public class NativeCrash {
	
	static {
		try {
			System.loadLibrary("breakpad");
		} catch (Throwable e) {
			NativeLoader.load(Log4jApplication.mLogApp, "breakpad", "breakpad");
			e.printStackTrace();
		}
	}

	public static void initNativeCrashHandler(Context context) {
		final String nativeCrashDir = CrashFileHelper.getNativeCrashDir();
		if (!TextUtils.isEmpty(nativeCrashDir)) {
			final String processName = CrashUtils.getCurrentProcessName();
			try {
				final String dir = nativeCrashDir + processName;
				CrashFileHelper.makeSurePathExists(new File(dir));
				initNativeCrash(dir);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Runs even if directory setup or native init threw, so dumps from earlier crashes are
			// still uploaded.
			CrashUploadService.startUploadNativeCrash(context, processName);
		}
	}

	public static native void initNativeCrash(String dir);
}
