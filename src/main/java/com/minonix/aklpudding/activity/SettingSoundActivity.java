/*
 * Lets the user pick one of two voice timbres for the current master and preview each with a
 * bundled audio clip. The selected card is drawn from the master detail held by AccountUtil;
 * choosing the other card shows a progress view and sends the new role to the server. The screen
 * then relies on the updateMasterDetail broadcast, handled by an inner receiver, to hide the
 * progress and redraw the cards from the refreshed detail. Preview buttons toggle playback through
 * one MediaPlayer field that is rebuilt for each clip, stopped on pause and released on destroy.
 */
package com.minonix.aklpudding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.SettingSoundReq;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;
import com.umeng.analytics.MobclickAgent;

public class SettingSoundActivity extends BaseActivity implements View.OnClickListener {
    private View layoutCard1;
    private View layoutCard2;
    private ImageView backgroundIv1;
    private ImageView backgroundIv2;
    private View layoutListener1;
    private View layoutListener2;

    /**
     * Registered in onCreate and unregistered in onDestroy; after a successful request it is the
     * only path that hides the progress view.
     */
    private MasterDetailReceiver masterDetailReceiver;
    private ApiHelper apiHelper;
    private ProgressView progressView;
    /**
     * Snapshot of the current master taken by refreshTimbreSelection; selectTimbre compares
     * against it to skip requests for the timbre already active.
     */
    private MasterDetail masterDetail;

    private MediaPlayer mediaPlayer;
    private ImageView enableIv1;
    private ImageView enableIv2;
    private ImageView listenerIv1;
    private ImageView listenerIv2;

