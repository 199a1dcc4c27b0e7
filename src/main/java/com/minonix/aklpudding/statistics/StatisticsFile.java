/*
 * Keeps one statistics text file, located through StatisticsUtil, in a static field shared by all
 * methods. write and getFile create it lazily through init, and write appends each record followed
 * by a newline. deleteFile removes it and clears the field so the next use recreates it; checkFile
 * does that once the file grows past 2 MB.
 */
package com.minonix.aklpudding.statistics;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StatisticsFile {

	private static File file;

	public static void init(Context context) {
		file = new File(StatisticsUtil.getStatisticsFilePath(context));
		if (!file.exists()) {
			try {
				// Parent directories are made first because createNewFile fails without them; an
				// IOException is only printed, so the field stays set even if no file was created.
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public static void write(Context context, String data) {
		if (file==null){
			init(context);
		}
	    FileWriter fw = null;
		try {
			// The true flag opens the file in append mode; the writer is opened and closed on
			// every call, so no handle stays open between records.
			fw = new FileWriter(file,true);
			fw.write(data);
			fw.write("\n");
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if (fw!=null){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static File getFile(Context context){
		if (file==null){
			init(context);
		}
		return file;
	}

	public static void deleteFile() {
		if (file!=null&&file.exists()){
			file.delete();
			// Clearing the field makes the next write or getFile run init again and start an empty
			// file.
			file=null;
		}
	}

	public static void checkFile(){
		if (file!=null&&file.exists()){
			// The limit is 2*1024*1024 = 2,097,152 bytes, so a file of exactly that size is kept;
			// nothing is checked when the field is null.
			if (file.length()>2*1024*1024){
				deleteFile();
			}
		}
	}
}
