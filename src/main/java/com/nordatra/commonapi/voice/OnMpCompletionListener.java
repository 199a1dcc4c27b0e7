package com.nordatra.commonapi.voice;

/**
 * Callback with no arguments for the end of playback.
 */
public interface OnMpCompletionListener {
	/** called while media play finished.*/
	public void onCompletion();
}
