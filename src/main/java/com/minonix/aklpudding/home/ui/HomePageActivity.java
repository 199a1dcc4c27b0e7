/*
 * Runs the main home screen: cached home data is shown at once and then replaced by a fresh
 * network load, next to a sliding side menu, a status strip driven by HomePageStateManager, and a
 * pudding button that opens the operation panel in OperaitonFragment. One broadcast receiver
 * routes app and system actions to refresh the current master, night mode, state and the
 * family-dynamics dot. Polling tasks and wave animations run only between onResume and onPause.
 * ActivityHandler carries the delayed steps of the double-back exit and the 800 ms operation
 * animation. In onCreate, views are bound before listeners are set, and the local broadcast
 * manager exists before the finish broadcast is sent.
 */
package com.minonix.aklpudding.home.ui;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.minonix.aklpudding.BaseHelper;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicActivity;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.dialog.HomeOperateHelper;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsMomentEntity;
import com.minonix.aklpudding.home.manager.HomePageDataManager;
import com.minonix.aklpudding.home.manager.HomePageStateManager;
import com.minonix.aklpudding.home.model.StateListData;
import com.minonix.aklpudding.home.model.StateResult;
import com.minonix.aklpudding.home.other.HomePageStatePollingQueryTask;
import com.minonix.aklpudding.home.other.MasterDetailPollingQueryTask;
import com.minonix.aklpudding.home.slidingmenu.SlidingFragmentActivity;
import com.minonix.aklpudding.home.slidingmenu.SlidingMenu;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.HomePageOperateRsp;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.model.data.MasterDetail;
import com.minonix.aklpudding.network.api.HttpCallBack;
import com.minonix.aklpudding.receiver.PollingQueryBroadCastReceiver;
import com.minonix.aklpudding.service.CheckUpdateService;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.SerialUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.view.HomePageBabyInfoChangeView;
import com.minonix.aklpudding.view.StickyNavLayout;
import com.minonix.aklpudding.view.WaveView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 主界面
 */
