/*
 * Runs tasks one at a time on a dedicated HandlerThread that the constructor starts. execute and
 * executeDelayed post to its Handler until stop quits the looper. After that, tasks are dropped
 * with a logged warning. All three methods read or change the started flag under the instance
 * lock.
 */
package com.minonix.video.internal.util;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.minonix.video.util.Logger;

public class LooperExecutor {

  private HandlerThread thread;
  private Handler handler;
  private boolean started = false;

  private Logger log = Logger.getLogger(LooperExecutor.class.getSimpleName());

  public LooperExecutor(String name) {
    thread = new HandlerThread(name);
    thread.start();
    handler = new Handler(thread.getLooper());
    started = true;
  }

  public void stop() {
    synchronized (this) {
      if (started) {
        started = false;
        if (Build.VERSION.SDK_INT >= 18) {
          // quitSafely lets messages that are already due run before the looper ends and discards
          // delayed ones; quit discards every pending message.
          thread.quitSafely();
        } else {
          thread.quit();
        }
      }
    }
  }

  public void execute(Runnable r) {
    synchronized (this) {
      if (!started) {
        log.w("Running looper executor without calling requestStart()");
        log.w(Log.getStackTraceString(new Throwable("check stack")));
        return;
      }
      if (handler != null) {
        handler.post(r);
      }
    }
  }

  public void executeDelayed(Runnable r, int delayMillis) {
    synchronized (this) {
      if (!started) {
        log.w("Running looper executor without calling requestStart()");
        log.w(Log.getStackTraceString(new Throwable("check stack")));
        return;
      }
      if (handler != null) {
        handler.postDelayed(r, delayMillis);
      }
    }
  }
}
