/*
 * Exposes a native SoundTouch processor; the class loads the soundtouch library when first used,
 * and every setting and sample call runs in native code.
 */
package com.minonix.pudding.lib.voicechange;

public class JNISoundTouch {
	static {
		System.loadLibrary("soundtouch");
	}

	public native void setSampleRate(int sampleRate);

	public native void setChannels(int channels);
	
	public native void setPitchSemiTones(int pitchSemiTones);
	
	public native void setTempoChange(float newTempo);
	
	public native void setRateChange(float newRate);
	
	public native void putSamples(short[] samples, int numSamples);
	
	public native short[] receiveSamples();
	
}
