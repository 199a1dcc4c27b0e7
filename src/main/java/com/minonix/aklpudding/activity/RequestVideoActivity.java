/*
 * Shows an accept-or-decline prompt for an incoming video request and plays a notification sound
 * from app assets while the prompt is open. onCreate reads the title and target id from the
 * launching intent, builds the dialog only when the title is non-empty, and starts the sound right
 * after showing it. Accepting may switch the current account's master id before opening the video
 * screen. Declining, accepting or dismissing all finish the activity, and onStop releases the
 * player so the sound stops once the screen is no longer visible.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.RequestVideoDialog;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;

import java.util.LinkedList;

/**
 * 显示视频通话请求对话框，并播放提示音。
 */
public class RequestVideoActivity extends BaseActivity {

    private RequestVideoDialog dialog;
    private MediaPlayer mediaPlayer;
    private String title;
    private String masterId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras stay null when absent; with a null or empty title no dialog or sound is
        // started.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("EXTRA_TITLE");
            masterId = getIntent().getStringExtra("EXTRA_MASTER_ID");
        }

        if (!TextUtils.isEmpty(title)) {
            if (dialog == null || !dialog.isShowing()) {
                if (dialog != null) {
                    dialog.cancel();
                    dialog = null;
                }

                dialog = new RequestVideoDialog(this);
                // With more than one running activity the fixed invite strings are used; otherwise
                // the intent title becomes the message. For example, a helper list of size 1 picks
                // title_invite_video2 plus the title text.
                if (hasOtherActivitiesRunning()) {
                    dialog.setTitle(R.string.title_invite_video);
                    dialog.setMessage(R.string.msg_invite_video);
                } else {
                    dialog.setTitle(R.string.title_invite_video2);
                    dialog.setMessage(title);
                }
                dialog.setCancel(R.string.butn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EventAgent.onEvent("182");
                        finish();
                    }
                });
                dialog.setConfirm(R.string.butn_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        EventAgent.onEvent("181");
                        // The master id is switched only when both ids are non-empty and differ:
                        // incoming "A" with current "B" sets "A", while an empty current id leaves
                        // it unchanged.
                        if (!TextUtils.isEmpty(masterId) && !TextUtils.isEmpty(
                            AccountUtil.getCurrentMasterId()) && !TextUtils.equals(
                            masterId, AccountUtil.getCurrentMasterId())) {
                            AccountUtil.setCurrentMasterId(masterId);
                        }
                        IntentUtil.startMinonixVideoActivity(RequestVideoActivity.this);
                        finish();
                    }
                });
                // Clears the field so the finishing activity drops its reference to the dialog,
                // and finishes the activity on any dismissal.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        RequestVideoActivity.this.dialog = null;
                        RequestVideoActivity.this.finish();
                    }
                });
                dialog.show();

                playAsset("requestvideo.mp3");
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * openFd yields a slice of the packaged file, so the descriptor's start offset and length must
     * be passed to setDataSource, or the player would read from the wrong position. The clip plays
     * once with a no-op completion handler. Any failure is only printed, and the dialog stays
     * usable without sound.
     */
    private void playAsset(String assetVoicePath) {
        try {
            AssetFileDescriptor assetFD = GlobalApplication.mApp.getAssets()
                .openFd(assetVoicePath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(),
                assetFD.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field makes repeated calls harmless, since onStop can run more than once over
     * the activity's life.
     */
    private void releaseMediaPlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Counts entries in the base helper's running-activity list, treating a missing helper or list
     * as zero; only a count above one returns true.
     */
    private boolean hasOtherActivitiesRunning() {
        int runningActivities = 0;
        if (mBaseHelper != null) {
            LinkedList<Activity> activities = mBaseHelper.getRunningActivities();
            runningActivities = null == activities ? 0 : activities.size();
        }
        MLog.logi("RequestVideoActivity", "runningActivities:" + runningActivities);
        return runningActivities > 1;
    }
}
