/*
 * Records 48 kHz mono 16-bit PCM from the microphone on a background thread and feeds it to a
 * native decoder. Recording stops when the decoder reports a positive status, a read returns
 * nothing, or the thread is interrupted; the decoded string is then handed to the callback on the
 * main thread. lock guards listenThread, status and stringResult, which the caller and the
 * listener thread share. The static decoderLock keeps the native decoder to one listener at a
 * time, called in the order init, repeated input and status, result, clean.
 */
package com.nordatra.lib.voicecodec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

public class VoiceReceiver {
    public static final String TAG = "VoiceReceiver";
    private Object lock = new Object();
    // Serialises use of the static native decoder across listener threads.
    private static final Object decoderLock = new Object();

    private Handler handler;

    public interface ResultCallback {
        void onResult(String result);
    }

    private ResultCallback callback;
    private Thread listenThread;

    /**
     * Stays 0 while decoding is in progress; the listener copies each decode_status value here.
     */
    private int status;
    private String stringResult;

    public VoiceReceiver(Context context, ResultCallback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    public boolean isListening() {
        synchronized(lock){
            return listenThread != null && 0 == status;
        }
    }

    /**
     * Only signals the thread and drops the reference. The thread keeps the recorder and decoder
     * until its next loop check after the current read returns.
     */
    public void stopListen() {
        synchronized(lock){
            if (null != listenThread) {
                listenThread.interrupt();
            }
            listenThread = null;
        }
    }

    /**
     * Any previous listener is interrupted first, and the new thread waits on decoderLock until
     * the old one has left the decoder.
     */
    public void startListen() {
        synchronized(lock){
            if (null != listenThread) {
                listenThread.interrupt();
                listenThread = null;
            }
            status = 0;
            listenThread = new Thread() {
                @Override
                public void run()
                {
                    synchronized (decoderLock) {
                    // The buffer is twice the minimum size in bytes and serves as both the
                    // recorder buffer and the read size.
                    int len = AudioRecord.getMinBufferSize(48000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT)*2;
                    byte buf[] = new byte[len];
                    AudioRecord ar = null;
                    try {
                        ar = new AudioRecord(MediaRecorder.AudioSource.MIC, 48000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, len);
                        ar.startRecording();
                        decode_init();
                        while (true) {
                            if (isInterrupted()) {
                                break;
                            }
                            int read = ar.read(buf, 0, len);
                            if (read <= 0){
                                break;
                            }
                            decode_input(buf, read);
                            int s = decode_status();
                            synchronized (lock) {
                                status = s;
                            }
                            if (s > 0) {
                                break;
                            }
                        }
                    }finally{
                        // Releases the recorder even if reading throws; stop is wrapped because it
                        // can throw when recording never started. An exception in the try skips
                        // decode_result and decode_clean.
                        if(ar!=null){
                            try{
                                ar.stop();
                            }catch(Exception e){}
                            ar.release();
                        }
                    }
                    final String result = decode_result();
                    synchronized(lock){
                        stringResult = result;
                    }
                    // An interrupted run still stores its result in stringResult but posts no
                    // callback.
                    if(callback!=null && !isInterrupted()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(result);
                            }
                        });
                    }
                    decode_clean();
                    }
                }
            };
            listenThread.start();
        }
    }

    public int getStatus() {
        synchronized(lock){
            return status;
        }
    }

    public String getStringResult() {
        synchronized(lock){
            return stringResult;
        }
    }


    public static native int decode_status();

    public static native int decode_input(byte[] buf, int length);

    public static native int decode_init();

    public static native String decode_result();

    public static native int decode_clean();

    static {
        System.loadLibrary("devoice");
    }
}
