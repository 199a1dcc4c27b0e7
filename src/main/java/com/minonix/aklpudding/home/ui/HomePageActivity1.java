/*
 * Runs the app's home screen: a sliding side menu, a grid of module titles and category icons, a
 * top status banner, and a floating operation icon backed by OperaitonFragment. onCreate binds the
 * views, registers receivers and enters the current master's state. It then shows the module data
 * cached on disk and asks the network for fresh data, which replaces the cache and the screen.
 * onResume starts the polling tasks and wave animations, and onPause stops them. Broadcasts
 * received while the activity lives trigger refreshes. ActivityHandler holds a weak reference to
 * the activity and handles two delayed actions: the back-press exit window and the toggle of the
 * operation fragment after its animation.
 */
package com.minonix.aklpudding.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.minonix.aklpudding.BaseHelper;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.GrowthPlanActivity;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicActivity;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.dialog.HomeOperateHelper;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsMomentEntity;
import com.minonix.aklpudding.home.adapter.HomePageCentersAdapter;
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
import com.minonix.aklpudding.util.JsonUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新版首页
 */

public class HomePageActivity1 extends SlidingFragmentActivity implements View.OnClickListener,
                                                                        HomePageCentersAdapter.OnHomePageAdapterCallBack,
                                                                        OperaitonFragment.OnOperaitonFragmentInteractionListener {
    private final static String TAG = "HomePageActivity";
    /**
     * Intent extra read in onNewIntent; when true it forces a state refresh and slides the menu
     * closed.
     */
    public static final String KEY_BABY_INFO_CHANGED = "key_baby_info_changed";
    private CollectionPlayMusicModel musicModel;
    private HomePageBabyInfoChangeView babyInfoChangeView;
    /**
     * True only between onResume and onPause; the update-master-detail broadcast reloads module
     * data only while this is set.
     */
    private boolean resumed;
    private WaveView waveView;
    private WaveView singleWaveView;
    private HomePageCentersAdapter centersAdapter;
    /**
     * Last module data applied; buildHomePageItems reads it and refreshAdapter replaces it, so the
     * grid always reflects this field.
     */
    private HomePageRsp.HomePageData homePageData;
    /**
     * Starts at 0; uploads of old collection data are retried only while this is below 3, and a
     * success sets it to 3 to stop further uploads.
     */
    private int collectionFailCount; // 统计收藏失败的次数
    private HomePageStateManager stateManager;
    private View moreView;
    private View bottomFirstView;
    private View bottomSecondView;
    private View bottomThirdView;
    private View newDotView;
    /**
     * Views disabled while an operation animation runs and re-enabled by the animation callbacks,
     * so taps cannot start a second animation midway.
     */
    @BindViews({R.id.showed_pudding_operation, R.id.homepage_top_pudding_operation,
            R.id.view_operation_meng})
    List<View> enableView;
    private TextView puddingNameView;
    private ImageView topPuddingView;
    private View topStateView;
    private ImageView topStateImage;
    private View puddingBgLayout;
    @BindView(R.id.homepage_top_pudding_operation)
    ImageView mImHomepagePuddingOpeaation;

    @BindView(R.id.showed_pudding_operation)
    ImageView mImPuddingOption;

    /**
     * Six views shown or hidden as one group by setOperationVisibility, switching between VISIBLE
     * and GONE.
     */
    @BindViews({R.id.showed_pudding_operation,R.id.im_hand_left, R.id.im_hand_right, R.id.show_puding_under,
            R.id.view_operation_meng, R.id.fl_operatio})
    List<View> mPuddingOperstionVisibleView;

    @BindView(R.id.view_operation_meng)
    View mViewOperationShado;
    private ImageView puddingBgImage;
    private ImageView nightModeView;
    private ImageView puddingImage;

    private ImageView collectionMusicView;
    private SlidingMenu slidingMenu;
    @BindView(R.id.recycle_view)
    RecyclerView recycleView;
    /**
     * Grid column count; a category icon takes one column and every other item type takes all
     * four.
     */
    public static final int SpanCount = 4;
    /**
     * Caps icons per module at 8, two full rows of four; buildHomePageItems stops adding
     * categories at this count.
     */
    public static final int MAX_CATE_COUNT = SpanCount * 2;

    /**
     * Handler message that toggles the operation fragment after the tap animation; it must differ
     * from ActivityHandler.EXIT, which is 1.
     */
    public static final int WHAT_SHOW_OPERATION_ANIMATION = 0x02;

    private BaseHelper baseHelper = new BaseHelper();

    @BindView(R.id.stick_nav)
    StickyNavLayout stickNav;

    /**
     * Starts true. Operation info is reloaded only on a connectivity broadcast that finds a
     * network while this flag is false; every other connectivity broadcast sets it to false.
     */
    private boolean networkAvailable = true;

    /**
     * Set by switchMaster from AccountUtil and may be null; every reader checks it before use.
     */
    private MasterDetail currentMaster;

    private LocalBroadcastManager localBroadcastManager;

    private FinishBroadcastReceiver finishReceiver;

    /**
     * Set by an EXIT message and cleared 1500 ms later; a back press while it is true finishes the
     * activity.
     */
    private boolean exitPending;
    private ActivityHandler handler;
    private MasterDetailPollingQueryTask masterPollingTask;
    private HomePageStatePollingQueryTask statePollingTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.logd(TAG, "----onCreate----");
        // Failures while registering with BaseHelper are only logged, so the screen still sets
        // itself up.
        try {
            /** BaseHelper 所有 activity 相关*/
            baseHelper.addRunningActivity(this);
            baseHelper.registerBaseReceiver(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.act_homepage1);
        // Binding must come after setContentView and before bindViews, which attaches click
        // listeners to the injected fields.
        ButterKnife.bind(this);
        setupSlidingMenu();
        bindViews();
        // The adapter must exist before any data is applied, because setItems does nothing while
        // centersAdapter is null.
        setupRecyclerView();
        registerActionReceiver();
        // switchMaster, reached from here, writes to puddingNameView, so bindViews must already
        // have run.
        initHomePageState();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The finish broadcast goes out before this activity registers its own local finish
        // receiver, so the local manager does not deliver it to this activity.
        sendFinishBroadcast();
        registerFinishReceiver();
        handler = new ActivityHandler(this);
        sendBroadcast(new Intent(".action.showHome"));
        uploadOldCollectionData();
        loadOperateInfo();
        // Shows the disk cache first so the grid is filled at once; the network load on the next
        // line replaces it when it answers.
        applyHomePageData(SerialUtil.readHomepageData());
        loadHomePageData3();
        startCheckUpdateService();
    }

    private void startCheckUpdateService() {
        startService(new Intent(this, CheckUpdateService.class));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MLog.logd(TAG, "----onNewIntent----");
        // With no master the add-pudding screen opens and this activity finishes, but the method
        // does not return, so the extras below are still read.
        if (AccountUtil.getMasterCount() == 0) {
            IntentUtil.showPreAddPuddingActivity(this);
            finish();
        }
        if (intent != null) {
            boolean refreshIndicator = intent.getBooleanExtra(KEY_BABY_INFO_CHANGED, false);
            boolean needRefresh = intent.getBooleanExtra("EXTRA_NEED_REFRESH",
                    false);
            // A baby-info change implies a state refresh and brings the main content back from
            // behind the menu.
            if (refreshIndicator) {
                needRefresh = true;
                slidingMenu.showContent();
            }
            //刷新首页状态
            if (needRefresh) {
                initHomePageState();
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
        resumed = true;
        MobclickAgent.onResume(this);
        // New polling task instances are created on every resume and unregistered on pause, so
        // they run only while the screen is in front.
        startPollingTasks();
        refreshMomentBadge();
        refreshNightMode();
        baseHelper.registerDialogReceiver(this);
        baseHelper.onResume();
        waveView.start();
        // Both wave views animate only while resumed; onPause cancels them.
        singleWaveView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.logd(TAG, "----onPause----");
        MobclickAgent.onPause(this);
        // Unregisters the same instances onResume registered, using the fields that hold them.
        stopPollingTasks();
        baseHelper.unregisterDialogReceiver(this);
        baseHelper.onPause();
        resumed = false;
        waveView.cancel();
        singleWaveView.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.logd(TAG, "----onStop----");
        // Leaving the screen closes any open operation panel and hides its view group.
        hideOperationFragment();
    }

    private void sendFinishBroadcast() {
        // Delivered through the local manager to every receiver registered there for this action
        // at the time of sending.
        localBroadcastManager.sendBroadcast(new Intent(
                ".action.receiver.finishActivity"));
    }

    /* 初始化首页状态 */
    private void initHomePageState() {
        // The manager is a shared instance; init hands it stateUpdateListener, so state results
        // reach onHomePageStateUpdate.
        stateManager = HomePageStateManager.getInstance();
        stateManager.init(stateUpdateListener);
        // The same service call, with the same arguments, runs when the side menu opens and when
        // the more button opens it.
        IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
        switchMaster();
        /** 清理上次首页的语音文件 */
        HomePageDataManager.getInstance().clearAllChangeVoiceFile();

    }

    private void setupSlidingMenu() {

        setBehindContentView(R.layout.slidingmenu_frame);
        // The left menu content is a HomePageLeftFragment placed in the behind view.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.slidingmenu_frame, new HomePageLeftFragment()).commit();

        slidingMenu = getSlidingMenu();
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.slidingmenu_shadow);
        // 设置滑动不可用的区域的大小,默认全屏
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置是左滑还是右滑菜单,可以全屏,可以不可
        slidingMenu.setTouchModeAbove(0);

        // Runs on every menu opening, whatever opened it.
        slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
            }
        });

    }


    private void bindViews() {
        // collectionListener is a field initializer, so it is already set here, before onCreate
        // body code runs.
        musicModel = new CollectionPlayMusicModel(collectionListener);
        moreView = findViewById(R.id.homepage_more);
        bottomFirstView = findViewById(R.id.homepage_bottom_ll1);
        bottomSecondView = findViewById(R.id.homepage_bottom_ll2);
        bottomThirdView = findViewById(R.id.homepage_bottom_ll3);
        newDotView = findViewById(R.id.homepage_diy_dot_new);
        // Dot visibility is later driven by updateFamilyDynamicsDot.
        newDotView.setVisibility(View.GONE);// 默认不显示内容更新小红点
        puddingNameView = (TextView) findViewById(R.id.homepage_pudding_name);
        topPuddingView = (ImageView) findViewById(R.id.homepage_top_pudding);
        topStateView = findViewById(R.id.homepage_top_state);
        topStateImage = (ImageView) findViewById(R.id.homepage_top_state_iv);
        puddingBgLayout = findViewById(R.id.bg_home_pudding_rl);
        puddingBgImage = (ImageView) findViewById(R.id.im_bg_home_pudding);
        nightModeView = (ImageView) findViewById(R.id.homepage_night_mode);
        // Same view id as topPuddingView, so refreshNightMode changes the image of the clickable
        // top pudding.
        puddingImage = (ImageView) findViewById(R.id.homepage_top_pudding);

        collectionMusicView = (ImageView) findViewById(R.id.iv_collection_play_music);
        babyInfoChangeView = (HomePageBabyInfoChangeView) findViewById(R.id.homepage_animation);
        waveView = (WaveView) findViewById(R.id.waveview);
        singleWaveView = (WaveView) findViewById(R.id.waveview_2);

        // The second wave draws as one wave with its own colour pair and rate, unlike the default
        // first wave.
        singleWaveView.setWaveColor(WaveView.DEFAULT_SINGLE_WAVE_COLOR,
                WaveView.DEFAULT_SINGLE_WAVE_COLOR);
        singleWaveView.setSingleWave(true);
        singleWaveView.setRate(0.3f, 0.5f);

        moreView.setOnClickListener(this);
        topPuddingView.setOnClickListener(this);
        bottomFirstView.setOnClickListener(this);
        bottomSecondView.setOnClickListener(this);
        bottomThirdView.setOnClickListener(this);
        topStateView.setOnClickListener(this);
        nightModeView.setOnClickListener(this);
        collectionMusicView.setOnClickListener(this);
        // The three ButterKnife fields used here are injected by the bind call in onCreate, which
        // must run first.
        mImPuddingOption.setOnClickListener(this);
        mImHomepagePuddingOpeaation.setOnClickListener(this);
        mViewOperationShado.setOnClickListener(this);
    }

    private void refreshHomePageStatus() {
        // Called for the refresh-centre-data broadcast; it updates only night mode and the moments
        // dot, not the grid.
        refreshNightMode();
        refreshMomentBadge();
    }

    /**
     * Loads the module list for the master baby's age. A non-null response is cached to disk and
     * then shown. A null response writes the bundled assets/json/homepage.json into the field and
     * the cache and then shows it. Failures are ignored, so whatever data was
     * cached stays on screen.
     */
    private void loadHomePageData3() {
        HomePageDataManager.getInstance().loadHomePageData(AccountUtil.getMasterBabyAge(),
                new HttpCallBack<HomePageRsp.HomePageData>() {
                    @Override
                    public void onResponse(HomePageRsp.HomePageData homePageData) {
                        // The parameter shadows the field; the fallback path writes the field
                        // directly, while the success path leaves field updates to refreshAdapter.
                        if (homePageData == null) {// 如果请求未返回，则读取本地
                            String data = Util.getFromAssets(HomePageActivity1.this,
                                    "json/homepage.json");
                            HomePageActivity1.this.homePageData
                                    = JsonUtil.getObject(data, HomePageRsp.HomePageData.class);
                            // The bundled file is cached too, so the next launch shows it from
                            // disk before the network answers.
                            SerialUtil.writeHomepageDataFile(HomePageActivity1.this.homePageData);
                            applyHomePageData(HomePageActivity1.this.homePageData);
                        } else {
                            SerialUtil.writeHomepageDataFile(homePageData);
                            applyHomePageData(homePageData);
                        }
                    }

                    @Override
                    public void onFaile(Throwable t) {

                    }
                });

    }

    /**
     * Synchronized on the activity; refreshAdapter stores the data in the field and rebuilds the
     * whole item list.
     */
    private synchronized void applyHomePageData(HomePageRsp.HomePageData homePageData) {

        refreshAdapter(homePageData);
    }

    private void setupRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SpanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(gridLayoutManager);
        centersAdapter = new HomePageCentersAdapter(this, this);
        recycleView.setAdapter(centersAdapter);
        // Type 1 items are category icons and take one column. Types 0, 2, 3 and 4 take the whole
        // row. Example: a module with 3 icons renders as title row, three icon cells, then a
        // full-width type-2 row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize =  4;
                switch (centersAdapter.getItem(position).getType()) {
                    // 图标 item 占一格, 其余占满一行
                    case 1:
                        spanSize = 1;
                        break;
                    default:
                        spanSize = 4;
                        break;
                }

                return spanSize;
            }
        });

        // No data has been applied yet at this point, so buildHomePageItems returns null.
        setItems();
    }

    public void setItems() {

        if (centersAdapter != null) {
            // The list is rebuilt from scratch on every call; nothing is merged with the previous
            // list.
            centersAdapter.setItems(buildHomePageItems());
        }
    }

    public void refreshAdapter(HomePageRsp.HomePageData newData) {
        homePageData = newData;
        setItems();
    }

    /**
     * Returns null when there is no data or no modules. Otherwise it returns a flat list of typed
     * items: 0 is a title, 1 a category icon, 2 an item with no data, 3 the growth plan entry, 4
     * the growth plan title entry.
     */
    private List<HomePageCentersAdapter.HomepageItem> buildHomePageItems() {
        if (homePageData == null) {
            return null;
        }
        List<HomePageRsp.HomePageMoudles> homePageMoudles = homePageData.getModules();
        if (homePageMoudles == null) {
            return null;
        }
        List<HomePageCentersAdapter.HomepageItem> homepageItems = new ArrayList<>();
        // 当前皮皮没有成长计划时, 先组装成长计划标题
        addGrowthPlanTitle(homepageItems);
        for (HomePageRsp.HomePageMoudles moudles : homePageMoudles) {
            //先组装一级菜单标题
            HomePageCentersAdapter.HomepageTitleItem titleItem = new HomePageCentersAdapter
                    .HomepageTitleItem(moudles.getId(),
                    moudles.getTitle(),
                    moudles.getDescription(),
                    moudles.getIcon(), moudles.isGrowthPlan());
            homepageItems.add(new HomePageCentersAdapter.HomepageItem(0, titleItem));
            // 成长计划模块且皮皮详情已加载时, 添加成长计划 item
            if (moudles.isGrowthPlan() && SharedPreferencesUtil.getMasterDetailLoaded()) {
                addGrowthPlanItem(homepageItems);
            }
            List<HomePageRsp.HomePageCateItem> cates = moudles.getCategories();
            if (cates == null) {
                continue;
            }
            // Up to four categories use a row length of 4; more than four use 8. Example: 6
            // categories give no line-last icon, and one type-2 item closes the group.
            int spanCount = SpanCount;
            if (cates.size() > SpanCount) {
                spanCount = MAX_CATE_COUNT;
            }
            int cateCount = 0;
            for (HomePageRsp.HomePageCateItem cate : cates) {

                // Null categories are skipped and not counted, so they do not shift the line-last
                // positions.
                if (cate == null) {
                    continue;
                }
                boolean isLineLast = false;
                // Marks every icon that completes a row. Example with 4 categories and a row
                // length of 4: the 4th icon, at cateCount 3, is line-last and a type-2 item
                // follows it.
                if ((cateCount + 1) % spanCount == 0) {
                    cate.setLineLast(true);
                    isLineLast = true;
                }
                homepageItems.add(new HomePageCentersAdapter.HomepageItem<HomePageRsp
                        .HomePageCateItem>(1, cate));
                // 把模块id赋值第一次菜单
                cate.setMoudleId(moudles.getId());

                if (isLineLast) {
                    homepageItems.add(new HomePageCentersAdapter.HomepageItem(2, null));
                }

                cateCount++;
                // Example with 10 categories: the row length is 8, the 8th icon is line-last, and
                // the loop stops with cateCount 8; categories 9 and 10 are dropped.
                if (cateCount == MAX_CATE_COUNT) {
                    break;
                }

            }

            // Adds a closing type-2 item only for a partial row. Example: 3 of 4, or 6 of 8, get
            // one; 4 or 8 already got one after their last icon.
            if (cateCount % spanCount != 0) {
                homepageItems.add(new HomePageCentersAdapter.HomepageItem(2, null));
            }

        }

        return homepageItems;
    }

    /**
     * 添加成长计划 item.
     */
    private void addGrowthPlanItem(List<HomePageCentersAdapter.HomepageItem> homepageItems) {
        // A null list is ignored rather than raising an error.
        if (homepageItems == null) {
            return;
        }
        homepageItems.add(new HomePageCentersAdapter.HomepageItem(3,
                null));
    }

    /**
     * 如果当前皮皮没有成长计划,添加成长计划标题 item
     */
    private void addGrowthPlanTitle(List<HomePageCentersAdapter.HomepageItem> homepageItems) {
        // Nothing is added until master detail has loaded. It is also skipped when the current
        // master has baby info and the stored growth-data flag is set.
        if (!SharedPreferencesUtil.getMasterDetailLoaded()) {
            return;
        }
        if (AccountUtil.getCurrentBabyInfoData(AccountUtil.getCurrentMasterId()) != null
                && SharedPreferencesUtil.getMasterDetailHasGrowthData()) {
            return;
        }

        if (homepageItems == null) {
            return;
        }
        // Id -1 marks this title as not coming from the server modules.
        HomePageCentersAdapter.HomepageTitleItem titleItem = new HomePageCentersAdapter
                .HomepageTitleItem(-1,
                getString(R.string.growth_plan),
                "",
                "", true, true);
        // Adds three items in order: a title, a type-4 entry and a closing type-2 item.
        homepageItems.add(new HomePageCentersAdapter.HomepageItem(0, titleItem));
        homepageItems.add(new HomePageCentersAdapter.HomepageItem(4, null));
        homepageItems.add(new HomePageCentersAdapter.HomepageItem(2, null));
    }

    /**
     * 上报首页模块点击事件
     *
     * @param moudleType 模块 id
     */
    private void reportModuleClick(String moudleType) {
        // Sent with event id "185"; onIconClick calls it with the module id assigned in
        // buildHomePageItems.
        Map<String, String> event = new HashMap<String, String>();
        event.put("model_id", moudleType);
        EventAgent.onEvent("185", event);
    }


    /**
     * 上报二级菜单点击事件
     */
    private void reportCateClick(String cateId) {
        // Sent with event id "186"; onAllClick calls it with the title item's id.
        Map<String, String> event = new HashMap<String, String>();
        event.put("model_id", cateId);
        EventAgent.onEvent("186", event);
    }

    @Override
    public void onAllClick(HomePageCentersAdapter.HomepageTitleItem titleItem) {
        // Growth-plan titles open the growth plan screen. Any other title is reported and opens
        // the all-resources selector for that title.
        if (titleItem.isGrowthPlan()) {
            GrowthPlanActivity.launch(this);
            EventAgent.onEvent("189");
        } else {
            reportCateClick(titleItem.getId() + "");
            AllResourceSelectActivity.launch(this, titleItem);
        }
    }

    @Override
    public void onIconClick(HomePageRsp.HomePageCateItem item) {
        // Resource icons open the play page directly. Other icons are reported by module id and
        // then go through Util.startPlayStatus.
        if (item.isResource()) {
            IntentUtil.startPlayPageActivity(this, item.buildHomePageCenterData(), "", false, false);
            EventAgent.onEvent("188");
        } else {
            reportModuleClick(item.getMoudleId() + "");
            Util.startPlayStatus(this, item.buildHomePageCenterData());
        }
    }

    @Override
    public void onGrowthPlanItemClick() {
        GrowthPlanActivity.launch(this);
        EventAgent.onEvent("189");
    }

    @Override
    public void onAddBabyInfo() {
        IntentUtil.startAddBabyInfoActivity(this, 2);
    }

    @Override
    public void onOperationAnimationHided() {
        // End of a hide animation: the operation group goes away and the top icon returns with its
        // idle image. Views were disabled when the animation started.
        setOperationVisibility(false);

        updatePuddingOperation();
        mImHomepagePuddingOpeaation.setVisibility(View.VISIBLE);
        setEnabledViews(true);
    }


    @Override
    public void onOperationAnimationShowed() {
        // End of a show animation: the group stays visible and the top icon stays hidden until the
        // next hide.
        setOperationVisibility(true);
        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
        setEnabledViews(true);
    }

    @Override
    public void onOperationAnimationStart() {
        // The top icon hides and taps are blocked until one of the two callbacks above runs; the
        // sticky layout scrolls to the top so the animation is in view.
        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
        setEnabledViews(false);
        scrollStickNavToTop();
    }

    private void scrollStickNavToTop() {
        if (stickNav.getScrollY() > 0) {
            stickNav.scrollTo(0, 0);
        }
    }


    /**
     * 更新運營圖片
     */
    private void updatePuddingOperation() {
        //空闲时候显示的圖片
        setPuddingOperationIdleImage();
        // Only an AnimationDrawable is started or stopped; a static image set by
        // setPuddingOperationIdleImage is left as it is.
        if (mImHomepagePuddingOpeaation.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mImHomepagePuddingOpeaation.getDrawable();
            if (animationDrawable == null) {
                return;
            }
            // Util.canAnimationShowOperation picks the animated idle image and starts it, or the
            // static image and stops the animation.
            if (Util.canAnimationShowOperation()) {
                animationDrawable.start();
            } else {
                setPuddingOperationIdleImage();
                animationDrawable.stop();
            }
        }

    }

    private void setPuddingOperationIdleImage() {
        if (Util.canAnimationShowOperation()) {
            mImHomepagePuddingOpeaation.setImageResource(R.drawable.anim_list_has_operation);
        } else {
            mImHomepagePuddingOpeaation.setImageResource(R.drawable.hp_icon_popup_beckon_before1);
        }
    }


    /**
     * 点击egg出现Operation.
     */
    private void playPuddingOperationAnimation() {

        // Swaps in the show animation before starting it; the fragment toggles 800 ms later
        // through the handler, so the panel opens after the icon animation.
        setPuddingOperationShowImage();
        if (mImHomepagePuddingOpeaation.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) mImHomepagePuddingOpeaation.getDrawable();
            if (animationDrawable == null) {
                return;
            }
            animationDrawable.start();
            handler.sendEmptyMessageDelayed(WHAT_SHOW_OPERATION_ANIMATION, 800);
        }
    }

    private void setPuddingOperationShowImage() {
        mImHomepagePuddingOpeaation.setImageResource(R.drawable.anim_list_show_operation);
    }

    /**
     * 加载运营数据
     */

    private void loadOperateInfo() {
        // Failures are ignored; a later connectivity broadcast can call this again.
        HomeOperateHelper.loadOperateInfoFromNet(new HttpCallBack<HomePageOperateRsp.
                HomePageOperateData>() {
            @Override
            public void onResponse(HomePageOperateRsp.HomePageOperateData response) {
                handleOperateData(response);
            }

            @Override
            public void onFaile(Throwable t) {

            }
        });
    }

    private void handleOperateData(HomePageOperateRsp.HomePageOperateData response) {
        try {
            // Returns at once when Util.activity reports true for this activity, so no fragment
            // work is attempted.
            if (Util.activity(this)) {
                return;
            }
            if (HomeOperateHelper.isNeedShow(response)) {
                // The fragment is added at most once, under the tag findOperationFragment looks
                // up; commitAllowingStateLoss avoids an exception if the response arrives after
                // state was saved.
                if (findOperationFragment() == null) {
                    boolean hasNoShowOperation = Util.hasNoShowOperation();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fl_operatio, OperaitonFragment.newInstance
                                    (hasNoShowOperation, response), "OperaitonFragment")
                            .commitAllowingStateLoss();

                    if (hasNoShowOperation) {
                        //按需设置可见性, 设置主要为了加载时可见性问题
                        mImHomepagePuddingOpeaation.setVisibility(View.INVISIBLE);
                        setOperationVisibility(true);
                    } else {
                        //按需设置可见性, 设置主要为了加载时可见性问题
                        setOperationVisibility(false);
                    }
                }
            } else {
                // When nothing needs showing, the stored animation count is reset to 0 and the
                // group is hidden.
                Util.setOperationAnimationTiems(0);
                setOperationVisibility(false);
            }
            // Runs in both branches, including when the fragment already exists, so the top icon
            // always matches the latest data.
            updatePuddingOperation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private OperaitonFragment findOperationFragment() {
        return (OperaitonFragment) getSupportFragmentManager().findFragmentByTag("OperaitonFragment");
    }

    private void setOperationVisibility(boolean b) {
        // visibilitySetter maps true to VISIBLE and false to GONE for each view in the group.
        ButterKnife.apply(mPuddingOperstionVisibleView, visibilitySetter, b);
    }

    private void toggleOperationFragment() {
        OperaitonFragment operaitonFragment = findOperationFragment();
        if (operaitonFragment != null) {
            // The group is made visible before the fragment toggles, so its container can show the
            // panel; the fragment reports back through the animation callbacks.
            setOperationVisibility(true);
            operaitonFragment.showOrHideOperation();
        }
    }

    private void hideOperationFragment() {
        OperaitonFragment operaitonFragment = findOperationFragment();
        if (operaitonFragment != null) {
            // Hides the group first and then asks the fragment to hide its panel.
            setOperationVisibility(false);
            operaitonFragment.hideOperation();
        }
    }

    private void setEnabledViews(boolean b) {
        ButterKnife.apply(enableView, enabledSetter, b);
    }

    /**
     * 上传旧有的收藏内容
     */
    private void uploadOldCollectionData() {
        // Each failure adds one and calls this again, giving at most three attempts. Example: 0
        // fails to 1, 1 fails to 2, 2 fails to 3, then no more uploads.
        if (collectionFailCount < 3) {
            musicModel.uploadOldData();
        }
    }

    // 注册广播
    private void registerActionReceiver() {
        IntentFilter actionFilter = new IntentFilter(
                "BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        actionFilter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        actionFilter.addAction(".action.receiver.updateMasterDetail");
        actionFilter.addAction(".action.MasterUpdated");
        actionFilter.addAction(".action.receiver.finishActivity");
        actionFilter.addAction(".action.receiver.netChanged");
        actionFilter.addAction("BROADCAST_HOMEPAGE_TOOGLE");
        actionFilter.addAction(".action.receiver.nightmodeupdate");
        actionFilter.addAction(".action.receiver.familydynamics");
        actionFilter.addAction("BROADCAST_GUIDE_SHOWED");
        actionFilter.addAction(".action.Motion.Detection");
        actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Registered on the Context rather than the local manager, and removed only in onDestroy,
        // so these broadcasts are handled even while the screen is paused.
        registerReceiver(mHomePageReceiver, actionFilter);
    }

    private void unregisterActionReceiver() {
        unregisterReceiver(mHomePageReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homepage_top_pudding:
                EventAgent.onEvent("9");
                break;
            case R.id.homepage_top_pudding_operation:
                // Only acts when the fragment exists and its data still needs showing. It sets the
                // animation count to 2 when animation is allowed, blocks taps and plays the icon
                // animation that leads to the delayed toggle.
                OperaitonFragment operaitonFragment = findOperationFragment();
                if (operaitonFragment != null) {
                    if (HomeOperateHelper.isNeedShow(operaitonFragment.getHomePageOperateData())) {
                        if (Util.canAnimationShowOperation()) {
                            Util.setOperationAnimationTiems(2);
                        }
                        setEnabledViews(false);
                        playPuddingOperationAnimation();
                    }
                }

                break;
            case R.id.homepage_top_state:
                // The current state object decides what a tap on the banner does; with no state
                // the tap is ignored.
                HomePageStateManager.HomePageState curState = HomePageStateManager.getInstance()
                        .getCurrentHomePageState();
                if (curState != null) {
                    curState.onClick(this);
                    EventAgent.onEvent("10");
                }
                break;
            case R.id.homepage_more:
                // Toggles the side menu; only opening it logs event "7" and starts the network
                // service.
                if (slidingMenu.isMenuShowing()) {
                    slidingMenu.showContent(true);
                } else {
                    slidingMenu.showMenu(true);
                    IntentUtil.startNetworkService(GlobalApplication.mApp, 1020, false);
                    EventAgent.onEvent("7");
                }
                break;
            case R.id.homepage_night_mode:
                IntentUtil.startSettingNomalActivity(this);
                break;
            case R.id.iv_collection_play_music:
                CollectionPlayMusicActivity.launch(this);
                EventAgent.onEvent("114");
                break;
            case R.id.homepage_bottom_ll1:
                IntentUtil.startNearTTSActivity(this);
                break;
            case R.id.homepage_bottom_ll2:
                // Only a known offline state shows the offline toast; with no state data yet, the
                // video screen opens.
                StateListData data = HomePageStateManager.getInstance()
                        .getCurrentStateListData();
                if (data != null && !data.isOnline()) {
                    Toaster.show(R.string.master_off_line);
                } else {
                    IntentUtil.startMinonixVideoActivity(this);
                }

                break;
            case R.id.homepage_bottom_ll3:
                EventAgent.onEvent("118");
                IntentUtil.showFamilyDynamicsActivity(this);
                break;
            case R.id.view_operation_meng:
            case R.id.showed_pudding_operation:
                // Taps on the shade or the shown icon toggle the panel at once, with no icon
                // animation first; taps stay blocked until the animation callbacks re-enable them.
                setEnabledViews(false);
                toggleOperationFragment();
                break;
            default:
                break;
        }

    }

    private void enterCurrentHomePageState() {
        HomePageStateManager.HomePageState curState = stateManager.getCurrentHomePageState();
        // Needs both a current state and a master; the state is entered with the online, play and
        // message info stored locally on the master, not with fresh server data.
        if (curState != null && currentMaster != null) {
            StateListData data = new StateListData();
            data.setOnline(currentMaster.isOnline());
            data.setPlayinfo(currentMaster.getPlayinfo());
            data.setMsginfo(currentMaster.getMsginfo());
            curState.onEnterState(data);
        }
    }

    /**
     * A field initializer, so it exists when initHomePageState passes it to the manager.
     */
    private HomePageStateManager.OnStateUpdateListener stateUpdateListener = new HomePageStateManager.OnStateUpdateListener() {
        @Override
        public void onStateUpdate(StateResult stateResult) {
            onHomePageStateUpdate(stateResult);
        }
    };

    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {

        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq>
                                                   collectionList,
                                           CollectionPlayAddRsp rsp) {
            // After one success, setting the count to 3 stops uploadOldCollectionData from
            // uploading again; the old local data is then deleted.
            collectionFailCount = 3;
            // 上传成功，删除本地
            CollectionPlayMusicManager.getInstance(getApplicationContext())
                    .deleteOldData();
        }

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq>
                                                  collectionList) {
            // Each failure retries immediately until the count reaches 3.
            ++collectionFailCount;
            uploadOldCollectionData();
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MLog.logd(TAG, "----------onDestroy----------");
        // Both receivers are removed here because they stay registered for the whole life of the
        // activity.
        unregisterActionReceiver();
        unregisterFinishReceiver();
        try {
            /** BaseHelper 所有 activity 相关*/
            baseHelper.unRegisterBaseReceiver(this);
            baseHelper.removeRunningActivity(this);
            // Cancels pending requests tagged with this class's simple name.
            GlobalApplication.cancelAllRequests(HomePageActivity1.class
                    .getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops any pending exit reset and delayed operation toggle, so neither runs on a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Clears the data held by the shared state manager as this screen goes away.
        HomePageStateManager.getInstance().clearData();
    }

    public void switchMaster() {
        // The update-master-detail broadcast and initHomePageState use this form; the
        // master-updated broadcast passes false to refresh the name and dot without re-entering
        // the state.
        switchMaster(true);
    }

    public void switchMaster(boolean enterState) {
        currentMaster = AccountUtil.getCurrentMaster();
        // With no current master, the name, state and dot keep their previous values.
        if (currentMaster != null) {
            MLog.logi(TAG, "switchMaster mCurrentMasterDetail.getName:"
                    + currentMaster.getName()
                    + "   mCurrentMasterDetail.getVolume:"
                    + currentMaster.getVolume());
            puddingNameView.setText(currentMaster.getName());

            // 本地皮皮状态填充
            if (enterState) {
                enterCurrentHomePageState();
            }
            refreshMomentBadge();
        }
    }

    public void onHomePageStateUpdate(StateResult stateResult) {
        if (stateResult == null) {
            return;
        }
        // 图片显示
        if (stateResult.bitmap != null) {
            topStateImage.setVisibility(View.VISIBLE);
            topStateImage.setImageBitmap(stateResult.bitmap);
            topStateView.setVisibility(View.VISIBLE);
        } else {
            topStateImage.setVisibility(View.GONE);
            topStateView.setVisibility(View.GONE);
        }

        // Playing and pausing send the same collection-status broadcast; neither flag sends
        // nothing.
        if (stateResult.isPlaying) {// 更新播放状态映像
            CollectionPlayMusicActivity
                    .sendRreshCollectionStatusBroadCast(getApplicationContext());
        } else if (stateResult.isPauseing) {
            CollectionPlayMusicActivity
                    .sendRreshCollectionStatusBroadCast(getApplicationContext());
        }
    }

    /**
     * Used with ButterKnife.apply so one call sets the visibility of every view in a list.
     */
    final ButterKnife.Setter<View, Boolean> visibilitySetter = new ButterKnife.Setter<View,
            Boolean>() {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setVisibility(value ? View.VISIBLE : View.GONE);
        }
    };


    /**
     * Same pattern for the enabled flag; setEnabledViews applies it to the three views in
     * enableView.
     */
    final ButterKnife.Setter<View, Boolean> enabledSetter = new ButterKnife.Setter<View, Boolean>
            () {
        @Override
        public void set(@NonNull View view, Boolean value, int index) {
            view.setEnabled(value);
        }
    };

    // ///////////////////////////////////////////////////////////
    // 注册广播，广播接收器
    // ///////////////////////////////////////////////////////////
    private final BroadcastReceiver mHomePageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            MLog.logi(TAG, "mHomePageReceiver onReceive action:" + action);

            // Most actions compare without case; the finish, master-updated, guide and motion
            // actions use exact matches.
            if ("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA"
                    .equalsIgnoreCase(action)) {
                refreshHomePageStatus();
            } else if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING"
                    .equalsIgnoreCase(action)) {
                HomePageStateManager.HomePageState curState = stateManager.
                        getCurrentHomePageState();
                if (curState != null) {
                    curState.onPushIncoming();
                }
            } else if (".action.receiver.updateMasterDetail".equalsIgnoreCase(action)) {
                // Re-reads the master and enters its state, reloads module data only while
                // resumed, and updates night mode.
                switchMaster();
                if (resumed) {
                    loadHomePageData3();
                }
                refreshNightMode();
            } else if (TextUtils.equals(
                    ".action.receiver.finishActivity", action)) {
                // The finish action also arrives here as a system-wide broadcast, separate from
                // the local finish receiver.
                finish();
            } else if (TextUtils.equals(
                    ".action.MasterUpdated", action)) {
                // Refreshes name and moments dot only; the current state is not entered again.
                switchMaster(false);
            } else if ("BROADCAST_HOMEPAGE_TOOGLE".equalsIgnoreCase(action)) {
                showContent();
            } else if (".action.receiver.netChanged"
                    .equalsIgnoreCase(action)) {
                int status = NetworkUtil.getNetworkState(HomePageActivity1.this);
                // Any network state other than 2 makes the current state check the master's status
                // again.
                if (status != 2) {
                    // 重新检测状态
                    HomePageStateManager.getInstance().refreshMasterStatus(
                            HomePageStateManager.getInstance().getCurrentHomePageState());
                }
            } else if (".action.receiver.nightmodeupdate".equalsIgnoreCase(action)) {
                refreshNightMode();
            } else if (".action.receiver.familydynamics".equalsIgnoreCase(action)) {
                // Only broadcasts for the current master update the dot. A missing EXTRA_ID
                // defaults to the stored first id, which is not greater than itself, so the dot
                // hides.
                String masterId = currentMaster != null ? currentMaster.getId() : null;
                String intentMasterId = intent.getStringExtra("EXTRA_MASTER_ID");
                if (masterId != null && masterId.equalsIgnoreCase(intentMasterId)) {
                    updateFamilyDynamicsDot(intent.getIntExtra("EXTRA_ID",
                            SharedPreferencesUtil.getFamilyDynamicsFirstId(masterId)));
                }
            } else if ("BROADCAST_GUIDE_SHOWED".equals(action)) {
                // 引导显示时不做处理
            } else if (".action.Motion.Detection".equals(action)) {
                HomePageStateManager.getInstance().refreshMasterStatus(
                        HomePageStateManager.getInstance().getCurrentHomePageState());
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService
                        (Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // Reloads operation info only when a network appears while the flag is false, then
                // sets it true; any other connectivity broadcast sets the flag false.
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
     * Registered with the local manager, so it receives only local finish broadcasts; onDestroy
     * removes it.
     */
    final class FinishBroadcastReceiver extends BroadcastReceiver {

        private FinishBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(
                    ".action.receiver.finishActivity",
                    intent.getAction())) {
                finish();
            }
        }
    }

    private void registerFinishReceiver() {
        finishReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.receiver.finishActivity");
        // Registration is skipped if the local manager was not obtained.
        if (localBroadcastManager != null) {
            localBroadcastManager.registerReceiver(finishReceiver, filter);
        }
    }

    private void unregisterFinishReceiver() {
        if (localBroadcastManager != null && finishReceiver != null) {
            localBroadcastManager.unregisterReceiver(finishReceiver);
            // Clearing the field makes a second unregister call do nothing.
            finishReceiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        // An open operation panel closes first. Otherwise the first press shows a toast and opens
        // a 1500 ms window in which a second press finishes.
        if (findOperationFragment() != null && !findOperationFragment().isGone()) {
            findOperationFragment().hideOperation();
        } else {
            if (exitPending) {
                finish();
            } else {
                Toaster.show(R.string.msg_exit_message);
                handler.sendEmptyMessage(ActivityHandler.EXIT);
            }
        }
    }

    /**
     * Static, and holds the activity only weakly, so queued messages do not keep a destroyed
     * activity in memory; messages arriving after it is collected are ignored.
     */
    static class ActivityHandler extends Handler {
        public static final int EXIT = 1;
        private final WeakReference<HomePageActivity1> activityRef;

        public ActivityHandler(HomePageActivity1 activity) {
            activityRef = new WeakReference<HomePageActivity1>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final HomePageActivity1 activity = activityRef.get();
            if (activity != null) {
                if (EXIT == msg.what) {
                    activity.exitPending = true;
                    // Clears the exit flag 1500 ms after the first press, closing the double-press
                    // window.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.exitPending = false;
                        }
                    }, 1500);
                } else if (WHAT_SHOW_OPERATION_ANIMATION == msg.what) {
                    // Sent 800 ms after the icon animation starts in
                    // playPuddingOperationAnimation.
                    activity.toggleOperationFragment();
                }
            }
        }
    }

    private void startPollingTasks() {
        // New instances replace the fields on each resume, so stopPollingTasks always unregisters
        // the latest pair.
        masterPollingTask = new MasterDetailPollingQueryTask();
        statePollingTask = new HomePageStatePollingQueryTask();
        PollingQueryBroadCastReceiver.registerPollingQueryTask(this, masterPollingTask);
        PollingQueryBroadCastReceiver.registerPollingQueryTask(this, statePollingTask);
    }

    private void stopPollingTasks() {
        PollingQueryBroadCastReceiver.unRegisterPollingQueryTask(this, masterPollingTask);
        PollingQueryBroadCastReceiver.unRegisterPollingQueryTask(this, statePollingTask);
    }

    private void refreshNightMode() {
        // Night mode switches the background and shows the night button; the pudding image is the
        // same in both branches.
        if (DateUtil.isInNightMode()) {
            puddingBgImage.setImageResource(R.drawable.bg_home_night);
            nightModeView.setVisibility(View.VISIBLE);
            nightModeView.setImageResource(R.drawable.btn_night_on);
            puddingImage.setImageResource(R.drawable.img_home_pudding);
        } else {
            puddingBgImage.setImageResource(R.drawable.bg_home_pudding);
            nightModeView.setVisibility(View.GONE);
            puddingImage.setImageResource(R.drawable.img_home_pudding);
        }

    }

    private void refreshMomentBadge() {
        if (currentMaster != null) {

            FamilyDynamicsMomentEntity moment = currentMaster.getMoment();
            // A master without a moment passes 0, which hides the dot unless the stored first id
            // is negative.
            int momentId = 0;
            if (moment != null) {
                momentId = moment.getMaxid();
            }
            updateFamilyDynamicsDot(momentId);
        }
    }

    private void updateFamilyDynamicsDot(int id) {
        if (currentMaster != null) {
            // The dot shows only when the id is strictly greater than the stored first id for this
            // master. Example: stored 10, id 12 shows it; id 10 hides it.
            if (id > SharedPreferencesUtil.getFamilyDynamicsFirstId(currentMaster.getId())) {
                newDotView.setVisibility(View.VISIBLE);
            } else {
                newDotView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
