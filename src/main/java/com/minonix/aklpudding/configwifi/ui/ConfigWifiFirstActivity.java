/*
 * Plays a scripted animation that ends by enabling a ready button, which opens the second setup
 * step with the same flow flag. Each stage starts from the end listener of the previous animation
 * by posting a delayed message, and handleMessage maps each message to the next stage, so the
 * order is fixed: anim1 rises, slideInView slides and fades, fadeInView fades in, the scenes swap,
 * the hand rises, phone and hand move onto the target, and the blinking pointer and button appear.
 * A separate chain reveals the four tip texts 500 ms apart. Summing the durations and delays, the
 * button turns on about 9.5 s after onCreate. A local broadcast receiver closes the page when the
 * whole setup is finished.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.util.ViewUtil;

/**
 * 配网第一步
 *
 * 流程 1. 上下滑动 2. 淡入 3. 滑动 4. 透明挂载  5.出现箭头开始闪动 6.点击准备好了跳转到下一步
 */
public class ConfigWifiFirstActivity extends BaseActivity implements View.OnClickListener {

    private View tipsLayout;
    /**
     * animRl1 holds the first scene and animRl2 the second; showSecondPhase swaps them.
     */
    private View animRl1, animRl2, anim1, anim2, anim3, fadeInView, slideInView, targetView;
    private TextView tipsText1, tipsText2, tipsText3, tipsText4, readyButton;
    private ImageView phoneImage, handImage, pointerImage;

    private FinishReceiver finishReceiver;
    private int initFlag = 1; //配网流程

    /**
     * Each code is one stage run by handleMessage; the values only need to be distinct within this
     * handler.
     */
    private static final int MSG_SLIDE_IN = 0;  //开始滑动
    private static final int MSG_ALPHA_IN = 1;   //开始淡入
    private static final int MSG_SHOW_ANIM2 = 2;    //开始第二动画
    private static final int MSG_HAND_TAP = 3; //伸出手
    private static final int MSG_MOVE_PHONE_TO_TARGET = 4; //挂载手机
    private static final int MSG_SHOW_TIP_TEXT1 = 5;
    private static final int MSG_SHOW_TIP_TEXT2 = 6;
    private static final int MSG_SHOW_TIP_TEXT3 = 7;
    private static final int MSG_SHOW_TIP_TEXT4 = 8;
    private static final int MSG_SHOW_READY = 100; //准备好了的动画