public class HomePageActivity extends SlidingFragmentActivity implements
        View.OnClickListener, OperaitonFragment.OnOperaitonFragmentInteractionListener {
    /**
     * Intent extra read in onNewIntent; when true the screen plays the baby-info change animation,
     * closes the side menu and reinitialises the state manager.
     */
    public static final String KEY_BABY_INFO_CHANGED = "key_baby_info_changed";
    private static final String TAG = "HomePageActivity";

    private View diyDotNew;
    private FrameLayout centerContainer;
    private HomePageBabyInfoChangeView babyInfoChangeView;

    private WaveView waveView;
    private WaveView waveView2;

    /**
     * Set in onResume and cleared in onPause; a master-detail update broadcast reloads home page
     * data only while this is true, though it still refreshes the master and night mode when it is
     * false.
     */
    private boolean resumed; //activity是否resumed,
    /**
     * Counts failed uploads of old collection data; uploads are retried while it is below 3, and a
     * success jumps it to 3 so no further upload starts.
     */
    private int collectionFailCount;
    private CollectionPlayMusicModel collectionPlayModel; // 收藏的资源上传model
    /**
     * Singleton obtained in initStateManager; the state broadcast branches and notifyStateEnter
     * read the current state from it.
     */
    private HomePageStateManager stateManager;

    private View moreButton;
    private View bottomFirstLayout;
    private View bottomSecondLayout;
    private View bottomThirdLayout;
    private TextView puddingNameText;
    private ImageView topPuddingImage;
    private View topStateLayout;
    private ImageView topStateImage;
    private View puddingBackgroundLayout;
    private ImageView puddingBackgroundImage;
    private ImageView nightModeImage;
    private ImageView puddingImage;
    private ImageView collectionMusicImage;

    private SlidingMenu slidingMenu;
    /**
     * Master read from AccountUtil in switchMaster; every method that uses it checks for null
     * first, so with no master the state and dot stay unchanged.
     */
    private MasterDetail currentMaster;

    /**
     * Scroll container that scrollNavToTop resets to 0 when the operation animation starts.
     */
    @BindView(R.id.stick_nav)
    StickyNavLayout stickNav;

    // 动画状态显示的布局
    @BindView(R.id.showed_pudding_operation)
    ImageView mImPuddingOption;
    /**
     * Pudding operation button; its image switches between the idle animation, the static image
     * and the show animation, and it is hidden while the operation panel is shown.
     */
    @BindView(R.id.homepage_top_pudding_operation)
    ImageView mImHomepagePuddingOpeaation;

    /**
     * 操作按钮状态
     * 1.点击布丁按钮即将进入动画中 不可再点击按钮，等动画结束（结束结束或者操作界面结束）可以点击
     * 2.在图片循环切换时 可以点击按钮 即可操作或者收起
     */
    @BindViews({R.id.showed_pudding_operation, R.id.homepage_top_pudding_operation, R.id.view_operation_meng})
    List<View> enableView;

    /**
     * 动画状态显示的布局
     * 1.上面两个图片布局（布丁原先的，加上操作按钮布局）两个只能显示一个
     * 2.部分图片布局（手1，手2，底部阴影）是否显示跟随图片显示布局  图片显示 则都显示  图片不显示则手与阴影不显示
     * 3.屏幕蒙版布局 显示类似1,两个只能显示一个
     */
    @BindViews({R.id.showed_pudding_operation, R.id.im_hand_left, R.id.im_hand_right, R.id.show_puding_under, R.id.view_operation_meng, R.id.fl_operatio})
    List<View> mPuddingOperstionVisibleView;

    /**
     * Screen overlay shown with the operation panel; tapping it opens or closes the panel the same
     * way the panel image does.
     */
    @BindView(R.id.view_operation_meng)
    View mViewOperationShado;

    /**
     * Tasks
     */
    private MasterDetailPollingQueryTask masterDetailPollingTask;//轮询设备详情
    private HomePageStatePollingQueryTask homePageStatePollingTask;//轮询主页状态

    /**
     * Assigned in onCreate before sendFinishBroadcast and registerFinishReceiver, which both need
     * it; registration and unregistration are skipped while it is null.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BaseHelper baseHelper = new BaseHelper();
    private FinishReceiver finishReceiver;
    /**
     * True for 1500 ms after a back press that showed the exit toast; a second press inside that
     * window finishes the activity.
     */
    private boolean exitConfirmPending; // 是否正在等待确认退出

    /**
     * Starts true; the connectivity branch of actionReceiver uses it so operation info is reloaded
     * when a usable network appears after the flag was cleared.
     */
    private boolean networkAvailable = true;

    /**
     * Created in onCreate; onDestroy removes all its callbacks and messages so no delayed exit
     * reset or operation step runs afterwards.
     */
    private ActivityHandler handler;

    /**
     * Runs the delayed steps for this activity through a weak reference, so a queued message does
     * not keep a finished activity reachable; messages that arrive after the activity is collected
     * are dropped.
     */
    static class ActivityHandler extends Handler {
        private final WeakReference<HomePageActivity> activityRef;

        public ActivityHandler(HomePageActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HomePageActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Message 1 comes from onBackPressed: it opens the exit window and posts a reset 1500
            // ms later, e.g. back at 0 ms shows the toast, back at 1000 ms finishes, but a second
            // press at 2000 ms only shows the toast again.
            if (1 == msg.what) {
                activity.exitConfirmPending = true;
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.exitConfirmPending = false;
                    }
                }, 1500);
            } else if (WHAT_SHOW_OPERATION_ANIMATION == msg.what) {
                // Posted 800 ms after the show animation starts, so the panel opens after the
                // button animation has had time to play.
                activity.showOrHideOperationFragment();
            }
        }
    }

    /**
     * What code of the delayed message that playOperationShowAnimation sends to ActivityHandler.
     */
    public static final int WHAT_SHOW_OPERATION_ANIMATION = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MLog.logd(TAG, "----onCreate----");
        try {
            // Failures of the helper registration are only printed, so the screen is still built.
            baseHelper.addRunningActivity(this);
            baseHelper.registerBaseReceiver(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.act_homepage);
        // Must run before bindViews, which sets click listeners on the annotated views.
        ButterKnife.bind(this);
        setupSlidingMenu();
        // Also creates collectionPlayModel, which uploadOldCollectionData below needs.
        bindViews();
        registerActionReceiver();
        initStateManager();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Sent through the local broadcast manager before this instance registers its own
        // FinishReceiver, so receivers already registered for this action finish while this
        // instance stays; the global actionReceiver lists the same action but does not receive
        // local broadcasts.
        sendFinishBroadcast();
        registerFinishReceiver();

        handler = new ActivityHandler(this);

        sendBroadcast(new Intent(".action.showHome"));

        uploadOldCollectionData();
        //获取最新的首页所有数据
        loadOperateInfo(); // 获取布丁操作图片
        // Cached data fills the center immediately; loadHomePageData2 then writes fresh data to
        // the cache and refreshes the same fragment.
        showCenterFragment(SerialUtil.readHomepageData()); // 读取缓存
        loadHomePageData2();
        startCheckUpdateService();
    }


    private void startCheckUpdateService() {
        startService(new Intent(this, CheckUpdateService.class));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.logd(TAG, "----onNewIntent----");
        // With no masters left the add-pudding screen opens and this one finishes; the rest of the
        // intent is still read.
        if (AccountUtil.getMasterCount() == 0) {
            IntentUtil.showPreAddPuddingActivity(this);
            finish();
        }
        if (intent != null) {
            boolean babyInfoChanged = intent.getBooleanExtra(KEY_BABY_INFO_CHANGED, false);
            boolean needRefresh = intent.getBooleanExtra("EXTRA_NEED_REFRESH", false);
            if (babyInfoChanged) {
                // A baby-info change always implies a refresh, even when the refresh extra is
                // absent.
                needRefresh = true;
                playBabyInfoChangeAnimation();
                slidingMenu.showContent();
            }
            if (needRefresh) {
                initStateManager();
            }
        }
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MLog.logd(TAG, "----onRestoreInstanceState----");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MLog.logd(TAG, "----onSaveInstanceState----");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts new polling task instances; onPause unregisters those same instances.
        resumed = true;
        MobclickAgent.onResume(this);
        startPollingTasks();
        refreshFamilyDynamicsDot();
        updateNightMode();
        baseHelper.registerDialogReceiver(this);
        baseHelper.onResume();
        waveView.start();
        waveView2.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.logd(TAG, "----onPause----");
        MobclickAgent.onPause(this);
        stopPollingTasks();
        baseHelper.unregisterDialogReceiver(this);
        baseHelper.onPause();
        resumed = false;
        // Waves are cancelled here and restarted in onResume, so they only animate while resumed.
        waveView.cancel();
        waveView2.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.logd(TAG, "----onStop----");
        // The operation panel is closed on stop, so it is not open when the user returns.
        hideOperationFragment();
    }


    private void sendFinishBroadcast() {
        // 发送finish
        Intent intent = new Intent(".action.receiver.finishActivity");
        localBroadcastManager.sendBroadcast(intent);
    }

    private void initStateManager() {
        // Also called from onNewIntent on a refresh; init receives the same listener each time,
        // and switchMaster then replays the current state through notifyStateEnter.
        stateManager = HomePageStateManager.getInstance();
        stateManager.init(stateUpdateListener);
        IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
        //初始化MasterDetail
        switchMaster();
        HomePageDataManager.getInstance().clearAllChangeVoiceFile();
    }

    private void setupSlidingMenu() {
        setBehindContentView(R.layout.slidingmenu_frame);
        // The left menu fragment is added on each creation, replacing whatever the frame held.
        getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_frame, new HomePageLeftFragment()).commit();
        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setTouchModeAbove(0);
        // Opening the menu by any means starts the same network service call that the more button
        // makes.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                // extend a network request here
                IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
            }
        });
    }

    private void bindViews() {
        centerContainer = (FrameLayout) findViewById(R.id.fl_center);
        collectionPlayModel = new CollectionPlayMusicModel(collectionListener);
        moreButton = findViewById(R.id.homepage_more);
        bottomFirstLayout = findViewById(R.id.homepage_bottom_ll1);
        bottomSecondLayout = findViewById(R.id.homepage_bottom_ll2);
        bottomThirdLayout = findViewById(R.id.homepage_bottom_ll3);
        diyDotNew = findViewById(R.id.homepage_diy_dot_new);
        // The new-dynamics dot starts hidden until updateFamilyDynamicsDot finds a newer id.
        diyDotNew.setVisibility(View.GONE);
        puddingNameText = (TextView) findViewById(R.id.homepage_pudding_name);
        topPuddingImage = (ImageView) findViewById(R.id.homepage_top_pudding);
        topStateLayout = findViewById(R.id.homepage_top_state);
        topStateImage = (ImageView) findViewById(R.id.homepage_top_state_iv);
        puddingBackgroundLayout = findViewById(R.id.bg_home_pudding_rl);
        puddingBackgroundImage = (ImageView) findViewById(R.id.im_bg_home_pudding);
        nightModeImage = (ImageView) findViewById(R.id.homepage_night_mode);
        // Same view id as topPuddingImage, so both fields refer to one image: the click target and
        // the image updateNightMode sets.
        puddingImage = (ImageView) findViewById(R.id.homepage_top_pudding);
        collectionMusicImage = (ImageView) findViewById(R.id.iv_collection_play_music);

        babyInfoChangeView = (HomePageBabyInfoChangeView) findViewById(R.id.homepage_animation);
        waveView = (WaveView) findViewById(R.id.waveview);
        waveView2 = (WaveView) findViewById(R.id.waveview_2);
        // The second wave is configured as a single wave with its own colour and rates, drawn
        // alongside the first.
        waveView2.setWaveColor(WaveView.DEFAULT_SINGLE_WAVE_COLOR, WaveView.DEFAULT_SINGLE_WAVE_COLOR);
        waveView2.setSingleWave(true);
        waveView2.setRate(0.3f, 0.5f);

        moreButton.setOnClickListener(this);
        topPuddingImage.setOnClickListener(this);
        bottomFirstLayout.setOnClickListener(this);
        bottomSecondLayout.setOnClickListener(this);
        bottomThirdLayout.setOnClickListener(this);
        topStateLayout.setOnClickListener(this);
        nightModeImage.setOnClickListener(this);
        collectionMusicImage.setOnClickListener(this);

        // The three operation views share onClick; the overlay and panel image toggle the panel,
        // while the top button starts the show animation.
        mImPuddingOption.setOnClickListener(this);
        mImHomepagePuddingOpeaation.setOnClickListener(this);
        mViewOperationShado.setOnClickListener(this);

    }

    private void refreshHomeData() {
        updateNightMode();
        refreshFamilyDynamicsDot();
    }


    /**
     * Requests home data for the master baby age; on success the result is cached before it is
     * shown, and failures are ignored, so the cached or previous data stays.
     */
    private void loadHomePageData2() {
        HomePageDataManager.getInstance().loadHomePageData(AccountUtil.getMasterBabyAge(), new HttpCallBack() {
            @Override
            public void onResponse(Object result) {
                handleData((HomePageRsp.HomePageData) result);
            }

            @Override
            public void onFaile(Throwable e) {

            }

            public void handleData(HomePageRsp.HomePageData result) {
                SerialUtil.writeHomepageDataFile(result);
                showCenterFragment(result);
            }
        });
    }

    /**
     * Synchronized on the activity, so two calls never interleave. The first call adds the
     * fragment under a fixed tag; later calls find it by that tag and only refresh its adapter.
     * When Util.activity(this) is true nothing is shown, and any exception is printed rather than
     * thrown.
     */
    private synchronized void showCenterFragment(HomePageRsp.HomePageData data) {
        try {
            if (Util.activity(this)) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            HomePageCentersFragment fragment = (HomePageCentersFragment)
                    fragmentManager.findFragmentByTag("HomePageCentersFragment");
            if (fragment == null) {
                // commitAllowingStateLoss lets the add go through even after state has been saved,
                // e.g. when the network result arrives while the screen is in the background.
                fragmentManager.beginTransaction()
                        .add(R.id.fl_center, HomePageCentersFragment.newInstance(data),
                                "HomePageCentersFragment")
                        .commitAllowingStateLoss();
            } else {
                fragment.refreshAdapter(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void playBabyInfoChangeAnimation() {
        // 隐藏中间内容
        centerContainer.setVisibility(View.GONE);
        babyInfoChangeView.setVisibility(View.VISIBLE);
        babyInfoChangeView.startAnimation(new Runnable() {
            @Override
            public void run() {
                // The center starts at alpha 0 so it can fade in over 1000 ms while the change
                // view fades out; in each chain the second alpha call sets the target.
                centerContainer.setAlpha(0);
                centerContainer.setVisibility(View.VISIBLE);
                babyInfoChangeView.animate().alpha(1).alpha(0).setDuration(1000).start();
                centerContainer.animate().alpha(0).alpha(1).setDuration(1000).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the fade the change view is hidden and both alphas return to 1, so
                        // the next run and normal display start from full opacity.
                        babyInfoChangeView.setVisibility(View.GONE);
                        babyInfoChangeView.setAlpha(1);
                        centerContainer.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            }
        });
    }

    /**
     * Called by OperaitonFragment once its panel has hidden: panel views go away, the idle button
     * animation is reapplied and the buttons accept clicks again.
     */
    @Override
    public void onOperationAnimationHided() {
        setPuddingOperationVisible(false);
        updateOperationAnimation();
        mImHomepagePuddingOpeaation.setVisibility(View.VISIBLE);
        setEnabledOperationViews(true);
    }

    /**
     * Panel fully shown: the top button is hidden, since only one of the two pudding images shows
     * at a time, and clicks are re-enabled.
     */
    @Override
    public void onOperationAnimationShowed() {
        setPuddingOperationVisible(true);
        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
        setEnabledOperationViews(true);
    }

    /**
     * Clicks stay disabled for the whole animation; onOperationAnimationShowed or
     * onOperationAnimationHided enables them again.
     */
    @Override
    public void onOperationAnimationStart() {
        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
        setEnabledOperationViews(false); // 布丁按钮显示不可点击按钮
        scrollNavToTop();
    }

    /**
     * Only scrolls when the sticky layout is below the top.
     */
    private void scrollNavToTop() {
        if (stickNav.getScrollY() > 0) {
            stickNav.scrollTo(0, 0);
        }
    }

    /**
     * Sets the idle image first; if the resulting drawable is a frame animation, it is started
     * when Util.canAnimationShowOperation is true and stopped otherwise, and the instanceof check
     * also rules out a null drawable.
     */
    private void updateOperationAnimation() {
        setOperationIdleImage();
        if (mImHomepagePuddingOpeaation.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) mImHomepagePuddingOpeaation.getDrawable();
            if (ad != null) {
                if (Util.canAnimationShowOperation()) {
                    ad.start();
                } else {
                    setOperationIdleImage();
                    ad.stop();
                }
            }
        }
    }

    /**
     * Chooses the looping animation while Util.canAnimationShowOperation is true, otherwise the
     * static image.
     */
    private void setOperationIdleImage() {
        if (Util.canAnimationShowOperation()) {
            mImHomepagePuddingOpeaation.setImageResource(R.drawable.anim_list_has_operation);
        } else {
            mImHomepagePuddingOpeaation.setImageResource(R.drawable.hp_icon_popup_beckon_before1); // 初始布丁没升级状态
        }
    }

    /**
     * 播放动画，800毫秒后显示操作界面
     */
    private void playOperationShowAnimation() {
        // The 800 ms message is posted only when the show image is a frame animation;
        // ActivityHandler then calls showOrHideOperationFragment.
        setOperationShowImage();
        if (mImHomepagePuddingOpeaation.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable ad = (AnimationDrawable) mImHomepagePuddingOpeaation.getDrawable();
            if (ad != null) {
                ad.start();
                handler.sendEmptyMessageDelayed(WHAT_SHOW_OPERATION_ANIMATION, 800);
            }
        }

    }

    private void setOperationShowImage() {
        mImHomepagePuddingOpeaation.setImageResource(R.drawable.anim_list_show_operation);
    }

    /**
     * Failures are ignored, so the panel is only added once a response arrives; the connectivity
     * branch of actionReceiver calls this again when a network returns.
     */
    private void loadOperateInfo() {
        HomeOperateHelper.loadOperateInfoFromNet(new HttpCallBack() {
            @Override
            public void onResponse(Object result) {
                handleOperateData((HomePageOperateRsp.HomePageOperateData) result);
            }

            @Override
            public void onFaile(Throwable e) {

            }

            public void handleOperateData(HomePageOperateRsp.HomePageOperateData result) {
                showOperationFragment(result);
            }
        });
    }

    /**
     * Adds the panel fragment at most once, under a fixed tag. Util.hasNoShowOperation decides
     * whether it opens with an animation; if so the top button is hidden and the panel views
     * shown. When HomeOperateHelper.isNeedShow rejects the data, the animation count is set to 0
     * and the panel views are hidden. The button image is refreshed in both branches.
     */
    private void showOperationFragment(HomePageOperateRsp.HomePageOperateData result) {
        try {
            if (Util.activity(this)) {
                return;
            }
            if (HomeOperateHelper.isNeedShow(result)) {
                OperaitonFragment fragment = findOperationFragment();
                if (fragment == null) {
                    boolean showAnimation = Util.hasNoShowOperation();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fl_operatio, OperaitonFragment.newInstance(showAnimation, result), "OperaitonFragment")
                            .commitAllowingStateLoss();
                    if (showAnimation) {
                        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
                        setPuddingOperationVisible(true);
                    } else {
                        setPuddingOperationVisible(false);
                    }
                }
            } else {
                Util.setOperationAnimationTiems(0);
                setPuddingOperationVisible(false);
            }
            updateOperationAnimation();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the panel up by its tag, so it returns null until the add transaction has been
     * executed.
     */
    private OperaitonFragment findOperationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OperaitonFragment fragment = (OperaitonFragment)
                fragmentManager.findFragmentByTag("OperaitonFragment");
        return fragment;
    }

    /**
     * Applies one visibility to all six panel-related views at once, keeping the pudding image,
     * hands, shadow, overlay and panel container in step.
     */
    private void setPuddingOperationVisible(boolean show) {
        ButterKnife.apply(mPuddingOperstionVisibleView, visibilitySetter, show);
    }

    /**
     * Shows the panel views first, then lets the fragment decide whether to open or close; with no
     * fragment nothing changes.
     */
    private void showOrHideOperationFragment() {
        OperaitonFragment fragment = findOperationFragment();
        if (fragment != null) {
            setPuddingOperationVisible(true); // 点击布丁取消动画，先把界面显示出来
            fragment.showOrHideOperation();
        }
    }

    /**
     * Hides the panel views before asking the fragment to hide; with no fragment nothing happens.
     */
    private void hideOperationFragment() {
        OperaitonFragment fragment = findOperationFragment();
        if (fragment != null) {
            setPuddingOperationVisible(false);
            fragment.hideOperation();
        }
    }


    /**
     * false maps to GONE rather than INVISIBLE, so hidden views take no layout space.
     */
    final ButterKnife.Setter<View, Boolean> visibilitySetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    };

    final ButterKnife.Setter<View, Boolean> enabledSetter = new ButterKnife.Setter<View, Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setEnabled(value);
        }
    };

    /**
     * Enables or disables the three views in enableView together.
     */
    private void setEnabledOperationViews(boolean enable) {
        ButterKnife.apply(enableView, enabledSetter, enable);
    }

    /**
     * Starts an upload only while fewer than 3 failures are counted: from 0, three failures in a
     * row take the count to 3 and end the retries.
     */
    private void uploadOldCollectionData() {
        if (collectionFailCount < 3) {
            collectionPlayModel.uploadOldData();
        }
    }

    /**
     * Registers the global receiver for app actions and system connectivity changes; it stays
     * registered until onDestroy, so its branches also run while paused.
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        filter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        filter.addAction(".action.receiver.updateMasterDetail");
        filter.addAction(".action.MasterUpdated");
        filter.addAction(".action.receiver.finishActivity");
        filter.addAction(".action.receiver.netChanged");
        filter.addAction("BROADCAST_HOMEPAGE_TOOGLE");
        filter.addAction(".action.receiver.nightmodeupdate");
        filter.addAction(".action.receiver.familydynamics");
        filter.addAction("BROADCAST_GUIDE_SHOWED");
        filter.addAction(".action.Motion.Detection");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(actionReceiver, filter);

    }

    private void unregisterActionReceiver() {
        unregisterReceiver(actionReceiver);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_top_pudding: //布丁图片
                EventAgent.onEvent("9");
                break;
            case R.id.homepage_top_pudding_operation: // 布丁图片动画
                OperaitonFragment fragment = findOperationFragment();
                // The animation only runs when the panel fragment exists and its data still needs
                // showing; otherwise the tap does nothing.
                if (fragment != null && HomeOperateHelper.isNeedShow(fragment.getHomePageOperateData())) { // 当前有显示才做动画
                    if (Util.canAnimationShowOperation()) { // 剩余动画次数还有 <= 0次就不用动画直接显示
                        // The count is reset only when Util.canAnimationShowOperation is true.
                        Util.setOperationAnimationTiems(2); // 点击后先动画两次
                    }
                    // Re-enabled by the fragment's shown or hidden callback.
                    setEnabledOperationViews(false);
                    playOperationShowAnimation();
                }
                break;
            case R.id.homepage_top_state: // 状态按钮
                HomePageStateManager.HomePageState homePageState = HomePageStateManager.getInstance().getCurrentHomePageState();
                // With no current state the tap is ignored and no event is logged.
                if (homePageState != null) {
                    homePageState.onClick(this);
                    EventAgent.onEvent("10");
                }
                break;
            case R.id.homepage_more: // 左上角更多
                // The more button toggles the side menu; only opening it logs the event and starts
                // the network service.
                boolean isShow = slidingMenu.isMenuShowing();
                if (isShow) {
                    slidingMenu.showContent(true);
                } else {
                    slidingMenu.showMenu(true);
                    IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
                    EventAgent.onEvent("7");
                }
                break;
            case R.id.homepage_night_mode: // 夜间模式
                IntentUtil.startSettingNomalActivity(this);
                break;
            case R.id.iv_collection_play_music: // 收藏的音乐
                CollectionPlayMusicActivity.launch(this);
                EventAgent.onEvent("114");
                break;
            case R.id.homepage_bottom_ll1:
                IntentUtil.startNearTTSActivity(this);
                break;
            case R.id.homepage_bottom_ll2: // 离线时提示，否则打开视频
                StateListData mCurrentStateData = HomePageStateManager.getInstance().getCurrentStateListData();
                // Null state data counts as online, so the video screen opens.
                if (mCurrentStateData != null && !mCurrentStateData.isOnline()) {
                    Toaster.show(R.string.master_off_line);
                    break;
                }
                IntentUtil.startMinonixVideoActivity(this);
                break;
            case R.id.homepage_bottom_ll3: // 家庭动态
                EventAgent.onEvent("118");
                IntentUtil.showFamilyDynamicsActivity(this);
                break;

            case R.id.view_operation_meng: // 弹窗层的点击
            case R.id.showed_pudding_operation: // 弹框图片点击

                /**
                 * 点击弹框里面的内容进行按钮的动画出现的过程
                 * 1进入动画状态不可重复点击
                 * 2进入后任意位置可以点击
                 */
                setEnabledOperationViews(false); // 动画中不可重复点击
                // The fragment decides from its current state whether this tap opens or closes the
                // panel.
                showOrHideOperationFragment();

                break;
        }
    }

    /**
     * Builds state data from the current master's online flag, play info and message info and
     * hands it to the current state; nothing happens without both a state and a master.
     */
    private void notifyStateEnter() {
        HomePageStateManager.HomePageState homePageState = stateManager.getCurrentHomePageState();
        if (homePageState != null && currentMaster != null) {
            StateListData data = new StateListData();
            data.setOnline(currentMaster.isOnline());
            data.setPlayinfo(currentMaster.getPlayinfo());
            data.setMsginfo(currentMaster.getMsginfo());
            homePageState.onEnterState(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.logd(TAG, "----------onDestroy----------");
        // Both receivers registered in onCreate are released here; the finish receiver only if it
        // is still present.
        unregisterActionReceiver();
        unregisterFinishReceiver();
        try {
            baseHelper.unRegisterBaseReceiver(this);
            baseHelper.removeRunningActivity(this);
            GlobalApplication.cancelAllRequests(HomePageActivity.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing null removes every pending callback and message, including the 1500 ms exit
        // reset and the 800 ms operation message.
        handler.removeCallbacksAndMessages(null);
        HomePageStateManager.getInstance().clearData();
    }

    /**
     * Single receiver for all registered actions; most comparisons ignore case, and each action
     * runs exactly one branch.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            MLog.logi(TAG, "mHomePageReceiver onReceive action:" + action);

            if ("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA".equalsIgnoreCase(action)) {
                refreshHomeData();
            } else if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equalsIgnoreCase(action)) {
                HomePageStateManager.HomePageState homePageState = stateManager.getCurrentHomePageState();
                if (homePageState != null) {
                    homePageState.onPushIncoming();
                }
            } else if (".action.receiver.updateMasterDetail".equalsIgnoreCase(action)) {
                // Reloads the master and replays its state; home data is refetched only while
                // resumed.
                switchMaster();
                if (resumed) {
                    loadHomePageData2();
                }
                updateNightMode();
            } else if (TextUtils.equals(".action.receiver.finishActivity", action)) {
                finish();
            } else if (TextUtils.equals(".action.MasterUpdated", action)) {
                // The name and dot are refreshed without replaying the state enter.
                switchMaster(false);
            } else if ("BROADCAST_HOMEPAGE_TOOGLE".equalsIgnoreCase(action)) {
                showContent();
            } else if (".action.receiver.netChanged".equalsIgnoreCase(action)) {
                // The status is refreshed for any network state other than 2.
                if (NetworkUtil.getNetworkState(HomePageActivity.this) != 2) {
                    //网络环境变动后重置状态界面
                    HomePageStateManager stateManager = HomePageStateManager.getInstance();
                    stateManager.refreshMasterStatus(stateManager.getCurrentHomePageState());
                }
            } else if (".action.receiver.nightmodeupdate".equalsIgnoreCase(action)) {
                updateNightMode();
            } else if (".action.receiver.familydynamics".equalsIgnoreCase(action)) {
                String currentMasterId = currentMaster != null ? currentMaster.getId() : null;
                String masterId = intent.getStringExtra("EXTRA_MASTER_ID");
                // Only applies to the master currently shown, compared without case. When EXTRA_ID
                // is missing, the stored id is used, so maxid equals lastMaxId and the dot hides.
                if (currentMasterId != null && currentMasterId.equalsIgnoreCase(masterId)) {
                    int id = intent.getIntExtra("EXTRA_ID",
                            SharedPreferencesUtil.getFamilyDynamicsFirstId(currentMasterId));
                    updateFamilyDynamicsDot(id);
                }
            } else if ("BROADCAST_GUIDE_SHOWED".equals(action)) {
                // 引导页显示无需处理
            } else if (".action.Motion.Detection".equals(action)) {
                //动作识别同步到首页
                HomePageStateManager stateManager = HomePageStateManager.getInstance();
                stateManager.refreshMasterStatus(stateManager.getCurrentHomePageState());
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                // Operation info reloads only when a usable network appears while the flag is
                // false; every other broadcast, including a usable network while the flag is
                // already true, clears the flag, so the next usable one triggers a reload.
                if (networkInfo != null && networkInfo.isAvailable() && !networkAvailable) {
                    networkAvailable = true;
                    loadOperateInfo();
                } else {
                    networkAvailable = false;
                }
            }
        }
    };

    /**
     * Refreshes the master and replays its state.
     */
    public void switchMaster() {
        switchMaster(true);
    }

    /**
     * Reads the current master from AccountUtil, sets the name and refreshes the dynamics dot;
     * with no current master the field becomes null and the views keep what they showed.
     */
    public void switchMaster(boolean notifyStateEnter) {
        currentMaster = AccountUtil.getCurrentMaster();
        if (currentMaster != null) {
            MLog.logi(TAG, "switchMaster mCurrentMasterDetail.getName:" + currentMaster.getName() + "   " +
                    "mCurrentMasterDetail.getVolume:" + currentMaster.getVolume());
            puddingNameText.setText(currentMaster.getName());
            if (notifyStateEnter) {
                notifyStateEnter();
            }
            refreshFamilyDynamicsDot();
        }
    }


    /**
     * Listener for collectionPlayModel uploads: a success stops retries and deletes the uploaded
     * local data, while a failure is counted and retried through uploadOldCollectionData.
     */
    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {

        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> data, CollectionPlayAddRsp rsp) {
            collectionFailCount = 3;
            CollectionPlayMusicManager.getInstance(getApplicationContext()).deleteOldData();
        }

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq> data) {
            collectionFailCount++;
            uploadOldCollectionData();
        }
    };

    /**
     * A state bitmap shows the top state strip, and no bitmap hides it. Playing and pausing both
     * send the same collection-status refresh broadcast.
     */
    public void onHomePageStateUpdate(StateResult result) {
        if (result != null) {
            if (result.bitmap != null) {
                topStateImage.setVisibility(View.VISIBLE);
                topStateImage.setImageBitmap(result.bitmap);
                topStateLayout.setVisibility(View.VISIBLE);
            } else {
                topStateImage.setVisibility(View.GONE);
                topStateLayout.setVisibility(View.GONE);
            }
            if (result.isPlaying) {
                CollectionPlayMusicActivity.sendRreshCollectionStatusBroadCast(getApplicationContext());
            } else if (result.isPauseing) {
                CollectionPlayMusicActivity.sendRreshCollectionStatusBroadCast(getApplicationContext());
            }
        }
    }


    /**
     * Passed to the state manager in initStateManager; forwards each update to
     * onHomePageStateUpdate.
     */
    private HomePageStateManager.OnStateUpdateListener stateUpdateListener = new HomePageStateManager.OnStateUpdateListener() {
        @Override
        public void onStateUpdate(StateResult result) {
            onHomePageStateUpdate(result);
        }
    };


    /**
     * Registered with the local broadcast manager, so only local finish broadcasts from this app
     * reach it.
     */
    final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(".action.receiver.finishActivity", intent.getAction())) {
                finish();
            }
        }
    }

    private void registerFinishReceiver() {
        // Unregistering first keeps at most one FinishReceiver from this instance registered.
        unregisterFinishReceiver();
        finishReceiver = new FinishReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(".action.receiver.finishActivity");

        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(finishReceiver, mIntentFilter);
        }
    }

    private void unregisterFinishReceiver() {
        if (localBroadcastManager != null) {
            if (finishReceiver != null) {
                localBroadcastManager.unregisterReceiver(finishReceiver);
                finishReceiver = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open panel takes the back press; the exit window is only checked when no panel is
        // visible.
        if (findOperationFragment() != null && !findOperationFragment().isGone()) {
            findOperationFragment().hideOperation();
        } else {
            if (exitConfirmPending) {
                finish();
            } else {
                Toaster.show(R.string.msg_exit_message);
                // Opens the exit window through ActivityHandler.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Each call creates new task instances, which stopPollingTasks unregisters in onPause.
     */
    private void startPollingTasks() {
        masterDetailPollingTask = new MasterDetailPollingQueryTask();
        homePageStatePollingTask = new HomePageStatePollingQueryTask();
        PollingQueryBroadCastReceiver.registerPollingQueryTask(this, masterDetailPollingTask);
        PollingQueryBroadCastReceiver.registerPollingQueryTask(this, homePageStatePollingTask);
    }

    private void stopPollingTasks() {
        PollingQueryBroadCastReceiver.unRegisterPollingQueryTask(this, masterDetailPollingTask);
        PollingQueryBroadCastReceiver.unRegisterPollingQueryTask(this, homePageStatePollingTask);
    }

    /**
     * Night mode only changes the background and shows the night icon; the pudding image is the
     * same in both branches.
     */
    private void updateNightMode() {
        if (DateUtil.isInNightMode()) {
            puddingBackgroundImage.setImageResource(R.drawable.bg_home_night);
            nightModeImage.setVisibility(View.VISIBLE);
            nightModeImage.setImageResource(R.drawable.btn_night_on);
            puddingImage.setImageResource(R.drawable.img_home_pudding);
        } else {
            puddingBackgroundImage.setImageResource(R.drawable.bg_home_pudding);
            nightModeImage.setVisibility(View.GONE);
            puddingImage.setImageResource(R.drawable.img_home_pudding);
        }
    }


    /**
     * Uses the moment's max id, or 0 when there is no moment, so with no moment the dot shows only
     * if the stored id is below 0.
     */
    private void refreshFamilyDynamicsDot() {
        if (currentMaster != null) {
            int id = 0;
            FamilyDynamicsMomentEntity moment = currentMaster.getMoment();
            if (moment != null) {
                id = moment.getMaxid();
            }
            updateFamilyDynamicsDot(id);
        }
    }

    /**
     * Shows the dot when maxid is newer than the stored first id for this master, e.g. 42 against
     * 40 shows it and 40 against 40 hides it.
     */
    private void updateFamilyDynamicsDot(int maxid) {
        if (currentMaster != null) {
            int lastMaxId = SharedPreferencesUtil.getFamilyDynamicsFirstId(currentMaster.getId());
            if (maxid > lastMaxId) {
                diyDotNew.setVisibility(View.VISIBLE);
            } else {
                diyDotNew.setVisibility(View.GONE);
            }
        }
    }
}
