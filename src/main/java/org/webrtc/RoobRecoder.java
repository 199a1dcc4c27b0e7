/*
 * Native recorder object created by nativeSetup in its constructor. Audio and video tracks are
 * attached through native setters, recording is started and stopped natively, and native events
 * reach the listener through postEventFromNative.
 */
package org.webrtc;

/**
 * RoobRecoder.java
 *
 * Java interface for file recorder APIs
 *
 */
public class RoobRecoder {
  static public final int FILE_RECORDING_END = 1;
  static public final int MEDIA_RECORDER_ERROR = 0;

  /**
   * This group reuses the values 0 and 1 from the group above, so a number alone does not show
   * which group it belongs to.
   */
  static public final int INIT_RECORD_ERROR = 0;
  static public final int FILE_OUTPUT_ERROR = 1;
  static public final int VIDEOPKT_STALLED = 2;
  static public final int AUDIOPKT_STALLED = 3;

  public interface RoobRecoderListener {
    /**
     * Called when the native recorder posts an event
     */
    void OnEvent(int type, int value);
  }

  public RoobRecoderListener mListener;
  private int mNtContext;
  public RoobRecoder(  ) {
    nativeSetup();
  }

  /**
   * v is the recorder instance; an event is forwarded only when it and its listener are non-null,
   * and dropped otherwise.
   */
  private static void postEventFromNative(Object v, int type, int value) {
    RoobRecoder mRecorder = (RoobRecoder)v;
    if (mRecorder != null && mRecorder.mListener != null) {
      mRecorder.mListener.OnEvent(type,value);
    }
    return;
  }

  public void setListener(RoobRecoderListener listener) {
    mListener = listener;
  };

  public native void nativeSetup();
  public native void release();
  public native void setVideoTrack(RoobVideoTrack videoTrack);
  public native void setAudioTrack(RoobAudioTrack audioTrack);
  public native void setNextFile(String filePath);
  public native void setMaxTimeLength(int timeMSeconds);
  public native boolean startRecording(String filePath);
  public native void stop();
}
