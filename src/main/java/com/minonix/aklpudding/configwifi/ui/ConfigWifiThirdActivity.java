/*
 * Runs one step of a Wi-Fi setup flow. It reads a flag, SSID and password from its starting
 * intent, puts the device into sound-wave receive mode when the flag is 2, and plays an asset
 * voice prompt through ConfigWifiHelper. The Next button releases the prompt and forwards the same
 * three values to the fourth step. A local broadcast receiver, registered in onCreate and removed
 * in onDestroy, closes the page on the finish-all action, and on the go-to-first action only when
 * the flag is 1.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.configwifi.helper.ConfigWifiHelper;
import com.minonix.aklpudding.util.IntentUtil;

/**
 * 声波配网第三步：让布丁进入声波接收模式并播放提示语音，用户确认布丁已在聆听后进入第四步（发送声波）
 */
public class ConfigWifiThirdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * assets 中的提示语音
     */
    private static final String VOICE_FILE = "config_wifi_third.mp3";

    /**
     * Stays 1 when the intent carries no flag; a value other than 1 or 2 neither sends the
     * sound-wave command nor lets the go-to-first broadcast close the page.
     */
    private int mInitFlag = 1;
    private String wifiSsid;
    private String wifiPwd;
    private ExitReceiver exitReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_configwifi_third);
        Intent intent = getIntent();
        if (intent != null) {
            mInitFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
            // SSID and password stay null if the extras are absent and are passed on to the next
            // step unchanged.
            wifiSsid = intent.getStringExtra("EXTRA_WIFI_SSID");
            wifiPwd = intent.getStringExtra("EXTRA_WIFI_PWD");
        }
        initTitleBar();
        findViewById(R.id.btn_next).setOnClickListener(this);
        registerExitReceiver();

        // 重新配网（flag 2）时当前布丁已绑定，让它进入声波接收模式；首次配网时还没有可下命令的布丁
        if (mInitFlag == 2) {
            ConfigWifiHelper.getInstance().openMasterSoundWaveMode();
        }
        // 播放提示语音
        ConfigWifiHelper.getInstance().playConfigWifiVoice(VOICE_FILE, null);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.config_wifi_third_title);
        title.setVisibility(View.VISIBLE);

        ImageView exitIcon = (ImageView) findViewById(R.id.butn_left);
        exitIcon.setImageResource(R.drawable.sel_butn_back);
        exitIcon.setVisibility(View.VISIBLE);
        exitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_next:
            // Stops the prompt before the next page starts; onDestroy calls release again later.
            ConfigWifiHelper.getInstance().releaseConfigWifiVoice();
            IntentUtil.startConfigWifiFourthActivity(this, mInitFlag, wifiSsid, wifiPwd);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The invitation receiver is registered only while the page is in the foreground and is
        // paired with the unregister call in onPause.
        mBaseHelper.registInvatedReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage, the same path as the title-bar icon.
        exitPage();
    }

    private void exitPage() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the prompt also when the page closes without Next being pressed.
        ConfigWifiHelper.getInstance().releaseConfigWifiVoice();
        unregisterExitReceiver();
    }

    // 配网页面的事件广播接收者
    private void registerExitReceiver() {
        exitReceiver = new ExitReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConfigWifiHelper.ACTION_BROADCAST_FINISH_ALL_CONFIG_NETWORK);
        filter.addAction(ConfigWifiHelper.ACTION_BROADCAST_GO_TO_FIRST_CONFIG_PAGE);
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, filter);
    }

    private void unregisterExitReceiver() {
        if (null != exitReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }
    }

    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries one action, so at most one of the two checks can call
            // exitPage for it.
            if (ConfigWifiHelper.ACTION_BROADCAST_FINISH_ALL_CONFIG_NETWORK.equals(intent.getAction())) {
                exitPage();
            }
            // 回到配网首页：只有首次配网（flag 1）时关闭本页
            if (mInitFlag == 1
                    && ConfigWifiHelper.ACTION_BROADCAST_GO_TO_FIRST_CONFIG_PAGE.equals(intent.getAction())) {
                exitPage();
            }
        }
    }
}
