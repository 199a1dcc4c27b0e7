/*
 * Shows a launch screen, reports launch analytics events, and then moves on to one of three
 * screens depending on login state and master count. A handler drives the timing: message 10 is
 * the plain jump, posted for 1500 ms, and message 11 is a one-second tick for the ad countdown.
 * When a saved splash ad is active now and its image file already exists, a successful image load
 * cancels the plain jump and starts a countdown from the ad's duration. Both the ad image and a
 * skip area leave early. The screen finishes when it is stopped, on back, or on a local finish
 * broadcast.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.SplashScreenRsp;
import com.minonix.aklpudding.service.CheckUpdateService;
import com.minonix.aklpudding.service.DownLoadSplashService;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.statistics.StatisticsUtil;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.ViewUtil;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends Activity{
    private ImageView splashImage;
    private TextView jumpTimeText;
    private LinearLayout jumpLayout;

    private LocalBroadcastManager localBroadcastManager;
    private FinishReceiver finishReceiver;

    /**
     * Seconds left in the ad countdown; set from the ad's duration in showSplashScreen and
     * decremented by each message 11.
     */
    private int countdownSeconds;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish has begun are ignored, so a queued jump or tick
            // cannot open a second screen.
            if (SplashActivity.this.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 10:
                    navigateNext();
                    break;
                // Each tick decrements first and navigates once the count drops below 1. Example:
                // a duration of 3 shows 3, the next two ticks show 2 and 1, and the third tick
                // reaches 0 and navigates, about 3 seconds after the image loaded.
                case 11:
                    --countdownSeconds;
                    if (countdownSeconds < 1) {
                        navigateNext();
                    } else {
                        showCountdown(countdownSeconds);
                        scheduleCountdown();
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
        // 友盟统计channel
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, AnalyticsConfig.getAppkey(this), AppConfig.APP_CHANNEL_NAME));
        if (!TextUtils.isEmpty(AppConfig.APP_CHANNEL_NAME)) {
            if (!AppConfig.APP_CHANNEL_NAME.toLowerCase().contains("online")) {
                MobclickAgent.setDebugMode(false);
            }
        }
        if (StatisticsUtil.isFirstInstall()) {
            // 第一次安装
            EventAgent.onEvent("2");
        }
        // 启动次数累加
        EventAgent.onEvent("1");
        if (StatisticsUtil.isNeedUpload()) {
            // 如果统计数据满足上传条件则上传，不满足则等待
            EventAgent.commit();
        }

        // 设置沉浸式主题
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            // 定义全屏参数
            int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // 获得Window对象
            Window window = getWindow();
            // 设置Flag标识
            window.setFlags(flag, flag);
        }


        setContentView(R.layout.act_splash);
        splashImage = (ImageView) findViewById(R.id.im_splash);
        jumpTimeText = (TextView) findViewById(R.id.tv_jump_time);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_jump);


        // 启动推送
        Util.startPush(getApplicationContext());
        ViewUtil.initSize();
        // 注册receiver
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        registerFinishReceiver();
        // 定时跳转
        scheduleJump();
        setupSplashAd();
        // 广告下载
        DownLoadSplashService.launch(this);

    }


    /**
     * 检查应用更新
     */
    private void startUpdateCheck() {
        // Started with true, and only from the logged-out branch of navigateNext.
        CheckUpdateService.launch(this, true);
    }

    /**
     * 跳转
     */
    private void scheduleJump() {
        handler.sendEmptyMessageDelayed(10, 1500);
    }

    /**
     * 移除指定消息
     */
    private void removeMessage(int msgWhat) {
        if (handler.hasMessages(msgWhat)) {
            handler.removeMessages(msgWhat);
        }
    }

    /**
     * 延时发送倒计时消息
     */
    private void scheduleCountdown() {
        // Posts one tick; handleMessage reposts it while the countdown is still 1 or more.
        handler.sendEmptyMessageDelayed(11, 1000);
    }

    /**
     * 显示跳过倒计时时间
     */
    private void showCountdown(int jumpSeconds) {
        jumpTimeText.setText(" " + jumpSeconds);
    }

    /**
     * 初始化启动广告
     */
    private void setupSplashAd() {
        // 寻找有效的广告
        final SplashScreenRsp.SplashScreen splashScreen = findActiveSplashScreen();
        // The ad is used only when it has an image URL and a matching local file; otherwise the
        // click handlers stay unset and the plain jump proceeds.
        if (splashScreen != null) {
            // 获取imageUrl,获取失败代表此广告无图片，不显示
            String imgUrl = splashScreen.getImageUrl();
            if (imgUrl != null) {
                // 根据url获取本地路径，如果本地没有，则也代表无图片，不显示
                final File imgFile = Util.getSplashImageFile(imgUrl);
                if (imgFile.exists()) {
                    // 设置广告图片点击事件
                    splashImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A click on an ad with no web URL does nothing. With a URL, the next
                            // screen is opened first and the web page is started after it so that
                            // it opens above; the countdown is cancelled and the splash screen
                            // finishes.
                            if (!TextUtils.isEmpty(splashScreen.getWeburl())) {
                                // 1 跳转
                                navigateNext();
                                // 2 根据url进行跳转
                                MinonixWebViewActivity.startActivity(SplashActivity.this, splashScreen.getWeburl());
                                // 3 跳转后移除倒计时消息
                                removeMessage(11);
                                // 4 finish启动页
                                finish();

                            }
                        }
                    });
                    // 设置跳过区域点击事件
                    jumpLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reportSkipClick();
                            // 1 跳转
                            navigateNext();
                            // 2 移除定时任务
                            removeMessage(11);
                            // 3 终止当前页面
                            finish();
                        }
                    });
                    // 使页面中的图片显示为指定的图片
                    splashImage.setVisibility(View.VISIBLE);
                    // 构建图片加载流程，请求资源
                    Glide.with(this).load(imgFile)
                            .asBitmap().listener(new RequestListener<File, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<Bitmap> target, boolean isFirstResource) {
                            // 加载失败，删除文件
                            imgFile.delete();
                            splashImage.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, File model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // 加载成功
                            showSplashScreen(splashScreen);
                            reportSplashClick(splashScreen.getId() + "");
                            return false;
                        }
                    }).into(splashImage);

                }
            }
        }

    }

    /**
     * 显示布局，以及开始倒计时
     */
    private void showSplashScreen(SplashScreenRsp.SplashScreen splashScreen) {
        // 显示跳过区域
        jumpLayout.setVisibility(View.VISIBLE);
        // 显示图片
        splashImage.setVisibility(View.VISIBLE);
        // Removing the plain jump hands control to the countdown; the ad click and the skip area
        // remove message 11 when they navigate.
        removeMessage(10);
        // 倒计时
        countdownSeconds = splashScreen.getDuration();
        showCountdown(countdownSeconds);
        scheduleCountdown();

    }

    /**
     * 上报启动广告事件，携带广告id
     */
    private void reportSplashClick(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("index", id);
        EventAgent.onEvent("183", map);
    }

    /**
     * 上报启动页面跳过事件
     */
    private void reportSkipClick() {
        EventAgent.onEvent("184");
    }

    /**
     * 获取当前时间有效的广告
     */
    private SplashScreenRsp.SplashScreen findActiveSplashScreen() {
        // Compares the current Unix time in seconds with each saved ad's start and end, both
        // inclusive, and returns the first match in list order. Example: with start 1000 and end
        // 2000, the times 1000 and 2000 match and 2001 does not.
        List<SplashScreenRsp.SplashScreen> screens = SerialUtil.readSplashScreenResData();
        if (screens != null) {
            // 获取当前时间(秒)
            long currentTimestamp = System.currentTimeMillis() / 1000;
            for (SplashScreenRsp.SplashScreen screen : screens) {
                if (currentTimestamp >= screen.getStart() && currentTimestamp <= screen.getEnd()) {
                    return screen;
                }
            }
        }

        return null;
    }



    /**
     * 跳转方法
     */
    private void navigateNext() {
        // Logged in with zero masters opens one screen, logged in with masters opens the home
        // page, and logged out opens the pre-login screen and starts an update check. It does not
        // finish this activity; its callers or onStop do. Errors are only printed.
        try {
            if (AccountUtil.isLogin()) {
                // 已登录,显示主页
                if (AccountUtil.getMasterCount() == 0) {
                    IntentUtil.showPreAddPuddingActivity(SplashActivity.this);
                } else {
                    IntentUtil.showHomePageActivity(SplashActivity.this);
                }

            } else {
                // 未登录，显示登录页面
                IntentUtil.showPreLoginActivity(SplashActivity.this);
                startUpdateCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        // Finishing on stop removes the splash once the next screen covers it, so back from that
        // screen does not return here.
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterFinishReceiver();
    }

    private void registerFinishReceiver() {
        // Unregisters first so that a repeated call does not register two receivers on the local
        // manager.
        unregisterFinishReceiver();
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.receiver.finishActivity");
        localBroadcastManager.registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    final class FinishReceiver extends BroadcastReceiver {

        private FinishReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again even though the filter matches only this one action.
            if (TextUtils.equals(".action.receiver.finishActivity", intent.getAction())) {
                finish();
            }
        }
    }
}
