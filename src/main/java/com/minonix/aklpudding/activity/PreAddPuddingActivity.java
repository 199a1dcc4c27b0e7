/*
 * Landing screen for an account with no device yet: it offers a setup video, a Wi-Fi setup flow
 * and an invitation help page. Each time the screen resumes it checks the device count and moves
 * to the home page once there is one. Leaving by back, either the title button or the system key,
 * clears the cached account and preferences and returns to login.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.ViewUtil;

public class PreAddPuddingActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pre_add_pudding);
        initViews();
        initTitleBar();
    }

    /**
     * The invitation receiver is registered on resume and removed on pause, so it only listens
     * while the screen is visible. A positive device count, for example after setup or an accepted
     * invitation, sends the user to the home page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBaseHelper.registInvatedReceiver(this);
        if (AccountUtil.getMasterCount() > 0) {
            IntentUtil.showHomePageActivity(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        findViewById(R.id.guide_video_rl).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.how_invite).setOnClickListener(this);
        View pic = findViewById(R.id.guide_pudding_iv);
        // The screen height is measured if it has not been set yet. Screens taller than 1000 px
        // show the guide picture, and smaller ones hide it.
        if(AppConfig.WINDOW_HEIGHT == 0) {
            ViewUtil.initSize();
        }
        // 分辨率分级
        if (AppConfig.WINDOW_HEIGHT > 1000) {
            pic.setVisibility(View.VISIBLE);
        } else {
            pic.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView mLeftBack = (ImageView) findViewById(R.id.butn_left);
        mLeftBack.setImageResource(R.drawable.sel_butn_back);
        mLeftBack.setVisibility(View.VISIBLE);

        // The title back button does the same as the system back key: it logs out instead of just
        // closing the screen.
        mLeftBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutAndGoToLogin();
            }

        });

        TextView mTitleTextView = (TextView) findViewById(R.id.title);
        mTitleTextView.setText(R.string.title_pudding);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.guide_video_rl:
            // The video needs a network connection; without one a toast is shown and nothing
            // opens.
            if (NetworkUtil.isNetworkAvailable(this)) {
                IntentUtil
                        .showPuddingVideoPlayerActivity(this,
                                "http://downloads.example/videos/configwifi/pudding_configwifi.mp4");
            } else {
                Toaster.show(R.string.network_disable);
            }
            break;
        case R.id.how_invite:
            // Opens the agreement screen with content code 304 and a false flag, both passed as
            // they are.
            IntentUtil.showAgreementActivity(this, 304, false);
            break;
        case R.id.btn_add:
            // Starts the Wi-Fi setup flow with mode 1; when the user comes back with a device,
            // onResume redirects to the home page.
            IntentUtil.startConfigWifiFirstActivity(this,
                    1);
            break;
        default:
            break;
        }
    }

    /**
     * Overrides the default finish, so going back from here always signs the user out.
     */
    @Override
    public void onBackPressed() {
        logoutAndGoToLogin();
    }

    /**
     * Clears the account cache and shared preferences before opening login, so no earlier session
     * carries over.
     */
    private void logoutAndGoToLogin() {
        AccountUtil.clearCache();
        FileUtil.cleanSharedPreference();
        IntentUtil.showLoginActivity(this, true);
    }
}
