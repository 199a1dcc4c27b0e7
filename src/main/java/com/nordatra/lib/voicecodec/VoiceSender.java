/*
 * Turns text into a sound file and plays it. A background thread encodes the text with
 * CodingHelper, has the native encode_str write the file at outputPath, plays it with MediaPlayer,
 * sleeps for its length and reports the outcome on the main thread. The sending flag lets one send
 * per instance run at a time; a call made meanwhile does nothing and gets no callback.
 */
package com.nordatra.lib.voicecodec;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoiceSender {
    public static final String TAG = "VoiceSender";
    private Context context;
    private String outputPath;

    public interface SenderCallback{
        void onError(int errorCode);
        void onSucceed();
    }
    private AtomicBoolean sending = new AtomicBoolean(false);

    private Handler handler;

    private SenderCallback callback;

    public VoiceSender(Context context, String outPutPath, SenderCallback callback){
        this.context = context.getApplicationContext();
        this.outputPath = outPutPath;
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    /**
     * Returns 0 at once; the outcome arrives only through the callback.
     */
    public int sendText(final String text) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one thread per instance gets past compareAndSet, and finally clears the
                // flag even if synthesis throws.
                if(sending.compareAndSet(false, true)) {
                    try {
                        synthesizeAndPlay(text);
                    } finally {
                        sending.set(false);
                    }
                }
            }

            private void synthesizeAndPlay(String text) {
                boolean failed = false;
                try{
                    File file = new File(outputPath);
                    // The file is deleted and recreated so no earlier output remains at the path.
                    if(file.exists()){
                        file.delete();
                    }
                    file.createNewFile();
                    String path = file.getAbsolutePath();
                    boolean ok = createWav(text, path);
                    if(!ok) {
                        Log.d(TAG, "Failed to create voice file, errorCode is " + getErrorCode());
                    } else {
                        MediaPlayer mediaPlayer = createPlayer(path);
                        if (null == mediaPlayer) {
                            failed = true;
                            // This return still runs finally, which reports -1.
                            return;
                        }
                        // getDuration is in milliseconds, so the thread sleeps until playback
                        // should end; an interrupt cuts the wait short and playback stops at once.
                        long duration = mediaPlayer.getDuration();
                        try {
                            Thread.sleep(duration);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();;
                        }
                        if (null != mediaPlayer) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                } finally {
                    // The result is -1 for a missing player or any exception; otherwise it is the
                    // static code from the last createWav. A code of 0 calls onSucceed, and any
                    // other value goes to onError unchanged.
                    final int errorCode = failed ? -1 : getErrorCode();
                    
                    if(callback != null) {
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                switch (errorCode) {
                                    case 0:
                                        callback.onSucceed();
                                        break;
                                    case 101:
                                        callback.onError(101);
                                        break;
                                    default:
                                        callback.onError(errorCode);
                                        break;
                                }
                            }
                        };
                        handler.post(runnable);
                    }
                }
            }
        });
        thread.start();
        
        return 0;
    }

    /**
     * Starts playback before returning; on failure it releases the player and returns null.
     */
    private MediaPlayer createPlayer(String data) {
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(data);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            if (null == mediaPlayer) {
                return null;
            } else {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        return mediaPlayer;
    }

    static native int encode_str(String text, String path);
    /**
     * A single static code shared by all instances, set by the most recent createWav call from any
     * of them.
     */
    private static int errorCode;

    /**
     * Returns true only when encode_str returns 0 for the digit form produced by
     * CodingHelper.encode.
     */
    public static boolean createWav(String text, String path){
        String encoded = CodingHelper.encode(text);
        errorCode = encode_str(encoded,path);
        return errorCode==0;
    }

    public static int getErrorCode() {
        return errorCode;
    }

    static {
        System.loadLibrary("envoice");
    }

}
