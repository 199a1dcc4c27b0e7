/*
 * Thin Java handle for a native audio track: the constructor calls nativeSetup and every other
 * method is native.
 */
package org.webrtc;

/**
 * RoobAudioTrack.java
 *
 * Java interface for audio track APIs
 *
 */
public class RoobAudioTrack  {
	private int mNtContext;
	public RoobAudioTrack() {
		nativeSetup();
	}

	public native void nativeSetup();
	public native void release();
	public native boolean prepare();
	public native void setParameters(String format);
	public native boolean start();
	public native void stop();
}
