/*
 * Shows the morning wake-up items in a paged ViewPager with a dot indicator, lets the user preview
 * each item's audio, and summarises the child's wake-up alarm. Three local placeholder steps are
 * shown first, then replaced by the first alarm's item list once the asynchronous request answers
 * through onMorningCallSuccess. Preview taps go through playModel; its play, stop and status
 * callbacks hide the single progress dialog, repaint the play icons and, after a play, toast a tip
 * for the tapped position kept in pendingPositions. Tapping the alarm area opens the settings
 * screen for a result, and onActivityResult repaints the summary. A broadcast receiver registered
 * in initViews and unregistered in onDestroy triggers fresh playback status checks.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.MorningCallPageAdapter;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.model.ChildrenWakeUpModel;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.MorningCallReq;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.playlist.ui.PlayModel;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 早安设置
 * 这里要展示原始状态和已经设置的状态
 */
public class MorningCallActivity extends BaseActivity implements View.OnClickListener,
        ChildrenWakeUpModel.OnMorningCallWakeUpListener,PlayModel.OnPlayInterface {
    private ViewPager viewPager;

    /**
     * Holds whichever list is currently paged, either the placeholder steps or the server items.
     */
    private MorningCallPageAdapter adapter;
    // 分页逻辑
    private LinearLayout dotLayout;
    /**
     * Built with this activity as its listener, so results come back through onMorningCallSuccess
     * and onMorningCallFailed.
     */
    private ChildrenWakeUpModel wakeUpModel;

    /**
     * The first alarm from the server, a blank one made on click, or the one returned by the
     * settings screen; it is handed to the settings screen when that screen opens.
     */
    private MorningCallRsp.MorningCall morningCall;

    /**
     * Request code for the settings screen, matched again in onActivityResult.
     */
    public static final int INTENT_REQEST_CODE_ALARM = 100;

    public static final String KEY_SOURCE_ID = "KEY_SOURCE_ID";

    /**
     * noWakeUpView and hasWakeUpView are mutually exclusive; updateAlarmView shows one and hides
     * the other.
     */
    private View bottomLayout;
    private View noWakeUpView;
    private View hasWakeUpView;

    private TextView alarmTimeText;
    private TextView weekText;
    /**启动时要定位的资源ID*/
    private int sourceId;

    private PlayModel playModel;
    private ProgressView progressView;
    /**
     * Holds at most one position, the page whose preview was last requested; showPlayTip reads it,
     * and failures, a shown tip and onDestroy clear it.
     */
    private List<Integer> pendingPositions;


    /**
     * Passes 0, which selectSourceItem treats as no target, so the first dot is selected.
     */
    public static void launch(Activity activity) {
        launch(activity, 0);
    }

    public static void launch(Activity activity, int sourceId) {
        Intent intent = new Intent(activity, MorningCallActivity.class);
        intent.putExtra(KEY_SOURCE_ID, sourceId);
        IntentUtils.getInstance().startActivity(activity, intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morning_call);

        // Read before the request starts so sourceId is set by the time the response reaches
        // selectSourceItem.
        readSourceId();
        initViews();

        // Clears the preference flag and broadcasts the refresh action to any receiver of it.
        SharedPreferencesUtil.setBooleanValue("SP_MORNIGCALL_NEED_SHOW", false);
        Intent intent = new Intent("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        GlobalApplication.mApp.sendBroadcast(intent);
    }

    private void readSourceId() {
        Intent intent = getIntent();
        if (intent != null) {
             // A missing extra yields -1, which like 0 falls into the else branch of
             // selectSourceItem.
             sourceId = intent.getIntExtra(KEY_SOURCE_ID, -1);
        }
    }

    private void initViews() {

        findViewById(R.id.butn_left).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.title_activity_morning_call));

        ImageView im_right = (ImageView) findViewById(R.id.im_right);
        im_right.setImageResource(R.drawable.english_icon_history);
        im_right.setVisibility(View.VISIBLE);
        im_right.setOnClickListener(this);



		bottomLayout = findViewById(R.id.rl_bottom);
		noWakeUpView = findViewById(R.id.rl_no_wake_up);
		noWakeUpView.setOnClickListener(this);
		hasWakeUpView = findViewById(R.id.rl_has_wake_up);
		hasWakeUpView.setOnClickListener(this);

		alarmTimeText = (TextView) findViewById(R.id.tv_alarm_time);
		weekText = (TextView) findViewById(R.id.tv_week);

        dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
        wakeUpModel = new ChildrenWakeUpModel(this);
        playModel = new PlayModel(this);
        pendingPositions = new ArrayList<>();

        // Must run before initIndicator, because createDots counts the adapter's items; the three
        // placeholders give three dots.
        initViewPager();
        // 绑定分页器
        initIndicator();

        // Asynchronous; nothing in the pages changes until onMorningCallSuccess runs.
        requestMorningCall();

        registerPushReceiver();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);

        adapter = new MorningCallPageAdapter(this);
        // Placeholder steps are shown without a play icon.
        showItems(buildDefaultItems(), false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the highlighted dot on the page the user swiped to.
                selectDot(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        adapter.setOnCallBack(new MorningCallPageAdapter.OnMorningCallActiviCallback() {
            @Override
            public void onTry(int position) {
                MorningCallRsp.MorningCallData morningCallData = adapter.getItem(position);
                HomePageCenterData data = new HomePageCenterData();
                data.setId(morningCallData.getSrcid());
                // Shown for both play and stop; only the status or failure callbacks hide it.
                showProgress();
                // If the cached playing resource is this item's srcid, the tap acts as stop;
                // otherwise it starts this item with the arguments 9 and false.
                if(!TextUtils.isEmpty(PlayUtil.getPlayingCache())&&PlayUtil.getPlayingResId() == morningCallData.getSrcid()){
                    playModel.stopResource(data);
                }else {
                    playModel.playResource(data, 9, false);
                    // Cleared before adding so only the latest tapped position can produce a tip.
                    pendingPositions.clear();
                    pendingPositions.add(position);
                }
            }
        });
    }

    private void showItems(List<MorningCallRsp.MorningCallData> items, boolean showPlayIcon) {
        adapter.clear();
        adapter.addAll(items);
        adapter.setShowPlayIcon(showPlayIcon);

        // Removing the current pages before setAdapter makes the pager build its pages from the
        // new list.
        viewPager.removeAllViews();
        viewPager.setAdapter(adapter);
    }

    /**
     * Finds the first item whose srcid equals sourceId and moves pager and dot to it; for srcids
     * [5, 12, 20] and sourceId 12 it selects page 1. If nothing matches, the dot set by createDots
     * stays selected.
     */
    private void selectSourceItem() {
        if (sourceId > 0) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                int id = adapter.getItem(i).getSrcid();
                if (id == sourceId) {
                    viewPager.setCurrentItem(i);
                    selectDot(i);
                    break;
                }
            }
        } else {
            // Reached for sourceId 0 from launch(Activity) or -1 when the extra is missing.
            selectDot(0);
        }
    }

    private void initIndicator() {
        // 根据adapter的内容设置dot圆点的个数
        createDots();
    }

    private void requestMorningCall() {
        MorningCallReq morningCallReq = new MorningCallReq();
        morningCallReq.setMorningtType();
        wakeUpModel.getMorningCall(morningCallReq);
    }

    @SuppressWarnings("deprecation")
    private List<MorningCallRsp.MorningCallData> buildDefaultItems() {
        // Each description becomes one item sharing the same step title; no srcid is set on these
        // items.
        String[] descriptions = new String[]{getString(R.string.step1_wake_up_des), getString(R.string.step2_wake_up_des), getString(R.string.step3_wake_up_des)};

        List<MorningCallRsp.MorningCallData> items = new ArrayList<MorningCallRsp.MorningCallData>();
        for (int i = 0; i < descriptions.length; i++) {
            MorningCallRsp.MorningCallData item = new MorningCallRsp.MorningCallData();
            item.setTitle(getString(R.string.step_wake_up));
            item.setDescription(descriptions[i]);
            items.add(item);
        }

        return items;
    }


    /**
     * @Description: 根据adapter图片个数，来创建dot个数
     */
    @SuppressWarnings("ResourceType")
    private void createDots() {
        dotLayout.removeAllViews();

        if (dotLayout.getChildCount() == 0) {
            // One dot per adapter item, with the first one marked selected.
            int itemCount = adapter.getCount();

            for (int i = 0; i < itemCount; i++) {

                ImageView imageView = new ImageView(this);

                if (i == 0) {
                    imageView.setImageResource(R.drawable.dot_home_selected);
                } else {
                    imageView.setImageResource(R.drawable.dot_home_unselected);
                }
                dotLayout.addView(imageView);
            }
        }

    }

    /**
     * @Description: 选定当前位置对应的dot圆点
     */
    private void selectDot(int index) {
        // An index outside the dot count leaves every dot unselected.
        int childCount = dotLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) dotLayout.getChildAt(i);
            if (index == i) {
                imageView.setImageResource(R.drawable.dot_home_selected);
            } else {
                imageView.setImageResource(R.drawable.dot_home_unselected);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.butn_left: {
                finish();
            }
            break;
            case R.id.rl_no_wake_up:
            case R.id.rl_has_wake_up: {
                // Creates a blank alarm when no server alarm has loaded, so the settings screen
                // always receives an object.
                if (morningCall == null) {
                    morningCall = new MorningCallRsp.MorningCall();
                }
                morningCall.setState(1);
                ChildrenSettingWakeUpActivity.launch(MorningCallActivity.this, INTENT_REQEST_CODE_ALARM, 1, getString(R.string.title_activity_morning_call), morningCall);

                EventAgent.onEvent("153");
            }
            break;
            case R.id.im_right: {
                ChildrenWakeUpHistoryActivity.launch(MorningCallActivity.this,true);
                EventAgent.onEvent("157");
            }
            break;
            default: {
            }
            break;
        }
    }

    @Override
    public void onMorningCallSuccess(MorningCallRsp rsp) {
        // Null data or an empty alarm or item list leaves the placeholder pages shown; only the
        // first alarm is used.
        if (rsp != null && rsp.getData()!=null) {

            MorningCallRsp.MorningCallAlarm morningCallAlarm = rsp.getData();
            List<MorningCallRsp.MorningCall> alarms = morningCallAlarm.getAlarms();

            if (alarms != null && !alarms.isEmpty()) {
                MorningCallRsp.MorningCall morningCall = alarms.get(0);
                this.morningCall = morningCall;

                List<MorningCallRsp.MorningCallData> datas = morningCall.getList();
                if (datas != null && !datas.isEmpty()) {
                    // Order matters: the adapter must hold the new list before createDots counts
                    // it, and selectSourceItem needs both pages and dots; the status refresh then
                    // lets the play icons match current playback.
                    showItems(datas, true);
                    createDots();
                    selectSourceItem();

                    updateAlarmView(morningCall);
                    playModel.refreshMasterStatusDelaly();
                }
            }
        }
    }

    private void updateAlarmView(MorningCallRsp.MorningCall morningCall) {
        if (morningCall != null) {
            // A positive alarm id means an alarm exists and its summary is shown; otherwise the
            // prompt to set one appears.
            if (morningCall.getAlarmId() > 0) {
                hasWakeUpView.setVisibility(View.VISIBLE);
				noWakeUpView.setVisibility(View.GONE);

                long timer = morningCall.getTimer();
                // 超过一天的秒数时表示具体日期，否则为按周重复的时间
                if (timer > 86400L) {
                    weekText.setText(DateUtil.parseDate(timer * 1000, "M月d日"));
                    alarmTimeText.setText(DateUtil.getSimpleTime(timer * 1000));
				} else {
                    weekText.setText(formatWeekDays(morningCall.getWeekArray()));

                    Util.getWeekArrayFromInteger(morningCall.getWeek());
                    // The seconds are turned into milliseconds and added to the base value from
                    // DateUtil.parse2016DatetimeToTime before formatting.
                    long dates = timer * 1000 + DateUtil.parse2016DatetimeToTime();
                    alarmTimeText.setText(DateUtil.getSimpleTime(dates));
                }
            } else {
                hasWakeUpView.setVisibility(View.GONE);
				noWakeUpView.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private String formatWeekDays(List<Integer> weeks) {
        String week = "";
        if (weeks != null && (!weeks.isEmpty())) {
            StringBuilder sb = new StringBuilder();
            if (weeks.size() == 7) {
                sb.append("每天");
            } else {
                sb.append("周");
                String[] weekStrs = DateUtil.WEEK_SIMPLE;
                int i = 0;
                for (Integer w : weeks) {
                    if (w - 1 < weekStrs.length) {
                        sb.append(weekStrs[w - 1]);
                        if (i != weeks.size() - 1) {
                            sb.append("，");
                        }
                    }
                    i++;
                }
            }
            week = sb.toString();
        }
        return week;
    }


    @Override
    public void onMorningCallFailed(VolleyError error) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored, whatever the result code.
        if (data != null) {
            switch (requestCode) {
                case INTENT_REQEST_CODE_ALARM: {
                    Parcelable result = data.getParcelableExtra("KEY_SETRESULT_DATA");
                    // Only the alarm summary is repainted; the paged items are not reloaded.
                    if (result instanceof MorningCallRsp.MorningCall) {
                        morningCall = (MorningCallRsp.MorningCall) result;
                        updateAlarmView(morningCall);
                    }
                }
                break;
                default: {
                }
                break;
            }
        }
    }

    private void showProgress() {
        // At most one dialog exists; a second call while one is showing does nothing.
        if (progressView == null) {
            progressView = new ProgressView(this, "");
            progressView.show();
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
            // Cleared so the next showProgress builds a new dialog.
            progressView = null;
        }
    }

    @Override
    public void onPlaySuccess() {
        // Success only starts a delayed status check; the resulting onStatusPlay, onStatusStop or
        // onStatusFailed hides the progress dialog.
        playModel.refreshMasterStatusDelaly();
    }

    @Override
    public void onPlayFailed(int errorCode) {
        hideProgress();
        // Dropping the pending position means no tip is toasted for the failed attempt.
        pendingPositions.clear();
    }

    @Override
    public void onStopSuccess() {
        playModel.refreshMasterStatusDelaly();
    }

    @Override
    public void onStopFailed(int errorCode) {
        hideProgress();
    }

    @Override
    public void onStatusPlay(PlayInfoData playInfoData) {
        hideProgress();
        refreshPlayIcons();
        // Only the play status toasts a tip, using the position stored by onTry.
        showPlayTip();
    }

    @Override
    public void onStatusStop(PlayInfoData playInfoData) {
        hideProgress();
        refreshPlayIcons();
    }

    @Override
    public void onStatusFailed() {
        hideProgress();

        pendingPositions.clear();
    }

    /**
     * Visits only the pages the pager currently holds as children, reading the holder from the
     * default tag and the item from tag_second; the page whose srcid is playing gets the stop icon
     * and the others get the play icon.
     */
    private void refreshPlayIcons() {
        int playResId = PlayUtil.getPlayingResId();
        int stopedResId = PlayUtil.getStopedResId();

        int count = viewPager.getChildCount();
        for(int i =0; i< count; i++){
            View view = viewPager.getChildAt(i);
            MorningCallPageAdapter.ViewHolder viewHolder = (MorningCallPageAdapter.ViewHolder)view.getTag();
            MorningCallRsp.MorningCallData morningCallData = (MorningCallRsp.MorningCallData)view.getTag(R.id.tag_second);
            if(playResId == morningCallData.getSrcid()){
                viewHolder.imTry.setImageResource(R.drawable.morning_children_stop);
            }else{
                if(stopedResId == morningCallData.getSrcid()){
                    viewHolder.imTry.setImageResource(R.drawable.morning_children_play);
                }else{
                    viewHolder.imTry.setImageResource(R.drawable.morning_children_play);
                }
            }
        }
    }

    private void registerPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        registerReceiver(pushReceiver, filter);
    }

    private void unregisterPushReceiver() {
        unregisterReceiver(pushReceiver);
    }

    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return ;
            }
            String action = intent.getAction();
            if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equals(action)) {
                // Any incoming push of this action triggers a delayed status check, which repaints
                // the icons through the status callbacks.
                playModel.refreshMasterStatusDelaly();
            }
        }
    };

    private void showPlayTip(){
        if(pendingPositions.size()>0){
            String[] tips = adapter.getPlaTip();
            int position = pendingPositions.get(0);
            // With three tips and a pending position of 1, tips[1] is toasted and the list
            // cleared; a position past the end leaves the list as is.
            if(position < tips.length){
                Toaster.show(tips[position]);
                pendingPositions.clear();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initViews, so the receiver is released once the activity is
        // destroyed.
        unregisterPushReceiver();
        pendingPositions.clear();
    }
}
