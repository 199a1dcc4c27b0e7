/*
 * Shows the recording overlay and keeps a timer on the main thread. showRecordingDialog stamps the
 * start with SystemClock.uptimeMillis and starts a Runnable that reposts itself every TICK ms,
 * rewriting the mm:ss label until recording stops or the limit is reached. dimissDialog stops the
 * timer and freezes duration, which getRecordeDuration returns from then on. While recording,
 * getRecordeDuration returns the live elapsed time instead.
 */
package com.minonix.aklpudding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.minonix.aklpudding.R;

import java.util.Locale;

/**
 * "Recording..." overlay for the voice-change recorder. It shows the elapsed time, measures how
 * long the recording ran (getRecordeDuration, in ms) and calls the max-duration callback when
 * MAX_RECORDE_DURATION is reached.
 */
public class RecordeChangeVoiceDialog extends Dialog {
    /** 最长录音时长 (ms) */
    public static final long MAX_RECORDE_DURATION = 60 * 1000;
    /**
     * Refresh interval in ms; about 300 ticks reach the 60 000 ms limit.
     */
    private static final long TICK = 200;

    public interface MaxRecordeDurationCallback {
        void onResult();
    }

    /**
     * Bound to the main looper, so the ticker and updateTime run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeView;
    private long startTime;
    private long duration;
    /**
     * The ticker checks this flag first, so a tick already queued when recording stops does
     * nothing.
     */
    private boolean recording = false;
    private MaxRecordeDurationCallback maxCallback;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            long elapsed = SystemClock.uptimeMillis() - startTime;
            updateTime(elapsed);
            // At the limit the ticker calls the callback and stops reposting; it neither dismisses
            // the overlay nor clears recording.
            if (elapsed >= MAX_RECORDE_DURATION) {
                if (maxCallback != null) {
                    maxCallback.onResult();
                }
                return;
            }
            handler.postDelayed(this, TICK);
        }
    };

    public RecordeChangeVoiceDialog(Context context) {
        super(context, R.style.NewDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recorde_change_voice);
        timeView = (TextView) findViewById(R.id.text);
        updateTime(0);
    }

    public void setMaxRecordeDurationCallback(MaxRecordeDurationCallback callback) {
        this.maxCallback = callback;
    }

    /** Starts timing a new recording and shows the overlay. */
    public void showRecordingDialog() {
        startTime = SystemClock.uptimeMillis();
        duration = 0;
        recording = true;
        show();
        // Resets the label after show, since a reused dialog would still show the last time.
        updateTime(0);
        // Removing first stops a second start from running two tickers at once.
        handler.removeCallbacks(ticker);
        handler.postDelayed(ticker, TICK);
    }

    /** Stops timing and hides the overlay; safe to call when it is not showing. */
    public void dimissDialog() {
        if (recording) {
            recording = false;
            // Only the first stop after a start records the duration; a repeated call keeps it.
            duration = SystemClock.uptimeMillis() - startTime;
        }
        handler.removeCallbacks(ticker);
        if (isShowing()) {
            dismiss();
        }
    }

    public long getRecordeDuration() {
        if (recording) {
            return SystemClock.uptimeMillis() - startTime;
        }
        return duration;
    }

    private void updateTime(long elapsed) {
        if (timeView != null) {
            // Example: elapsed 75 400 ms gives 75 s, shown as "01:15"; Locale.US keeps the digits
            // ASCII.
            long seconds = elapsed / 1000;
            timeView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        }
    }
}
