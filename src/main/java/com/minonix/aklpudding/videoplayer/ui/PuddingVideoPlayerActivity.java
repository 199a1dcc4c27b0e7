/*
 * Plays the video named by the EXTRA_PATH intent extra in a VideoView with standard media
 * controls, and closes the screen when playback completes or fails. An empty path ends onCreate
 * before the layout is set, which leaves videoView null; that is why onPause and onDestroy check
 * it.
 */
package com.minonix.aklpudding.videoplayer.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;

/**
 * 视频播放页面：EXTRA_PATH 为网络地址或本地文件路径；路径为空时提示并关闭
 */
public class PuddingVideoPlayerActivity extends BaseActivity {

    private static final String TAG = "PuddingVideoPlayerActivity";

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("EXTRA_PATH");
        if (TextUtils.isEmpty(path)) {
            Toaster.show(R.string.video_path_empty);
            finish();
            return;
        }
        setContentView(R.layout.act_pudding_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and does not go on to call the completion listener.
                MLog.loge(TAG, "play error:" + what + "," + extra);
                Toaster.show(R.string.video_play_failed);
                finish();
                return true;
            }
        });
        MLog.logd(TAG, "play:" + path);
        // 网络地址按 Uri 播放，其余按本地文件路径播放
        if (path.startsWith("http://") || path.startsWith("https://")) {
            videoView.setVideoURI(Uri.parse(path));
        } else {
            videoView.setVideoPath(path);
        }
        // VideoView defers the actual start until the player has prepared, so calling start right
        // after setting the source is enough.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            // Nothing here resumes playback, so after the screen returns the video stays paused
            // until it is started from the controller.
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Releases the media player before the activity is torn down.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
