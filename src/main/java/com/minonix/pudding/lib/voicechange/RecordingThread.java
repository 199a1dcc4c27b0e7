/*
 * Records from the microphone as mono 16-bit PCM and cuts the stream into numbered piece files in
 * a fresh timestamped directory, one file per AudioRecord read. It runs until stopRecordVoice sets
 * the flag, then hands the piece directory to the result callback on this worker thread. Read
 * failures and exceptions go to the error callback.
 */
package com.minonix.pudding.lib.voicechange;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class RecordingThread extends Thread{
	
	private volatile boolean stopRequested = false;
	private VoiceChangeManager.ResultCallback resultCallback;
	private VoiceChangeManager.ErrorCallback errorCallback;
	
	/**
	 * Sets the callback together with the stop flag, so the result goes to whoever asked to stop.
	 */
	public void stopRecordVoice(VoiceChangeManager.ResultCallback callback) {
		this.stopRequested = true;
		this.resultCallback = callback;
	}
	
	@Override
	public void run() {
		super.run();
		recordPieces(); 
	}
	
	private void recordPieces() {
		AudioRecord audioRecord = null;
		try {
			// The parent directory is made first because createDir uses mkdir, which does not
			// create missing parents.
			Utils.createDir(Constant.RECORD_FILE_PICE_DIR);
			String recordPiceDir = Utils.getRecordPiceDir();
			Utils.createDir(recordPiceDir);

			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 
					Constant.FREQUENCY, Constant.IN_CHANNEL, 
					Constant.ENCODING, VoiceChangeManager.AUDIO_RECORD_BUFFERSIZE);
			
			short[] audioBuffer = new short[VoiceChangeManager.AUDIO_RECORD_BUFFERSIZE]; 
			audioRecord.startRecording();
			int index = 0;
			while(true) {
				if(stopRequested) {
					break;
				}
				int readSize = audioRecord.read(audioBuffer, 0, VoiceChangeManager.AUDIO_RECORD_BUFFERSIZE);
				if(readSize < 0 && errorCallback != null) {
					errorCallback.onError(new Throwable("Record Voice Fail"));
					break;
				}
				
				File pcmFile = new File(Utils.getRecordPiceName(recordPiceDir, index));
				OutputStream outputStream = new FileOutputStream(pcmFile);
				BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
				DataOutputStream dataOutputStream = new DataOutputStream(bufferedOutputStream);
				for (int i = 0; i < readSize; i++) {
					// Writes big-endian shorts, the order the change threads read them back in.
					dataOutputStream.writeShort(audioBuffer[i]);
				}
				
				dataOutputStream.close();
				bufferedOutputStream.close();
				outputStream.close();
				
				index++;
			}
			audioRecord.stop();
			
			if(resultCallback != null) {
				resultCallback.onResult(recordPiceDir);
			}
		} catch (Throwable e) {
			if(errorCallback != null) {
				errorCallback.onError(e);
			}
		} finally {
			if(audioRecord != null) {
				audioRecord.release();
			}
		}
	}

	public void setErrorCallback(VoiceChangeManager.ErrorCallback callback) {
		this.errorCallback = callback;
	}

}
