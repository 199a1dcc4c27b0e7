/*
 * Drives the soundwave step of the robot Wi‑Fi setup: the phone encodes the SSID, password and
 * user id as sound, then polls the server until the robot reports it has joined. The flow is timed
 * through one Handler: the slide-in animation ends, message 1 (after 3.5 s) shows the send button,
 * a tap plays the sound, a successful send posts message 2 (after stepDelay), which posts message
 * 3 (after 5 s) to start polling, and a "success" reply posts message 4 (after 800 ms) to leave
 * the page. initFlag, read from the launching Intent, picks between the flag‑1 and flag‑2 branches
 * of what is stored and where navigation goes. A local broadcast receiver closes the page when the
 * whole config flow is finished or reset.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nordatra.lib.voicecodec.VoiceSender;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.helper.ConfigWifiHelper;
import com.minonix.aklpudding.model.GetConfigWifiResultReq;
import com.minonix.aklpudding.model.GetConfigWifiResultRsp;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 发送声波
 */
public class ConfigWifiFourthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Milliseconds between the sender's onSucceed callback and the switch to the connected state
     * (message 2); static, so it is shared by every instance of this activity.
     */
    private static int stepDelay = 1000;

    private View animRoot;
    private View animLayout1;
    private ImageView anim2View;
    private ImageView anim3View;
    private ImageView anim4View;
    private ImageView anim41View;
    private ImageView anim5View;
    /**
     * Looping frame animations taken from the anim4, anim3 and anim41 ImageViews in bindViews;
     * showConnectedState and onSendRequested start and stop them to swap between the sending and
     * connected pictures.
     */
    private AnimationDrawable anim4Drawable;
    private AnimationDrawable anim3Drawable;
    private AnimationDrawable anim41Drawable;

    private TextView tipsText1;
    private TextView tipsText2;
    private TextView readyButton;
    private TextView nextButton;
    private TextView resendButton;

    /**
     * Come from the launching Intent; encoded into the soundwave, and passed on unchanged to the
     * third and fifth activities.
     */
    private String wifiSsid;
    private String wifiPassword;

    /**
     * Created in onCreate and unregistered in onDestroy; set to null after unregistering so a
     * second unregister call does nothing.
     */
    private FinishReceiver finishReceiver;

    /**
     * Defaults to 1 when the Intent has no extra; only the values 1 and 2 change behaviour in
     * handleConfigResult and in message 4, and any other value does neither branch.
     */
    private int initFlag = 1;

    /**
     * Single message loop for the page's timed steps, with what 1 = show send button, 2 =
     * connected state, 3 = poll result (arg1 = try count), 4 = leave page (obj = master id).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showSendPrompt();
                    break;
                case 2:
                    showConnectedState();
                    break;
                case 3:
                    // arg1 is 0 for the first poll posted by sendEmptyMessageDelayed and grows by
                    // one per retry.
                    queryConfigResult(msg.arg1);
                    break;
                case 4:
                    // With flag 1 the next page receives the master id that handleConfigResult put
                    // in msg.obj.
                    if (initFlag == 1) {
                        String result = (String) msg.obj;
                        IntentUtil.startAddBabyInfoActivity(ConfigWifiFourthActivity.this,
                                initFlag, result);
                    }
                    // With flag 2 no new page is opened; the helper closes all activities of the
                    // config flow instead.
                    if (initFlag == 2) {
                        ConfigWifiHelper.getInstance().closeAllConfigNetworkActivity(
                                ConfigWifiFourthActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_configwifi_fourth);
        // Order matters: bindViews must run before startIntroAnimation because the animation uses
        // the drawables and text views it assigns, and loadUserId must run before any send, since
        // userId is part of the soundwave payload.
        readIntentExtras();
        bindViews();
        initTitleBar();
        loadUserId();
        startIntroAnimation();
        registerFinishReceiver();
    }

    /**
     * 3.5s后自动显示发送声波按钮
     */
    private void scheduleReadyPrompt() {
        // Posted only from onAnimationEnd, so the button appears about 5 s after onCreate (1.5 s
        // slide plus 3.5 s).
        handler.sendMessageDelayed(handler.obtainMessage(1), 3500);
    }

    /**
     * 延迟1s后发送连接成功消息
     */
    private void scheduleConnectedState() {
        // Called from the VoiceSender success callback; the delay lets the send animation run a
        // moment before the connected state replaces it.
        handler.sendMessageDelayed(handler.obtainMessage(2), stepDelay);
    }

    private void showSendPrompt() {
        // Only the ready button is shown; it was disabled and greyed out in startIntroAnimation,
        // so it is re-enabled and restyled here.
        readyButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        readyButton.setTextColor(getResources().getColor(
                R.color.white));
        readyButton.setBackgroundResource(R.drawable.sel_btn_solid);
        readyButton.setEnabled(true);

        tipsText1.setVisibility(View.VISIBLE);
        tipsText1.setText("请确定布丁如图示状态");
        tipsText2.setVisibility(View.VISIBLE);
        tipsText2.setText("点击发送声波");
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipsText2.getText()
                .toString());
        // Span 2..6 (end exclusive) of "点击发送声波" colours the four characters "发送声波" blue.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 2, 6,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText2.setText(ssb);
    }

    private void showConnectedState() {
        // Stops the sending animations and starts the looping anim41 picture, then shows next and
        // resend buttons in place of the ready button.
        anim3Drawable.stop();
        anim4Drawable.stop();
        anim41Drawable.start();
        anim3View.setVisibility(View.GONE);
        anim4View.setVisibility(View.GONE);
        anim41View.setVisibility(View.VISIBLE);
        anim5View.setImageResource(R.drawable.phone_gesture);
        readyButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.VISIBLE);
        nextButton.setTextColor(getResources().getColor(R.color.white));
        nextButton.setBackgroundResource(R.drawable.sel_btn_solid);
        resendButton.setTextColor(getResources().getColor(R.color.blue));
        resendButton.setBackgroundResource(R.drawable.common_btn_enable);
        nextButton.setEnabled(true);
        resendButton.setEnabled(true);
        tipsText1.setVisibility(View.VISIBLE);
        // WINDOW_HEIGHT is 0 until ViewUtil.initSize has run, so it is filled in here before the
        // height check below.
        if (AppConfig.WINDOW_HEIGHT == 0) {
            ViewUtil.initSize();
        }
        // Tall screens split the tip over two lines; shorter ones put it on one line and hide
        // tipsText2.
        if (AppConfig.WINDOW_HEIGHT > 1000) {
            tipsText1.setText("布丁接到声波后,");
            tipsText2.setVisibility(View.VISIBLE);
            tipsText2.setText("会提示“接收声波成功”");
            SpannableStringBuilder ssb = new SpannableStringBuilder(tipsText2.getText().toString());
            // In "会提示“接收声波成功”", indices 3..11 run from the opening quote (index 3) up to and
            // including the closing quote (index 10), so the quoted phrase is blue.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 3, 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText2.setText(ssb);
        } else {
            tipsText1.setText("布丁接到声波后,会提示“接收声波成功”");
            tipsText2.setVisibility(View.GONE);
            SpannableStringBuilder ssb = new SpannableStringBuilder(tipsText1.getText().toString());
            // In the one-line tip the quoted phrase starts at index 11 (after "布丁接到声波后,会提示") and
            // its closing quote is at 18, so 11..19 colours the same quoted text.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), 11, 19,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsText1.setText(ssb);
        }
        // Polling starts only once the sound has been sent successfully, not when the page opens.
        scheduleResultCheck();
    }

    /**
     * 延迟5s检查配网结果
     */
    private void scheduleResultCheck() {
        handler.sendEmptyMessageDelayed(3, 5000);
    }

    /**
     * 读取Intent消息
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing Intent leaves initFlag at 1 and both Wi‑Fi strings null.
            initFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
            wifiSsid = intent.getStringExtra("EXTRA_WIFI_SSID");
            wifiPassword = intent.getStringExtra("EXTRA_WIFI_PWD");
        }
    }

    private void bindViews() {
        animRoot = findViewById(R.id.anim_rl1);
        animLayout1 = findViewById(R.id.anim1);
        anim2View = (ImageView) findViewById(R.id.anim2);
        anim3View = (ImageView) findViewById(R.id.anim3);
        // Initial visibility: only the phone-pulldown picture (anim4) is shown; the sending
        // (anim3) and connected (anim41) pictures, both tip lines and all three buttons start
        // hidden.
        anim3View.setVisibility(View.GONE);
        anim4View = (ImageView) findViewById(R.id.anim4);
        anim41View = (ImageView) findViewById(R.id.anim41);
        anim5View = (ImageView) findViewById(R.id.anim5);
        anim4View.setVisibility(View.VISIBLE);
        anim41View.setVisibility(View.GONE);
        tipsText1 = (TextView) findViewById(R.id.tips_tv1);
        tipsText2 = (TextView) findViewById(R.id.tips_tv2);
        tipsText1.setVisibility(View.GONE);
        tipsText2.setVisibility(View.GONE);
        readyButton = (TextView) findViewById(R.id.btn_ready);
        readyButton.setVisibility(View.GONE);
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setVisibility(View.GONE);
        resendButton = (TextView) findViewById(R.id.butn_resend);
        resendButton.setVisibility(View.GONE);
        readyButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        // The layout's image drawables must be AnimationDrawable or these casts throw;
        // setOneShot(false) makes each loop until stop() is called.
        anim3Drawable = (AnimationDrawable) anim3View.getDrawable();
        anim3Drawable.setOneShot(false);

        anim4Drawable = (AnimationDrawable) anim4View.getDrawable();
        anim4Drawable.setOneShot(false);

        anim41Drawable = (AnimationDrawable) anim41View.getDrawable();
        anim41Drawable.setOneShot(false);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText("发送声波");
        titleView.setVisibility(View.VISIBLE);
        ImageView backBtn = (ImageView) findViewById(R.id.butn_left);
        backBtn.setImageResource(R.drawable.sel_butn_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow and the system back key both just finish this activity; pending
                // handler messages are dealt with in onPause and onDestroy.
                closeActivity();
            }
        });
    }

    /**
     * Read once in onCreate; used as the sender id in the soundwave and in each result request.
     */
    private String userId;

    private void loadUserId() {
        userId = AccountUtil.getUserId();
    }

    /**
     * 播放手机下拉的动画
     */
    private void startIntroAnimation() {
        anim4Drawable.start();
        // Moves the phone picture from 150 px above its place down to its layout position over 1.5
        // s.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -150, 0); // 从上方向下移入
        animation.setDuration(1500);
        // Keeps the picture at its end position after the animation instead of snapping back.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The ready prompt is chained to the end of this animation, not to a fixed time
                // after onCreate.
                scheduleReadyPrompt();
            }
        });
        anim5View.startAnimation(animation);
        tipsText1.setVisibility(View.VISIBLE);
        tipsText2.setVisibility(View.VISIBLE);
        tipsText1.setText("请将手机按图示方式靠近布丁");
        tipsText2.setText("给布丁发送声波;");
        readyButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        // The ready button is styled disabled here; showSendPrompt later shows and enables it.
        readyButton.setTextColor(getResources().getColor(
                R.color.gray_disable));
        readyButton.setBackgroundResource(R.drawable.sel_btn_disable);
        readyButton.setEnabled(false);
    }

    private void showSendingState() {
        tipsText1.setVisibility(View.VISIBLE);
        tipsText2.setVisibility(View.GONE);
        tipsText1.setText("正在发送声波...");
        anim3View.setVisibility(View.VISIBLE);
        // Swaps the phone picture for its hidden variant while the sending animation (anim3) runs.
        anim5View.setImageResource(R.drawable.phone_gesture_hide);
        anim3Drawable.start();
        sendSoundwave();
    }

    private void sendSoundwave() {
        try {
            // The encoded audio is written to a fixed file in the app's private files directory,
            // overwritten by each send.
            String tmpWavFileName = getFilesDir() + "/tmpWavFileName.wav";
            MLog.logi("ConfigWifiFourthActivity", "send soundFilePath=" + tmpWavFileName);
            VoiceSender sender = new VoiceSender(this, tmpWavFileName, new VoiceSender.SenderCallback() {

                @Override
                public void onSucceed() {
                    // Success moves the page on through message 2, which after stepDelay shows the
                    // connected state and schedules polling.
                    scheduleConnectedState();
                }

                @Override
                public void onError(int error) {
                    // A send error sends the user back to the third step with the same flag, SSID
                    // and password.
                    IntentUtil.startConfigWifiThirdActivity(ConfigWifiFourthActivity.this,
                            initFlag, wifiSsid, wifiPassword);
                }
            });
            String readyToSendContent = ConfigWifiHelper.getInstance().generateSoundwaveStr(
                    wifiSsid, wifiPassword, userId, "", "");
            // The payload from ConfigWifiHelper combines SSID, password and userId; VoiceSender
            // reports back through the callback above.
            sender.sendText(readyToSendContent);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while building or sending is printed and reported to Umeng analytics;
            // the page then stays in its sending state.
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    private void onSendRequested() {
        // Resets the pictures to the sending look before showSendingState plays the sound again.
        anim41Drawable.stop();
        anim4Drawable.start();
        anim4View.setVisibility(View.VISIBLE);
        anim41View.setVisibility(View.GONE);
        readyButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        resendButton.setVisibility(View.GONE);
        tipsText1.setVisibility(View.GONE);
        tipsText2.setVisibility(View.GONE);
        showSendingState();
        // Drops a poll still queued from an earlier send, so a resend starts polling afresh after
        // its own success.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ready:
                onSendRequested();
                break;
            case R.id.btn_next:
                // Next only opens the fifth step; polling keeps running here until a result
                // arrives or the page pauses.
                IntentUtil.startConfigWifiFifthActivity(this, initFlag, wifiSsid, wifiPassword);
                break;
            case R.id.butn_resend:
                onSendRequested();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration through mBaseHelper is paired with the unregister in onPause, so it is
        // active only while this page is in front.
        mBaseHelper.registInvatedReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
        // Pausing cancels a queued poll; a later resume does not restart it, only a new successful
        // send does.
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A prompt still waiting when the page is destroyed is removed so it does not touch the
        // views afterwards.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        // Frees the soundwave resources held by the shared ConfigWifiHelper.
        ConfigWifiHelper.getInstance().releaseConfigWifiVoice();
        unregisterFinishReceiver();
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Both actions are delivered through LocalBroadcastManager, so only broadcasts sent inside
        // this app reach the receiver.
        intentFilter.addAction(".action.finish.all.configwork");
        intentFilter.addAction(".action.go.to.first_config_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    class FinishReceiver extends BroadcastReceiver {
        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action just finishes this step; the other config pages are expected to handle
            // the same actions themselves.
            if (".action.finish.all.configwork".equals(intent.getAction())
                    || ".action.go.to.first_config_page".equals(intent.getAction())) {
                // close this config wifi step
                closeActivity();
            }
        }
    }

    /**
     * Polls the server for the config result. The first call comes from sendEmptyMessageDelayed,
     * so tryCount starts at 0. Network errors and replies with null data (the robot is still
     * connecting) retry, each 5 s later, while tryCount < 20, which allows at most 21 requests
     * (tryCount 0..20), unless the page has been closed meanwhile.
     */
    private void queryConfigResult(final int tryCount) {
        GetConfigWifiResultReq req = new GetConfigWifiResultReq();
        // The request carries only the user id; the server matches the result to the user who sent
        // the soundwave.
        req.setFrom(userId);
        ApiHelper.getInstance().getConfigWifiResult(req, new Response.Listener<GetConfigWifiResultRsp>() {
            @Override
            public void onResponse(GetConfigWifiResultRsp response) {
                handleConfigResponse(response);
            }

            // Configuration WiFi successful response processing
            public void handleConfigResponse(GetConfigWifiResultRsp response) {
                String tag = "ConfigWifiFourthActivity";
                MLog.logi(tag, "config wifi success...");
                // Non-null data ends polling whatever its result value; handleConfigResult then
                // acts only on "success".
                if (response.getData() != null) {
                    if (handler.hasMessages(3)) {
                        handler.removeMessages(3);
                    }
                    handleConfigResult(response);
                } else if (!isFinishing() && tryCount < 20) {
                    // Null data is treated as not ready yet and re-posts message 3 with the next
                    // try count.
                    handler.sendMessageDelayed(handler.obtainMessage(3, tryCount + 1, 0), 5000);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors retry on the same 5 s schedule and limit as null replies; once
                // the activity is finishing no more polls are posted.
                if (!isFinishing() && tryCount < 20) {
                    MLog.logi("ConfigWifiFourthActivity", "load config wifi tryCount:" + tryCount);
                    Message msg = handler.obtainMessage(3, tryCount + 1, 0);
                    handler.sendMessageDelayed(msg, 5000);
                }
            }
        });
    }

    /**
     * 处理配网成功时应该的工作
     *
     * @param response GetConfigWifiResultRsp
     */
    private void handleConfigResult(GetConfigWifiResultRsp response) {
        // Compared case-insensitively, so "SUCCESS" also counts; other results leave the page
        // unchanged and polling already stopped.
        if ("success".equalsIgnoreCase(response.getData().getResult())) {
            String tag = "ConfigWifiFourthActivity";
            String logformatStr = "configNetworkSucceed isbinded:"
                    + response.getData().isBinded() + "  mainctl:"
                    + response.getData().getMainctl()
                    + "  mInitFlag:" + initFlag;
            MLog.logi(tag, logformatStr);
            // 已绑定
            if (response.getData().isBinded()) {
                // The master id (mainctl) returned by the server is stored below and later handed
                // to message 4.
                String masterId = response.getData().getMainctl();
                // Flag 1: a new MasterDetail is built with the id as both id and name, saved, made
                // current, and a master-update broadcast is sent.
                if (initFlag == 1) {
                    MasterDetail masterDetail = new MasterDetail();
                    masterDetail.setId(masterId);
                    masterDetail.setName(masterId);
                    masterDetail.setWifissid(wifiSsid);
                    AccountUtil.setMasterDetail(masterDetail);
                    AccountUtil.setCurrentMasterId(masterId);
                    IntentUtil.sendReceiverMasterUpdate();
                }

                // Flag 2: an existing master found by id gets its SSID updated, and a global
                // broadcast announces the new SSID.
                if (initFlag == 2) {
                    MasterDetail masterDetail = AccountUtil.getMasterById(masterId);
                    if (masterDetail != null) {
                        masterDetail.setWifissid(wifiSsid);
                        AccountUtil.setMasterDetail(masterDetail);
                    }
                    Intent intent = new Intent(".action.receiver.wifiChanged");
                    intent.putExtra("EXTRA_WIFI_SSID", wifiSsid);
                    sendBroadcast(intent);
                }

                // 延迟处理后续页面跳转
                Message msg = handler.obtainMessage(4);
                // The 800 ms delay gives the saves and broadcasts above time before message 4
                // changes page.
                msg.obj = masterId;
                handler.sendMessageDelayed(msg, 800);

                // 首次配网
                if (initFlag == 1) {
                    // Analytics event "5" is sent for flag 1 and "52" for every other flag value.
                    EventAgent.onEvent("5");
                } else {
                    EventAgent.onEvent("52");
                }
            }
        }
    }
}
