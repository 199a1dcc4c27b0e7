/*
 * Shows the screen before sign-in: a background video that loops over the whole layout, with login
 * and registration buttons. onCreate wires the buttons, sets up the video and registers a local
 * broadcast receiver that closes this screen when the finish action arrives; onDestroy unregisters
 * it. Playback is stopped in onStop and restarted in onResume, and either button pauses the video
 * before opening the next screen.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

public class PreLoginActivity extends Activity implements View.OnClickListener {

    /**
     * Shared by the lifecycle methods, the completion listener and the click handler; each checks
     * it for null before use.
     */
    private VideoView videoView;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pre_login);
        initButtons();
        initVideo();
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(PreLoginActivity.this);
        }
        registerFinishReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop calls stopPlayback, so returning to this screen needs resume, which reopens the
        // video, before start; the isPlaying check skips this when the video is already running.
        if (videoView != null && !videoView.isPlaying()) {
            videoView.resume();
            videoView.start();
        }
    }

    private void initVideo() {
        videoView = (VideoView) findViewById(R.id.videoView);
        // The same path is reused by the completion listener below, which is why it is final.
        final String uri = "android.resource://" + this.getPackageName() + "/raw/2131165185";
        videoView.setVideoPath(uri);
        //在那里显示
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with MATCH_PARENT, pinning the view to all four edges of its RelativeLayout
        // parent makes it cover the whole parent area.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layoutParams);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Setting the path again and starting replays the clip from the beginning each
                // time it ends, so the video loops for as long as this screen is shown.
                videoView.setVideoPath(uri);
                videoView.start();
                MLog.logd("-------------video play complete-----------");
            }
        });
    }

    private void initButtons() {
        findViewById(R.id.to_login).setOnClickListener(this);
        View view = findViewById(R.id.to_regist);
        view.setOnClickListener(this);
        try {
            // When the device has an on-screen navigation bar, the register button's bottom margin
            // becomes the usual margin plus the bar height. For example, a 40 px margin and a 96
            // px bar give 136 px, which keeps the button clear of the bar.
            if (Util.isDeviceHasNavigationBar(getApplicationContext())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.pre_login_btn_margin_t_b) + Util.getNavigationBarHeight(getApplicationContext());
                view.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            // the navigation bar adjustment is optional
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so any lookup of the audio service through this activity, such as
        // one made by the video view, returns the application context's instance. Every other
        // service name falls through to the normal lookup.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_regist:
                // The video stays paused while the next screen covers this one; onResume starts it
                // again on return.
                if (videoView != null) {
                    videoView.pause();
                }
                IntentUtil.showRegisterInputActivity(PreLoginActivity.this);
                break;
            case R.id.to_login:
                if (videoView != null) {
                    videoView.pause();
                }
                IntentUtil.showLoginActivity(PreLoginActivity.this);
                break;
            default:
                break;
        }
    }

    private void registerFinishReceiver() {
        IntentFilter finishFilter = new IntentFilter();
        // Only a local broadcast with this exact action reaches the receiver, so other screens can
        // close this one without a system-wide broadcast.
        finishFilter.addAction(".action.receiver.finishActivity");
        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(finishReceiver, finishFilter);
        }
    }

    private void unregisterFinishReceiver() {
        if (localBroadcastManager != null && finishReceiver != null) {
            // Clearing the field after unregistering makes a second call do nothing, because the
            // null check then fails.
            localBroadcastManager.unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(".action.receiver.finishActivity", intent.getAction())) {
                PreLoginActivity.this.finish();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
        // 提醒系统回收很多用完的内存
        System.gc();
    }
}
