/*
 * Public entry point for recording a voice and then playing or saving it changed. Each start
 * method creates and starts a new worker thread. Each stop method only sets that thread's stop
 * flag and drops the reference, so the worker finishes its current piece and reports through its
 * callbacks. The piece directory returned when recording stops is the path that play and save
 * take.
 */
package com.minonix.pudding.lib.voicechange;

import android.media.AudioRecord;

import java.io.File;

public class VoiceChangeManager {
	
	private ChangeAndPlayThread playThread;
	private ChangeAndSaveThread saveThread;
	private RecordingThread recordingThread;
	/**
	 * Read when a playback thread is created, so it must be set before startPlayChangeVoice to
	 * apply.
	 */
	private PlayCompleteCallback playCompleteCallback;

	/**
	 * Four times the smallest AudioRecord buffer in bytes for the recording format;
	 * RecordingThread also uses it as the length of its short buffer.
	 */
	public final static int AUDIO_RECORD_BUFFERSIZE = AudioRecord.getMinBufferSize(Constant.FREQUENCY,
			Constant.IN_CHANNEL, Constant.ENCODING) * 4;

	public void startRecordVoice(ErrorCallback errorCallback) {
		recordingThread = new RecordingThread();
		recordingThread.setErrorCallback(errorCallback);
		recordingThread.start();
	}

	public void stopRecordVoice(ResultCallback resultCallback) {
		if (recordingThread != null) {
			recordingThread.stopRecordVoice(resultCallback);
			recordingThread = null;
		}
	}

	public void startPlayChangeVoice(float tempo, int pitchSemiTones,
			float rateChange, String recordPiceDir) {
		playThread = new ChangeAndPlayThread(tempo, pitchSemiTones, rateChange,
				playCompleteCallback, recordPiceDir);
		playThread.start();
	}

	public void stopPlayChangeVoice() {
		if (playThread != null) {
			playThread.stopChangeAndPlayVoice();
			playThread = null;
		}
	}

	public void getChangeVoicePath(float tempo, int pitchSemiTones,
			float rateChange, ResultCallback resultCallback,
			String recordPiceDir) {
		saveThread = new ChangeAndSaveThread(tempo, pitchSemiTones, rateChange,
				resultCallback, recordPiceDir);
		saveThread.start();
	}

	public void stopGetChangeVoicePath() {
		if (saveThread != null) {
			saveThread.stopChangeAndSaveVoice();
			saveThread = null;
		}
	}

	public void setOnPlayCompleteCallback(PlayCompleteCallback playCompleteCallback) {
		this.playCompleteCallback = playCompleteCallback;
	}
	
	public void clearAllVoiceFile() {
		try {
			Utils.deleteFile(new File(Constant.RECORD_FILE_DIR));
			Utils.deleteFile(new File(Constant.RECORD_FILE_PICE_DIR));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public interface PlayCompleteCallback {
		public void onPlayComplete(boolean stoped);
	}
	
	public interface ErrorCallback {
		public void onError(Throwable throwable);
	}
	
	public interface ResultCallback {
		public void onResult(String path);
	}
	
}