    /**
     * At most one of these flags is true: onClick sets one and clears the other, and
     * resetListenerIcons clears both.
     */
    private boolean isSmartPlaying = false;
    private boolean isNormalPlaying = false;
    private AudioManager audioManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.act_setting_sound);
            registerUpdateReceiver();
            apiHelper = ApiHelper.getInstance();

            initTitleBar();

            // findViews must run before initPlayer and bindClickListeners, because both
            // dereference the view fields it fills.
            findViews();

            initPlayer();

            bindClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void initTitleBar() {
        ImageView backIv = (ImageView) findViewById(R.id.butn_left);
        backIv.setImageResource(R.drawable.sel_butn_back);
        backIv.setVisibility(View.VISIBLE);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText(R.string.title_sound_setting);

    }

    private void findViews() {
        layoutCard1 = findViewById(R.id.layout_card1);
        layoutCard2 = findViewById(R.id.layout_card2);
        layoutListener1 = findViewById(R.id.layout_listener1);
        layoutListener2 = findViewById(R.id.layout_listener2);
        backgroundIv1 = (ImageView) findViewById(R.id.sound_background_iv1);
        enableIv1 = (ImageView) findViewById(R.id.sound_enable_iv1);
        backgroundIv2 = (ImageView) findViewById(R.id.sound_background_iv2);
        enableIv2 = (ImageView) findViewById(R.id.sound_enable_iv2);
        listenerIv1 = (ImageView) findViewById(R.id.iv_listener1);
        listenerIv2 = (ImageView) findViewById(R.id.iv_listener2);
    }

    private void bindClickListeners() {
        layoutCard1.setOnClickListener(this);
        layoutCard2.setOnClickListener(this);
        layoutListener1.setOnClickListener(this);
        layoutListener2.setOnClickListener(this);
    }
    
    /**
     * Creates the first player, so playAssetSound and stopPlayback have an instance to stop before
     * any clip has played. It then draws the current selection and starts the network service.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        refreshTimbreSelection();
        IntentUtil.startNetworkService(getApplicationContext());
    }

    /**
     * "NANNAN", compared ignoring case, highlights the second card; any other value, including
     * null, highlights the first. With no stored master, the cards keep their layout defaults.
     */
    private void refreshTimbreSelection() {
        masterDetail = AccountUtil.getCurrentMaster();
        if (masterDetail != null) {
            String timbre = masterDetail.getTimbre();
            if ("NANNAN".equalsIgnoreCase(timbre)) {
                backgroundIv1.setImageResource(R.drawable.setting_buddingvoice_cardunenable);
                enableIv1.setVisibility(View.GONE);

                backgroundIv2.setImageResource(R.drawable.setting_buddingvoice_card_enable);
                enableIv2.setVisibility(View.VISIBLE);
            } else {
                backgroundIv1.setImageResource(R.drawable.setting_buddingvoice_card_enable);
                enableIv1.setVisibility(View.VISIBLE);

                backgroundIv2.setImageResource(R.drawable.setting_buddingvoice_cardunenable);
                enableIv2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A zero music-stream volume only shows a hint, and playback still proceeds. The previous
     * player is stopped and released and a new one is built each time, so starting one clip cuts
     * off the other. As with any asset playback, the descriptor's offset and length select the
     * clip inside the packaged file. Any exception is only printed.
     */
    private void playAssetSound(final String assetVoicePath) {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) GlobalApplication.mApp.getSystemService(Context.AUDIO_SERVICE);
            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0) {
                Toaster.show(R.string.sound_setting_increase_volum);
            }

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            AssetFileDescriptor assetFD = GlobalApplication.mApp.getAssets().openFd(assetVoicePath);
            // When the clip ends on its own, both buttons return to the play icon and both flags
            // clear, so the next tap starts playback again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    MLog.logi("SettingSoundActivity", "onCompletion assetVoicePath:" + assetVoicePath);
                    resetListenerIcons();
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(assetFD.getFileDescriptor(), assetFD.getStartOffset(), assetFD.getLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops without releasing, so the same instance remains for the next playAssetSound call to
     * release. It is called from onPause, so leaving the screen stops any preview.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            resetListenerIcons();
        }
    }

    private void resetListenerIcons() {
        isSmartPlaying = false;
        isNormalPlaying = false;

        listenerIv1.setImageResource(R.drawable.setting_buddingvoice_icon_broadcast);
        listenerIv2.setImageResource(R.drawable.setting_buddingvoice_icon_broadcast);
    }

    /**
     * Unregisters any previous receiver first, so repeated calls never leave two receivers
     * registered for the same action.
     */
    private void registerUpdateReceiver() {
        unregisterUpdateReceiver();

        masterDetailReceiver = new MasterDetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.receiver.updateMasterDetail");
        registerReceiver(masterDetailReceiver, filter);
    }

    /**
     * Unregistering a receiver the system no longer holds throws; the exception is ignored so
     * teardown continues.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (masterDetailReceiver != null) {
                unregisterReceiver(masterDetailReceiver);
                masterDetailReceiver = null;
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();

        // Releases the player after the receiver is removed; nulling it lets stopPlayback skip
        // work if it is called later.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Card taps request a timbre, and listener taps toggle a preview. Example: with the second
     * clip playing, tapping the first button sets isSmartPlaying, clears isNormalPlaying and swaps
     * the icons, and playAssetSound cuts off the second clip before starting smartsound.mp3.
     * Tapping the first button again stops it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_card1:
                selectTimbre("MINONIX_BOY");
                break;
            case R.id.layout_card2:
                selectTimbre("NANNAN");
                break;

            case R.id.layout_listener1:
                if (isSmartPlaying) {
                    stopPlayback();
                } else {
                    isSmartPlaying = true;
                    isNormalPlaying = false;
                    listenerIv1.setImageResource(R.drawable.setting_buddingvoice_icon_stop);
                    listenerIv2.setImageResource(R.drawable.setting_buddingvoice_icon_broadcast);
                    playAssetSound("smartsound.mp3");
                }
                break;
            case R.id.layout_listener2:
                if (isNormalPlaying) {
                    stopPlayback();
                } else {
                    isNormalPlaying = true;
                    isSmartPlaying = false;
                    listenerIv1.setImageResource(R.drawable.setting_buddingvoice_icon_broadcast);
                    listenerIv2.setImageResource(R.drawable.setting_buddingvoice_icon_stop);
                    playAssetSound("normalsound.mp3");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new progress view with a fixed message on every call; hideProgress hides only the
     * most recent one.
     */
    private void showProgress() {
        progressView = null;
        progressView = new ProgressView(SettingSoundActivity.this, "正在设置布丁音效");
        if (progressView != null && !progressView.isShowing()) {
            progressView.show();
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    /**
     * Sends the request when no master detail is known or the requested role differs ignoring
     * case. For example, tapping the NANNAN card while the stored timbre is "nannan" does nothing.
     * On success only the network service is started, and the progress stays up until the update
     * broadcast arrives. On error, a message built by VolleyErrorHelper from the error and the
     * sound_setting_error text is shown and the progress is hidden.
     */
    private void selectTimbre(final String timbre) {
        if (masterDetail == null
                || (!timbre.equalsIgnoreCase(masterDetail.getTimbre()))) {
            showProgress();

            SettingSoundReq req = new SettingSoundReq();
            req.setRole(timbre);
            apiHelper.setPuddingSound(req, "SettingSoundActivity", new Response.Listener() {
                @Override
                public void onResponse(Object object) {
                    handleSoundSet((JuanRspData) object);
                }

                private void handleSoundSet(JuanRspData object) {
                    IntentUtil.startNetworkService(SettingSoundActivity.this);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toaster.show(VolleyErrorHelper.getMessage(getApplicationContext(), error, getString(R.string.sound_setting_error)));
                    hideProgress();
                }
            });
        }
    }

    /**
     * As a non-static inner class, it reaches the activity's progress view and card views
     * directly. The action check repeats the filter, and exceptions are reported to analytics
     * instead of propagating.
     */
    class MasterDetailReceiver extends BroadcastReceiver {
        private MasterDetailReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (".action.receiver.updateMasterDetail".equals(action)) {
                    hideProgress();
                    refreshTimbreSelection();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    }
}
