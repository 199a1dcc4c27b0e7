/*
 * Static facade over native camera capture. loadDllLib loads two native libraries once. isInited
 * needs both that load and a setInit(true) call. setParameters caches frame rate and picture size
 * for the getters and passes them to native code. DataReader is a separate native reader object
 * set up in its constructor.
 */
package org.webrtc;

import android.hardware.Camera;

/**
 * RoobCamera.java
 *
 * Java interface for camera capturing APIs
 *
 */
public class RoobCamera{

	private static boolean isSoLoaded = false;
	private static boolean mInited = false;
	private static int mFrameRate;
	private static int mPictureWidth, mPictureHeight;
    
    public static boolean isInited(){
    	return isSoLoaded && mInited;
    }
	public static void setInit(boolean initValue){
        mInited = initValue;
    }

    public static int getFrameRate(){
    	return mFrameRate;
    }
    public static int getPictureWidth(){
    	return mPictureWidth;
    }
    public static int getPictureHeight(){
    	return mPictureHeight;
    }

	public static void setParameters(int mFramerate, int mWidth, int mHeight ){
		mFrameRate = mFramerate;
		mPictureWidth = mWidth;
		mPictureHeight = mHeight;
		setCameraParameters(mFramerate, mWidth, mHeight);
	}
	
    public static void loadDllLib(){
    	// The flag is set before loading, so if loadLibrary throws, later calls do not try again.
    	if(!isSoLoaded){
			isSoLoaded = true;
			// mtkhwex is loaded before jingle_peerconnection_so.
			System.loadLibrary("mtkhwex");
			System.loadLibrary("jingle_peerconnection_so");
    	}
    }

	public static native int capturePicture(String pathName);
	public static native int setCamera(Camera camera);
	public static native void setCameraParameters(int framerate, int width, int height );
	public static native void release();

	public static class DataReader{
		private int mNtContext;
		public DataReader() {
			nativeSetup();
		}

		public native void nativeSetup();
		public native void release();
		public native boolean prepare();
		public native boolean start();
		public native void stop();
		/**
		 * Takes shorts, so a width or height above 32767 cannot be passed.
		 */
		public native void setPictureSize(short width, short height);
		public native int read(byte[] data, int length);
	}
}
