/*
 * Loads the roobomedia_jni native library on first use and exposes native hooks for initialization
 * and log verbosity.
 */
package com.minonix.live.player;

public class MinonixMedia {

	public static final int LOG_LEVEL_DEBUG = 1;
	public static final int LOG_LEVEL_NORMAL = 0;
	public static final int LOG_LEVEL_NONE = -1;

	public static native void nativeInit(Object weak_this);

	public static native void nativeSetLogLevel(int level);

	static {
		System.loadLibrary("roobomedia_jni");
	}

}
