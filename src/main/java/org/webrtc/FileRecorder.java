/*
 * Java wrapper around a native recorder handle. The constructor stores the handle and registers
 * the instance for native callbacks. startRecording and stopRecording forward the handle to native
 * code, and the native side reports events through postEventFromNative to the current listener.
 */
package org.webrtc;

/**
 * FileRecorder.java
 *
 * Java interface for file recorder APIs
 *
 */
public class FileRecorder {
	static public final int RECORDER_INITED		= 0;
	static public final int RECORDER_INIT_ERROR	= 1;
	static public final int RECORDER_STARTED 	= 2;
	static public final int RECORDER_STOPED		= 3;
	static public final int STREAN_OUTPUT_ERROR	= 4;

	public interface FileRecoderListener {
		/**
		 * Called when the native recorder posts an event
		 */
		void OnEvent(int type,int value);
	}
	/**
	 * Replaced by setListener; events arriving while it is null are dropped.
	 */
	public FileRecoderListener mListener;
    /**
     * A value of 0 is treated as no recorder: start returns -1 and stop does nothing.
     */
    final long nativeRecorder;

    public FileRecorder(long nRecorder) {
        nativeRecorder = nRecorder;
        // Registers this instance for native event callbacks
        nativeInitListener(nRecorder);
    }

    /** Free FileRecorder instance. */
    public void dispose() {
		free(nativeRecorder);
    }

	/** Start recording */
    public int startRecording(String srcUrl){
		// -1 marks a missing handle before any native call is made.
		if(nativeRecorder == 0 )
    	    return -1;
    	return nativeStartRecording(nativeRecorder, srcUrl);
    }

    /** Stop recording */
    public void stopRecording(){
		if(nativeRecorder == 0 )
    	    return;
    	nativeStopRecording(nativeRecorder);
	}
	public void setListener(FileRecoderListener listener) {
		mListener = listener;
	};

	/**
	 * Native code passes the recorder instance as v; every event is logged first, then forwarded
	 * only when both the instance and its listener are non-null.
	 */
	private static void postEventFromNative(Object v, int arg1, int arg2) {
		Logging.d("FileRecorder","onnative event(" + v + "):" + arg1 + ":" + arg2);
		FileRecorder mRecorder = (FileRecorder)v;
        if (mRecorder != null && mRecorder.mListener != null) {
			mRecorder.mListener.OnEvent(arg1,arg2);
		}
        return;
    }
    /**
     * FileRecoder instance native release
     */
    private static native void free(long nRecorder);
    public static native int  nativeStartRecording(long nRecorder, String filePath);
    public static native void nativeStopRecording(long nRecorder);
	private native void nativeInitListener(long nRecorder);
}
