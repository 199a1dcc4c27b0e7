/*
 * Small helpers for byte-order conversion, directory creation, file cleanup and building the
 * timestamped paths of piece and WAV files.
 */
package com.minonix.pudding.lib.voicechange;

import java.io.File;

public class Utils {

	/**
	 * Converts shorts to bytes in little-endian order.
	 * 
	 * @param ss
	 * @return
	 */
	public static byte[] shortToByteSmall(short[] ss) {
		int dataSize = ss.length * 2;
		byte[] byteData = new byte[dataSize];
		int byteIndex = 0;
		for (int i = 0; i < ss.length; ++i) {
			short s = ss[i];
			// Low byte first: 0x1234 becomes 0x34, 0x12.
			byteData[byteIndex++] = (byte) ((s & 0x00FF));
			byteData[byteIndex++] = (byte) ((s & 0xFF00) >> 8);
		}
		return byteData;
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (dir != null && !dir.exists()) {
			// mkdir makes only the last path element, so callers create parents first.
			dir.mkdir();
		}
	}
	
	public static void deleteFile(File file) {
		if (file == null) {
			return;
		}
		// Deletes each file found beneath a directory, recursing into subdirectories; the
		// directories themselves are left in place.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				return;
			}
		}
	}
	
	public static String getRecordPiceDir() {
		// The current time in milliseconds names the directory, so each recording gets its own.
		return Constant.RECORD_FILE_PICE_DIR 
				+ File.separator + System.currentTimeMillis();
	}
	
	public static String getRecordPiceName(String recordPiceDir, int index) {
		return recordPiceDir + File.separator 
				+ Constant.RECORD_FILE_PICE_PREFIX + index 
				+ Constant.RECORD_FILE_PICE_SUFFIX;
	}
	
	public static String getRecordWavFileName() {
		return Constant.RECORD_FILE_DIR + File.separator 
				+ Constant.RECORD_FILE_NAME_PREFIX + System.currentTimeMillis() 
				+ Constant.RECORD_FILE_NAME_SUFFIX_WAV;
	}
	
}