    /**
     * Every message, including ones still queued after the page finishes, is acted on only when
     * Util.activity(this) returns false; onDestroy does not clear this queue.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (!Util.activity(ConfigWifiFirstActivity.this)) {
                switch (msg.what) {
                    case MSG_SLIDE_IN: {
                        animateSecondStep();
                        break;
                    }
                    case MSG_ALPHA_IN: {
                        fadeInThirdStep();
                        break;
                    }
                    case MSG_SHOW_ANIM2: {
                        showSecondPhase();
                        break;
                    }
                    case MSG_HAND_TAP: {
                        animateHandTap();
                        break;
                    }
                    case MSG_MOVE_PHONE_TO_TARGET: {
                        animatePhoneToTarget();
                        break;
                    }
                    // Tip chain: text1 shows 500 ms after initViews, then texts 2, 3 and 4 at
                    // 1000, 1500 and 2000 ms, each message posting the next.
                    case MSG_SHOW_TIP_TEXT1: {
                        tipsText1.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_TIP_TEXT2, 500);
                        break;
                    }
                    case MSG_SHOW_TIP_TEXT2: {
                        tipsText2.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_TIP_TEXT3, 500);
                        break;
                    }
                    case MSG_SHOW_TIP_TEXT3: {
                        tipsText3.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_TIP_TEXT4, 500);
                        break;
                    }
                    case MSG_SHOW_TIP_TEXT4: {
                        tipsText4.setVisibility(View.VISIBLE);
                        break;
                    }
                    case MSG_SHOW_READY: {
                        showReadyButton();
                        break;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_configwifi_first);

        readIntentExtras();
        initViews();
        initTitleBar();
        initUnused();

        registerFinishReceiver();

        // Starts the main chain; it and the tip chain run side by side on the same handler.
        slideInFirstStep();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            initFlag = intent.getIntExtra("EXTRA_INIT_FLAG", 1);
        }
    }

    private void initViews() {
        tipsLayout = findViewById(R.id.tips_ll);
        animRl1 = findViewById(R.id.anim_rl1);
        animRl2 = findViewById(R.id.anim_rl2);

        anim1 = findViewById(R.id.anim1);
        anim2 = findViewById(R.id.anim2);

        fadeInView = findViewById(R.id.anim21);
        slideInView = findViewById(R.id.anim22);

        anim3 = findViewById(R.id.anim3);

        phoneImage = (ImageView) findViewById(R.id.anim4);
        handImage = (ImageView) findViewById(R.id.anim5);

        targetView = findViewById(R.id.anim6);
        pointerImage = (ImageView) findViewById(R.id.anim7);

        readyButton = (TextView) findViewById(R.id.btn_ready);
        // The button stays disabled, gray and GONE until showReadyButton, so the user cannot go on
        // before the animation ends.
        readyButton.setBackgroundResource(R.drawable.sel_btn_disable);
        readyButton.setTextColor(getResources().getColor(R.color.gray_disable));
        readyButton.setEnabled(false);
        readyButton.setOnClickListener(this);

        animRl1.setVisibility(View.VISIBLE);
        animRl2.setVisibility(View.GONE);

        tipsLayout.setVisibility(View.VISIBLE);
        readyButton.setVisibility(View.GONE);
        fadeInView.setVisibility(View.GONE);
        slideInView.setVisibility(View.GONE);
        handImage.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the target laid out, so animatePhoneToTarget can read
        // its screen position before it is shown.
        targetView.setVisibility(View.INVISIBLE);
        pointerImage.setVisibility(View.GONE);


        tipsText1 = (TextView) findViewById(R.id.tips_tv1);
        tipsText2 = (TextView) findViewById(R.id.tips_tv2);
        tipsText3 = (TextView) findViewById(R.id.tips_tv3);
        tipsText4 = (TextView) findViewById(R.id.tips_tv4);

        // Called only after the tip views are found, because the reveal messages use them.
        scheduleTipsReveal();
    }

    private void initTitleBar() {
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(getString(R.string.prepere_pudding));
        title.setVisibility(View.VISIBLE);
        ImageView back = (ImageView)findViewById(R.id.butn_left);
        back.setImageResource(R.drawable.sel_butn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    private void initUnused() {
    }

    private void scheduleTipsReveal() {
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIP_TEXT1, 500);
    }

    /**
     * Values are pixels: anim1 starts 100 px below its place and rises for 1000 ms; fillAfter
     * keeps the end position, and MSG_SLIDE_IN follows 800 ms after the end.
     */
    private void slideInFirstStep() {
        /**
         * 上滑
          */
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SLIDE_IN), 800);
            }
        });
        anim1.startAnimation(translateAnimation);

    }

    private void animateSecondStep() {
        /**
         * 同步动画
         */
        TranslateAnimation translateAnimation = new TranslateAnimation(100.0f, 100.0f, 0, 0);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);

        /** 淡入 */
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setFillAfter(true);
        /**
         * 再向左滑一点，
         */
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, -100.0f, 0, 0);
        translateAnimation2.setDuration(1000);
        translateAnimation2.setFillAfter(true);
        // Combined effect: for the first 1000 ms the view sits 100 px right while it fades in;
        // from 1000 to 2000 ms this child's 0 to -100 cancels that offset, so the view slows to a
        // stop at its laid-out x.
        translateAnimation2.setStartOffset(1000);
        translateAnimation2.setInterpolator(new DecelerateInterpolator());


        // With false, each child keeps its own interpolator; the children run together and their
        // translations add up.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation2);

        // Only this child is listened for; it ends 2000 ms after the start, the latest of the
        // three, and MSG_ALPHA_IN follows 400 ms later.
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_ALPHA_IN), 400);

            }
        });
        // slideInView starts GONE, so it must be made visible for its animation to be seen.
        slideInView.setVisibility(View.VISIBLE);
        slideInView.startAnimation(animationSet);
    }

    /**
     * 淡入
     */
    private void fadeInThirdStep() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        // A 700 ms fade, then MSG_SHOW_ANIM2 800 ms after it ends.
        alphaAnimation.setDuration(700);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_ANIM2), 800);

            }
        });

        fadeInView.setVisibility(View.VISIBLE);
        fadeInView.startAnimation(alphaAnimation);
    }

    /**
     * 显示动画2
     */
    private void showSecondPhase() {
        animRl1.setVisibility(View.GONE);
        animRl2.setVisibility(View.VISIBLE);

        // A zero WINDOW_HEIGHT is taken as not yet set, and ViewUtil.initSize is called to fill
        // it.
        if(AppConfig.WINDOW_HEIGHT == 0)
        {
            ViewUtil.initSize();
        }

        handler.sendMessageDelayed(handler.obtainMessage(MSG_HAND_TAP), 800);
    }

    /**
     * 手点击
     */
    private void animateHandTap() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
        translateAnimation.setDuration(1000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end of the rise the hand switches to the hand_hide image before it moves
                // toward the target.
                handImage.setImageResource(R.drawable.hand_hide);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_MOVE_PHONE_TO_TARGET), 800);
            }
        });
        // Set back to the plain hand image first, because the end of this animation replaces it.
        handImage.setImageResource(R.drawable.hand);
        handImage.setVisibility(View.VISIBLE);
        handImage.startAnimation(translateAnimation);
    }

    /**
     * 移动手机到目标位置
     */
    private void animatePhoneToTarget() {
        // Positions are read at run time, 2600 ms after animRl2 became visible (800 ms delay, 1000
        // ms rise, 800 ms delay), so the views have been laid out.
        int[] phoneLocations = new int[2];
        phoneImage.getLocationOnScreen(phoneLocations);

        int[] handLocations = new int[2];
        handImage.getLocationOnScreen(handLocations);

        int[] targetLocations = new int[2];
        targetView.getLocationOnScreen(targetLocations);

        /**
         * 移动到目标位置
         */
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, (float) targetLocations[0]
                - phoneLocations[0] - 100, 0, (float) targetLocations[1] - phoneLocations[1] - 70);
        // The move distance is target minus phone on screen, less fixed offsets of 100 px across
        // and 70 px down; a target at (600, 900) and a phone at (200, 300) give 300 px right and
        // 530 px down.
        translateAnimation.setDuration(1000);
        // With fillAfter false the view would snap back at the end, so the end listener hides it
        // with GONE.
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                phoneImage.setVisibility(View.GONE);
            }
        });
        phoneImage.startAnimation(translateAnimation);





        /**
         * 手也移动到目标位置
         */
        TranslateAnimation translateAnimation2 = new TranslateAnimation(0.0f, (float) targetLocations[0]
                - handLocations[0] - 100, 0, (float) targetLocations[1] - handLocations[1] - 85);
        // The same rule applies to the hand, with a vertical offset of 85 instead of 70; both
        // moves start together and last 1000 ms.
        translateAnimation2.setDuration(1000);
        translateAnimation2.setFillAfter(false);
        translateAnimation2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handImage.setVisibility(View.GONE);
                // Only the hand's end schedules the next stage, 200 ms later.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_SHOW_READY), 200);


            }
        });
        handImage.startAnimation(translateAnimation2);
    }

    /**
     * 显示闪动的箭头和准备好了按钮
     */
    private void showReadyButton() {
        // Until now the target was INVISIBLE but laid out.
        targetView.setVisibility(View.VISIBLE);

        pointerImage.setVisibility(View.VISIBLE);
        // Alpha goes from 1 to 0 over 500 ms, reversed and repeated forever: one full blink per
        // second, until the view's animation is replaced or cleared.
        Animation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        pointerImage.startAnimation(alphaAnimation);

        startBlinkAnimation(pointerImage);

        readyButton.setVisibility(View.VISIBLE);
        readyButton.setBackgroundResource(R.drawable.sel_btn_solid);
        readyButton.setTextColor(getResources().getColor(R.color.white));
        readyButton.setEnabled(true);

    }

    /**
     * Does nothing for null; otherwise it starts the same endless one-second blink, replacing any
     * animation the view was running.
     */
    private void startBlinkAnimation(View view) {
        if (view != null) {
            Animation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(alphaAnimation);
        }
    }

    private void closePage() {
        finish();
    }

    @Override
    public void onBackPressed() {
        closePage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_ready: { //准备好了以后, 第二步

                // The flag from the starting intent is passed on unchanged; this page is not
                // finished here and stays below the next step.
                IntentUtil.startConfigWifiSecondActivity(this, initFlag);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so this receiver is registered only while the page is in front.
        mBaseHelper.registInvatedReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBaseHelper.unRegistInvatedReceiver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The finish receiver lives from onCreate to onDestroy, so it still closes this page while
        // later setup steps are on top.
        unregisterFinishReceiver();
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.finish.all.configwork");
        filter.addAction(".action.go.to.first_config_page");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
    }

    private void unregisterFinishReceiver() {
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    /**
     * Only the finish-all action closes this page; the go-to-first action matches the filter but
     * no branch handles it, so this page stays open when setup restarts at the first step.
     */
    class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (".action.finish.all.configwork".equals(intent.getAction())) {
                closePage();
            }
        }
    }
}
