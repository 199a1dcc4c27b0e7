/*
 * Renders a recording with altered tempo, pitch and rate into files instead of playing it. Like
 * the playback thread, it feeds the numbered PCM pieces of one directory through a native
 * SoundTouch processor, but it keeps the output in memory as little-endian byte chunks. Once the
 * pieces run out or a stop is requested, it writes the chunks behind a WAV header. It then encodes
 * that WAV into an AMR file and passes the AMR path to the result callback, which runs on this
 * worker thread.
 */
package com.minonix.pudding.lib.voicechange;

import android.media.AmrInputStream;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

public class ChangeAndSaveThread extends Thread{
	
	private volatile boolean stopRequested = false;

	private JNISoundTouch soundTouch = new JNISoundTouch();

	private float tempo = 0;
	private int pitchSemiTones = 0;
	private float rateChange = 0;
	private VoiceChangeManager.ResultCallback resultCallback;
	private String filePath;
	
	/**
	 * Processed audio, one byte array per receiveSamples call, kept until every piece is handled
	 * because the WAV header needs the total length first.
	 */
	private LinkedList<byte[]> chunks = new LinkedList<byte[]>();
	
	public ChangeAndSaveThread(float tempo, int pitchSemiTones, float rateChange,
			VoiceChangeManager.ResultCallback resultCallback, String filePath) {
		super();
		this.tempo = tempo;
		this.pitchSemiTones = pitchSemiTones;
		this.rateChange = rateChange;
		this.resultCallback = resultCallback;
		this.filePath = filePath;
	}
	
	public void stopChangeAndSaveVoice() {
		this.stopRequested = true;
	}
	
	@Override
	public void run() {
		super.run();
		@SuppressWarnings("unused")
		long beginTime = System.currentTimeMillis();
		
		changeVoice();
	}

	/**
	 * A stop request still writes a WAV and AMR of the pieces handled so far; any exception is
	 * logged and ends with no callback.
	 */
	private void changeVoice() {
		try {
			chunks.clear();
			File file = new File(filePath);
			if(file == null || !file.exists()) {
				return;
			}
			
			soundTouch.setSampleRate(Constant.FREQUENCY);
			soundTouch.setChannels(1);
			soundTouch.setTempoChange(tempo);
			soundTouch.setPitchSemiTones(pitchSemiTones);
			soundTouch.setRateChange(rateChange);
			
			int index = 0;
			while(true) {
				if(stopRequested) {
					break;
				}
				file = new File(Utils.getRecordPiceName(filePath, index));
				if(file != null && file.exists()) {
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
					do {
						buffer = soundTouch.receiveSamples();
						// Converted to little-endian because the WAV data section uses that order,
						// while the pieces were read big-endian.
						chunks.add(Utils.shortToByteSmall(buffer));
					} while (buffer.length > 0);
					
					dataInputStream.close();
					bufferedInputStream.close();
					inputStream.close();	
					
					index++;
				} else {
					break;
				}
			}
			
			String wavFileName = writeWavFile();
			convertToAmr(wavFileName);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private String writeWavFile() {
		String wavFileName = null;
		try {
			Utils.createDir(Constant.RECORD_FILE_DIR);
			// Summed in a first pass so the header's data size is known before any audio is
			// written; a second pass then streams the chunks.
			int recordAllVoiceLength = 0;
			Iterator<byte[]> iterator = chunks.iterator();
			while(iterator.hasNext()) {
				recordAllVoiceLength += iterator.next().length;
			}
			WaveHeader header = new WaveHeader(recordAllVoiceLength);
			
			byte[] wavHeader = header.getHeader();
			
			wavFileName = Utils.getRecordWavFileName();
			FileOutputStream fileOuputStream = new FileOutputStream(wavFileName);	
			fileOuputStream.write(wavHeader);
			
			iterator = chunks.iterator();
			while(iterator.hasNext()) {
				fileOuputStream.write(iterator.next());
			}
			fileOuputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wavFileName;
	}
	
	private void convertToAmr(String wavFileName) {
		try {
			FileInputStream fileInputStream = new FileInputStream(wavFileName);
			AmrInputStream amrInputStream = new AmrInputStream(fileInputStream);
			// The AMR file sits next to the WAV, its name swapping the .wav suffix for .amr.
			String amrFileName = wavFileName.replace(Constant.RECORD_FILE_NAME_SUFFIX_WAV,
					Constant.RECORD_FILE_NAME_SUFFIX_AMR);
			File file = new File(amrFileName);
			file.createNewFile();
			OutputStream fileOutputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = 0;
			
			// Writes the six-byte magic that opens an AMR file, ahead of the encoded frames from
			// AmrInputStream.
			fileOutputStream.write('#');
			fileOutputStream.write('!');
			fileOutputStream.write('A');
			fileOutputStream.write('M');
			fileOutputStream.write('R');
			fileOutputStream.write('\n');
			
			while((len = amrInputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
			fileOutputStream.close();
			amrInputStream.close();
			
			// Only reached after the AMR file is fully written; any failure on the way logs the
			// exception and skips the callback.
			if(resultCallback != null) {
				resultCallback.onResult(amrFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
