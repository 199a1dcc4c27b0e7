/*
 * Runs an adb port forward at startup when debugging is on, and sends log text over an output
 * stream. The constructor posts to a Handler that runs the forward command. send writes on
 * background threads, and a failed write closes the connection.
 */
package com.nordatra.logservice.net;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.nordatra.logservice.DebugConstants;
import com.nordatra.logservice.Log4jApplication;

import java.io.OutputStream;
import java.net.Socket;

public class OutputLoggerSender {

	Socket socket = null;
	Process process;
	StreamGobbler errorGobbler;
	StreamGobbler outputGobbler;
	OutputStream outputStream;

	/**
	 * Built with no Looper argument, so it binds to the constructing thread's Looper.
	 * startAdbForward runs on that thread and blocks it until the adb process exits.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startAdbForward();
		}
	};

	public OutputLoggerSender() {
		if (DebugConstants.DEBUG) {
			handler.sendEmptyMessage(0);
		}
	}

	private void startAdbForward ()  {
		try{
			boolean phoneConnected = Settings.System.getInt(Log4jApplication.mLogApp.getContentResolver(),  
				    "phone_connected")==1;
			if (phoneConnected) {
				String command = "adb forward tcp:22222 tcp:28888";
				this.process = Runtime.getRuntime().exec(command);
				// Both output pipes are drained on their own threads, so the child process cannot
				// stall on a full pipe while waitFor blocks.
				this.errorGobbler = new StreamGobbler(this.process.getErrorStream(), "ERROR");
				this.errorGobbler.start();
				this.outputGobbler = new StreamGobbler(this.process.getInputStream(), "STDOUT");
				this.outputGobbler.start();
				int exitVal = process.waitFor();
				System.out.println("exitVal="+exitVal);
			}
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	private void closeConnection () {
		try {
			if (this.outputStream != null) {
				this.outputStream.close();
				this.outputStream = null;
			}
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
		}catch(Exception ex) {
		}
	}

	public void send (final String text) {
		try {
			if (DebugConstants.DEBUG && this.outputStream != null) {
				// Each call starts a new thread, so writes from several calls may run at the same
				// time and in no fixed order.
				new Thread(){
					@Override
					public void run() {
						try {
							outputStream.write(text.getBytes());
							outputStream.flush();
						}catch(Exception ex) {
							ex.printStackTrace();
							// Nulls the stream and socket, so the guard in send skips all later
							// text.
							closeConnection();
						}
					}
				}.start();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			this.closeConnection ();
		}		
	}
}
