/*
 * A thread that reads a process stream line by line and prints each line with a label prefix. It
 * stops when the stream ends or when stopSelf clears the running flag.
 */
package com.nordatra.logservice.net;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {
	InputStream stream;
	String label;
	boolean running;

	public StreamGobbler(InputStream stream, String label) {
		this.stream = stream;
		this.label = label;
	}

	@Override
	public void run() {
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		try {
			this.running = true;
			inputStreamReader = new InputStreamReader(this.stream);
			bufferedReader = new BufferedReader(inputStreamReader);
			String line = null;
			// The flag is checked only after readLine returns, so stopSelf takes effect only once
			// the next line arrives or the stream ends.
			while ((line = bufferedReader.readLine()) != null && this.running ) {
				System.out.println(this.label + ">" + line);
			} 
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			}catch(Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public void stopSelf () {
		this.running = false;
	}
}
