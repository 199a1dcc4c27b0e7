/*
 * Builds the 44-byte header of a PCM WAV file for a given audio data length. Fields hold the RIFF,
 * fmt and data chunk values. getHeader writes them in file order, with numbers little-endian, into
 * a byte array that callers put before the samples.
 */
package com.minonix.pudding.lib.voicechange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class WaveHeader {
	
	private final char fileID[] = { 'R', 'I', 'F', 'F' };
	private int chunkSize;
	private final char waveFlag[] = { 'W', 'A', 'V', 'E' };
	private final char fmtHeaderID[] = { 'f', 'm', 't', ' ' };
	private int pcmHeaderSize = 16;
	private short audioFormat = 1;   // Android only support PCM format
	public short channels = 1;      // channle default is 1 
	public short sampleRate = (short)Constant.FREQUENCY;  
	public short bitsPerSample = 16; // default is 16 bit
	/**
	 * For the defaults, 1 channel × 16 bits / 8 = 2 bytes per frame, so byteRate = 2 × 8000 =
	 * 16000 bytes per second.
	 */
	private short blockAlign = (short)(channels * bitsPerSample/8);
	private int byteRate = blockAlign * sampleRate;
	private final char dataHeaderID[] = { 'd', 'a', 't', 'a' };
	private int dataSize;

	public WaveHeader(int dataSize) {
		// 36 counts the header bytes after the first eight: 4 for WAVE, 24 for the fmt chunk and 8
		// for the data chunk header.
		this.chunkSize = dataSize + 36;
		this.dataSize = dataSize;
	}
	
	// initial values for all variables.
	public WaveHeader( int dataSize, short channels, short sampleRate, 
			short bitsPerSample ) {
		this.chunkSize = dataSize + 36;
		this.dataSize = dataSize;
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.blockAlign = (short)(channels * bitsPerSample/8);
		this.byteRate = blockAlign * sampleRate;
	}
	
	public byte[] getHeader() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writeChars( bytes, fileID );
		writeInt( bytes, chunkSize );
		writeChars( bytes, waveFlag );
		
		writeChars( bytes, fmtHeaderID );
		writeInt( bytes, pcmHeaderSize );
		writeShort( bytes, audioFormat );
		writeShort( bytes, channels );
			// The sample rate takes four bytes in the header, although the field is a short.
			writeInt( bytes, sampleRate );
		writeInt( bytes, byteRate );
		writeShort( bytes, blockAlign );
		writeShort( bytes, bitsPerSample );
		
		writeChars( bytes, dataHeaderID );
		writeInt( bytes, dataSize );
		bytes.flush();
		byte[] ret = bytes.toByteArray();
		bytes.close();
		return ret;
	}

	// Writes the value as 4 little-endian bytes.
	private void writeInt( final ByteArrayOutputStream output, final int value ) throws IOException {
		byte[] b = new byte[4];
		// Shifting left and then arithmetic right isolates one byte; for 16000 (0x3E80) this gives
		// 0x80, 0x3E, 0, 0.
		b[0] = (byte) (value << 24 >> 24);
		b[1] = (byte) (value << 16 >> 24);
		b[2] = (byte) (value << 8 >> 24);
		b[3] = (byte) (value >> 24);
		output.write( b );
	}
	
	// Writes the low 16 bits of the value as 2 little-endian bytes.
	private void writeShort( final ByteArrayOutputStream output, final int value ) throws IOException {
		byte[] b = new byte[2];
		b[0] = (byte) (value << 24 >> 24);
		b[1] = (byte) (value << 16 >> 24);
		output.write( b );
	}
	private void writeChars( final ByteArrayOutputStream output, final char[] value ) {
		for ( int i = 0; i < value.length; i++ ) {
			// Each char is written as its low byte, which holds these ASCII tags.
			output.write( value[i] );
		}
	}

}
