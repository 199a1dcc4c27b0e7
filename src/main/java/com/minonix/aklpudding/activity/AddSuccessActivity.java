/*
 * Plays a video from the app's raw resources full-screen; when it ends, reports completion to the
 * server, opens the screen launched by IntentUtil.showConfigAfterActivity and closes itself.
 * Playback starts in onCreate, restarts in onResume when not playing, and stops in onStop, while
 * the completion listener drives the rest of the flow.
 */
package com.minonix.aklpudding.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.NearHeartReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.umeng.analytics.MobclickAgent;

public class AddSuccessActivity extends BaseActivity{
    private VideoView videoView;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_success);
        initVideo();
        // finishDelayed runs only from the completion callback, after onCreate has returned, so
        // the handler exists by then.
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback on returning to the screen, since onStop stopped it; skipped while
        // already playing.
        if (videoView != null && !videoView.isPlaying()){
            videoView.resume();
            videoView.start();
        }
    }

    private void initVideo() {
        videoView = (VideoView)findViewById(R.id.videoView);
        // An android.resource URI that points at a raw resource of this package by its numeric id.
        String uri = "android.resource://" + getPackageName() + "/raw/2131165184";
        videoView.setVideoPath(uri);

        RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The four ALIGN_PARENT rules stretch the view to every edge of its RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(params);

        videoView.canPause();
        videoView.start();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The order is: report to the server, open the next screen, then close this one
                // after a short delay.
                reportCeremony();
                MLog.logd("-------------video play complete-----------");
                IntentUtil.showConfigAfterActivity(AddSuccessActivity.this);
                finishDelayed();
            }
        });
    }

    private void finishDelayed() {
        // Finishes 300 ms later unless the activity is already finishing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AddSuccessActivity.this.isFinishing()) {
                    AddSuccessActivity.this.finish();
                }
            }
        }, 300);
    }

    // 通知服务器，视频已播放完成
    private void reportCeremony() {
        try {
            // Sends a master command with action "VoiceServer/ceremony", carrying the current
            // master id and user id, under tag "ceremony" with no callbacks. Any exception is
            // printed and reported to Umeng analytics instead of being thrown, so the completion
            // flow continues.
            NearHeartReqData data = new NearHeartReqData();
            data.setMainctl(AccountUtil.getCurrentMasterId());
            data.setUid(AccountUtil.getUserId());
            JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
            cmd.setAction("VoiceServer/ceremony");
            cmd.setData(data);
            ApiHelper.getInstance().sendMasterCmd(cmd, "ceremony", null, null);
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoView != null) {
            // Stops playback and releases the player whenever the activity leaves the foreground.
            videoView.stopPlayback();
        }

    }

}
