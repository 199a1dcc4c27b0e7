/*
 * Holds shared settings for the voice-change classes: where recorded pieces and finished files
 * live on external storage, the parts of their names, and the audio format used by every recorder
 * and player.
 */
package com.minonix.pudding.lib.voicechange;

import android.media.AudioFormat;
import android.os.Environment;

import java.io.File;

public class Constant {
	
	public static final boolean DEBUG = false;
	
	/**
	 * Each recording's pieces go into a timestamped subdirectory of this one, for example
	 * voicechangepice/<millis>/voicechangepice0.pcm.
	 */
	public static String RECORD_FILE_PICE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "voicechangepice";
	public static String RECORD_FILE_PICE_PREFIX = "voicechangepice";
	public static String RECORD_FILE_PICE_SUFFIX = ".pcm";
	/**
	 * Finished WAV and AMR files are written here.
	 */
	public static String RECORD_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "voicechange";
	public static String RECORD_FILE_NAME_PREFIX = "voicechange";
	public static String RECORD_FILE_NAME_SUFFIX_WAV = ".wav";
	public static String RECORD_FILE_NAME_SUFFIX_AMR = ".amr";
	
    /**
     * 採樣率
     */
    public static int FREQUENCY = 8000;
    
    /**
     * 採樣精度，這裡採用PCM_16BIT，16bit量化
     */
    public static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    
    /**
     * 音頻通道，對於IN（麥克風），IN的定義包是android.media.AudioFormat,
     * OUT（喇叭），OUT的定義類是android.media.AudioFormat, 而不是在
     * android.media.AudioRecord裡面
     */
    public static int IN_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    public static int OUT_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
	
}
