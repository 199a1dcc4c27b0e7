/*
 * Thin Java handle for a native video track: the constructor calls nativeSetup and every other
 * method is native.
 */
package org.webrtc;

/**
 * RoobVideoTrack.java
 *
 * Java interface for video track APIs
 *
 */
public class RoobVideoTrack  {
	private int mNtContext;

	public RoobVideoTrack() {
		nativeSetup();
	}

	public native void nativeSetup();
	public native void release();
	public native boolean prepare();
	public native void setVideoSize(int width, int height);
	public native void setParameters(String format);

	public native void setFrameRate(int value);

	/**
	 * The only setter that returns a value.
	 */
	public native int setRtBitrate(int value);
	public native boolean start();
	public native void stop();

}
