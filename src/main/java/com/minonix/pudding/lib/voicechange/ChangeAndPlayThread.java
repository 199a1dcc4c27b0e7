/*
 * Plays a recording back through the speaker with its tempo, pitch and rate altered. The thread
 * reads the numbered PCM pieces in the given directory in order, feeds each one to a native
 * SoundTouch processor and writes whatever the processor returns to a streaming AudioTrack. It
 * stops at the first missing piece, or at the next piece once stopChangeAndPlayVoice sets the
 * volatile flag. The outcome is reported on the main thread through the completion callback, whose
 * flag tells whether a stop request ended playback.
 */
package com.minonix.pudding.lib.voicechange;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class ChangeAndPlayThread extends Thread{
	
	private JNISoundTouch soundTouch = new JNISoundTouch();
	
	private float tempo = 0;
	private int pitchSemiTones = 0;
	private float rateChange = 0;
	private VoiceChangeManager.PlayCompleteCallback playCompleteCallback;
	private String filePath;

	/**
	 * Volatile so a stop from another thread is seen at the top of the next piece; the piece being
	 * played still finishes.
	 */
	private volatile boolean stopRequested = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public ChangeAndPlayThread(float tempo, int pitchSemiTones, float rateChange,
			VoiceChangeManager.PlayCompleteCallback playCompleteCallback, String filePath) {
		super();
		this.tempo = tempo;
		this.pitchSemiTones = pitchSemiTones;
		this.rateChange = rateChange;
		this.playCompleteCallback = playCompleteCallback;
		this.filePath = filePath;
	}
	
	public void stopChangeAndPlayVoice() {
		stopRequested = true;
	}
	
	@Override
	public void run() {
		super.run();
		playChangedVoice();
	}

	/**
	 * Any exception ends playback; the completion callback still fires, as for playback that ran
	 * to its end.
	 */
	private void playChangedVoice() {
		AudioTrack audioTrack = null;
		try {
			File file = new File(filePath);
			// A missing directory returns at once, with no completion callback.
			if(file == null || !file.exists()) {
				return;
			}
			soundTouch.setSampleRate(Constant.FREQUENCY);
			soundTouch.setChannels(1);
			soundTouch.setTempoChange(tempo);
			soundTouch.setPitchSemiTones(pitchSemiTones);
			soundTouch.setRateChange(rateChange);
			
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
					Constant.FREQUENCY, Constant.OUT_CHANNEL, Constant.ENCODING,
					VoiceChangeManager.AUDIO_RECORD_BUFFERSIZE, AudioTrack.MODE_STREAM);
			audioTrack.play();
			
			int index = 0;
			while(true) {
				if(stopRequested) {
					break;
				}
				file = new File(Utils.getRecordPiceName(filePath, index));
				if(file != null && file.exists()) {
					// Pieces hold big-endian 16-bit samples as written by RecordingThread, and
					// DataInputStream.readShort reads that same byte order; a 3200-byte piece
					// gives 1600 samples.
					short[] audioData = new short[(int)(file.length() / 2)];
					InputStream inputStream = new FileInputStream(file);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
					DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);
					int i = 0;
					while (dataInputStream.available() > 0) {
						audioData[i] = dataInputStream.readShort();
						i++; 
					}
					
					soundTouch.putSamples(audioData, audioData.length);
					
					short[] buffer = null;	
					// Drains the processor until it returns an empty array, so its output for this
					// piece is queued before the next piece is fed in.
					do {
						buffer = soundTouch.receiveSamples();
						audioTrack.write(buffer, 0, buffer.length);
					} while (buffer.length > 0);
					
					dataInputStream.close();
					bufferedInputStream.close();
					inputStream.close();	
					
					index++;
				} else {
					break;
				}
			}
			
			audioTrack.stop();
			notifyPlayComplete(stopRequested);
		} catch (Throwable e) {
			notifyPlayComplete(stopRequested);
		} finally {
			if(audioTrack != null) {
				audioTrack.release();
			}
		}
	}

	private void notifyPlayComplete(final boolean stoped) {
		handler.post(new Runnable() {
            @Override   
            public void run() {  
            	if(playCompleteCallback != null) {
            		playCompleteCallback.onPlayComplete(stoped);
            	}
            }   
        });
	}
	
}
