/*
 * Wraps a native media player. The constructor sets up native state, and the native methods drive
 * loading, playback, seeking, rendering, volume and frame capture. Native code reports events back
 * through the static postEventFromNative callback, which logs each event and forwards it to the
 * player's registered listener.
 */
package com.minonix.live.player;

import android.util.Log;
import android.view.Surface;

public class MinonixPlayer {

	public static final int MEDIA_PREPARED = 1;
	public static final int MEDIA_PLAYBACK_COMPLETE = 2;
	public static final int MEDIA_BUFFERING_UPDATE = 3;
	public static final int MEDIA_SEEK_COMPLETE = 4;
	public static final int MEDIA_START = 6;
	public static final int MEDIA_PAUSED = 7;
	public static final int MEDIA_STOPED = 8;
	
	public static final int MEDIA_INFO = 200;
	/**
	 * These values, 1 and 2, coincide with MEDIA_PREPARED and MEDIA_PLAYBACK_COMPLETE, so a
	 * listener cannot tell them apart by value alone and must rely on the event they arrive with.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 1;
	public static final int MEDIA_INFO_BUFFERING_END = 2;
	
	public static final int MEDIA_ERROR = 100;
	

	/**
	 * Package-private and set without synchronization; while it is null, events from native code
	 * are logged and then dropped.
	 */
	OnPlaybackListener mOnPlaybackListener;
	
	public MinonixPlayer() {
		// Native setup runs before the constructor returns, so each instance is tied to native
		// state as soon as it exists.
		nativeSetup();
	}

	/*
	 * =================================================================
	 * Method called by native
	 * =================================================================
	 */
	public static void onNativeCrash(String error)
	{
		Log.e("RoobMP", "--RoobMP onNativeCrash:" +  error + "--");
	}	
	
	/**
	 * Native code passes the player object as mediaplayer_ref, together with an event code and one
	 * integer argument; both values reach the listener unchanged.
	 */
	public static void postEventFromNative(Object mediaplayer_ref, int what,
			int arg) {
		
		Log.e("RoobMP", "--RoobMP receive event " + what + "--");
		// The cast throws if native code passes an object that is not a MinonixPlayer.
		MinonixPlayer player = (MinonixPlayer) mediaplayer_ref;
		// A null reference or a missing listener ends the call silently, after the log line above.
		if (player == null || player.mOnPlaybackListener == null)
			return;

		player.mOnPlaybackListener.OnPlayerMessage(what, arg);
	}

	/*
	 * =================================================================
	 * Native methods
	 * =================================================================
	 */

	public native void nativeSetup();

	public native void setDataSource(String url);
	public native void setOptions(String options);
	public native int prepareAsync();	
	public native int prepare();
	public native void start();
	public native void stop();
	public native void pause();
	public native boolean isPlaying();

	public native void seekTo(int msec, boolean keepInSync);
	public native long getCurrentPosition();
	public native long getDuration();
	public native int getVideoWidth();
	public native int getVideoHeight();
	public native void setSurface(Surface surface);
	public native void setVolume(float volume);
	public native void release();	
	public native boolean captureFrame(String file);
	
	
	/**
	 * Replaces any earlier listener; passing null stops event delivery.
	 */
	public void setOnPlaybackListener(OnPlaybackListener listener) {
		this.mOnPlaybackListener = listener;
	}
	/** Receives player events posted from native code */
	public interface OnPlaybackListener {
		void OnPlayerMessage(int event, int arg);
	}

	/*
	 * =================================================================
	 * Private data Define
	 * =================================================================
	 */

	static class MeidaInfo {
		int duration;
		short videoWidth;
		short videoHeight;
		long filesize;
	}

	/** Native private member for getting/setting */
	private int mNtContext; // for native context
}
