/*
 * Shows the bedtime screen: it loads a bedtime alarm and its first audio item from the server,
 * lets the user play or stop that item on the device, and opens the alarm-setting screen.
 * ChildrenWakeUpModel fetches the alarm and reports back through onMorningCallSuccess or
 * onMorningCallFailed. PlayModel sends play and stop commands and reports device status through
 * the onStatus callbacks, which redraw the play icon. A broadcast receiver, registered in
 * initViews and unregistered in onDestroy, asks for a fresh status whenever a state-change push
 * arrives. The progress dialog shown before a request is hidden by whichever callback ends that
 * request.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.model.ChildrenWakeUpModel;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.MorningCallReq;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.playlist.ui.PlayModel;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DBUtil;
import com.minonix.aklpudding.util.DateUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 哄睡 主界面
 * 
 */
public class NightCallActivity extends BaseActivity implements View.OnClickListener,
        ChildrenWakeUpModel.OnMorningCallWakeUpListener, PlayModel.OnPlayInterface {
    /**
     * Fetches the alarm list; its callbacks arrive on this activity because it is passed in as the
     * listener.
     */
    private ChildrenWakeUpModel wakeUpModel;
    /**播放控制**/
    private PlayModel playModel;
    /**
     * Created on first use and then reused, so repeated show calls never stack several dialogs.
     */
    private ProgressView progressView;

    private ImageView playStatusImage;
    private TextView titleText;
    private TextView timeText;
    private View bottomLayout;
    private View noWakeUpLayout;
    private View hasWakeUpLayout;
    private TextView alarmTimeText;
    private TextView weekText;
    /**
     * Resource id of the item bound from the alarm's first list entry; stays 0 until data arrives,
     * and togglePlay does nothing while it is 0.
     */
    private int playSrcId;

    /**
     * 请求码  设置闹铃
     */
    public static final int INTENT_REQEST_CODE_ALARM = 0x65;
    private ImageView cdImage;

    /**
     * The alarm shown on screen, set from the server reply or from the setting screen's result,
     * and handed to that screen when the user opens it.
     */
    private MorningCallRsp.MorningCall morningCall;
    /**
     * 唤醒播放时的 资源id
     */
    private List<Integer> wakeUpPlayIds;

    /**
     * Entry point for other screens; the extra flag passed to IntentUtils is kept as it is.
     */
    public static void launch(Activity activity){
            Intent intent = new Intent(activity, NightCallActivity.class);
        IntentUtils.getInstance().startActivity(activity, intent, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_night_call);
        initViews();
    }

    /**
     * Wires views and click targets, then starts the alarm request and registers the push
     * receiver; the models must exist before loadMorningCall runs, because the request uses
     * wakeUpModel.
     */
    private void initViews(){

        findViewById(R.id.butn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.title_activity_night_call));
        ImageView mRightImage = (ImageView) findViewById(R.id.im_right);
        mRightImage.setImageResource(R.drawable.english_icon_history);
        mRightImage.setVisibility(View.VISIBLE);
        mRightImage.setOnClickListener(this);
        playStatusImage = (ImageView) findViewById(R.id.im_play_status);
        playStatusImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title);
        timeText = (TextView) findViewById(R.id.tv_time);
        bottomLayout = findViewById(R.id.rl_bottom);
        noWakeUpLayout = findViewById(R.id.rl_no_wake_up);
        noWakeUpLayout.setOnClickListener(this);
        hasWakeUpLayout = findViewById(R.id.rl_has_wake_up);
        hasWakeUpLayout.setOnClickListener(this);

        alarmTimeText = (TextView)findViewById(R.id.tv_alarm_time);
        weekText = (TextView) findViewById(R.id.tv_week);
        cdImage = (ImageView) findViewById(R.id.im_cd);
        // Both models take this activity as their callback target, so every result from them lands
        // in the listener methods below.
        wakeUpModel = new ChildrenWakeUpModel(this);
        playModel = new PlayModel(this);
        wakeUpPlayIds = new ArrayList<Integer>();
        loadMorningCall();
        //将哄睡提示已显示设为false
        SharedPreferencesUtil.setBooleanValue("SP_BEDTIME_NEED_SHOW", false);
        // Tells the home page to reload its center data now that the bedtime hint flag has been
        // cleared.
        Intent intent = new Intent("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        GlobalApplication.mApp.sendBroadcast(intent);

        // Must be paired with the unregister call in onDestroy, or the receiver would outlive the
        // activity.
        registerStateReceiver();
        // The image has no real height until layout is done, so the width is set from a layout
        // listener and not here.
        setupCdImage();
    }

    /**
     * 按图片比例调整CD图片宽度
     */
    private void setupCdImage(){
        // Scales the width to the drawable's aspect ratio at the measured height, e.g. a 400x300
        // bitmap in a 150 px tall view gives 400*150 = 60000, and 60000/300 = 200 px wide.
        cdImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.english_night_budding_cd);
                int tempWidth = bitmap.getWidth() * cdImage.getHeight();
                float scale = tempWidth / (float) bitmap.getHeight();
                int adjustWidth = (int) scale;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, cdImage.getHeight());
                cdImage.setLayoutParams(lp);
                if(bitmap!=null){
                    bitmap.recycle();
                }
                // The listener is removed after the first pass so the resize runs once; API 16 and
                // later use the renamed removal method.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cdImage.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    cdImage.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * The progress dialog is shown only when DBUtil reports the night-call guide as done; the
     * request is sent in both cases.
     */
    private void loadMorningCall(){
        MorningCallReq morningCallReq = new MorningCallReq();
        morningCallReq.setBedTimeType();
        if(DBUtil.isNightCallGuided()){
            showProgress();
        }
        wakeUpModel.getMorningCall(morningCallReq);
    }


    /**
     * 设置播放数据 UI
     * @param morningCallData
     */
    private void bindPlayData(MorningCallRsp.MorningCallData morningCallData){
        // Stores the id so that updatePlayStatusIcon and togglePlay can compare it with the
        // device's current playing and stopped ids.
        playSrcId = morningCallData.getSrcid();
        titleText.setText("《" + morningCallData.getTitle() + "》");
        String time = DateUtil.formatPlayTotalTime(morningCallData.getLength());
        timeText.setText(time);
        playStatusImage.setVisibility(View.VISIBLE);
        updatePlayStatusIcon();

    }

    /**
     * Chooses between the set-alarm and alarm-info layouts by alarm id; a null alarm leaves both
     * layouts as they were.
     */
    private void updateAlarmView(MorningCallRsp.MorningCall morningCall){
        if(morningCall != null){
            int id = morningCall.getAlarmId();
            // An id of 0 or less means no alarm is set, so the empty layout is shown instead.
            if(id > 0){
                hasWakeUpLayout.setVisibility(View.VISIBLE);
                noWakeUpLayout.setVisibility(View.GONE);
                long time = morningCall.getTimer();
                // The timer is read in seconds. Values above one day's 86400 seconds are treated
                // as a one-off date and shown as month/day plus time.
                if(time > 86400){
                    //不循环闹铃 no repeat
                    weekText.setText(DateUtil.parseDate(time * 1000, "M月d日"));
                    alarmTimeText.setText(DateUtil.getSimpleTime(time * 1000));
                }else{
                    // Repeating alarm: the week list becomes the label, and the timer is an offset
                    // in seconds added to the base time from DateUtil, e.g. 27000 adds 27,000,000
                    // ms.
                    weekText.setText(formatWeekDays(morningCall.getWeekArray()));
                    Util.getWeekArrayFromInteger(morningCall.getWeek());
                    long todayTime =   time * 1000 + DateUtil.parse2016DatetimeToTime();
                    alarmTimeText.setText(DateUtil.getSimpleTime(todayTime));
                }
            }else {
                hasWakeUpLayout.setVisibility(View.GONE);
                noWakeUpLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 格式化星期
     * @param weekDays
     * @return
     */
    private String formatWeekDays(List<Integer> weekDays){
        // Joins 1-based weekday numbers into one label; null or empty gives "", and all seven days
        // give the single word for every day.
        if(weekDays == null || weekDays.isEmpty()){
            return "";
        }
        StringBuilder ss = new StringBuilder();
        if(weekDays.size() == 7){
            ss.append("每天");
        }else {
            ss.append("周");
            String[] simpleWeeks = DateUtil.WEEK_SIMPLE;
            int i = 0;
            for(Integer week : weekDays){
                // A day number past the end of WEEK_SIMPLE is skipped, e.g. [1,3] becomes "周" +
                // WEEK_SIMPLE[0] + "，" + WEEK_SIMPLE[2].
                if(week - 1 < simpleWeeks.length){
                    ss.append(simpleWeeks[week - 1]);
                    // The separator goes after each entry except the one at the last list
                    // position.
                    if(i != weekDays.size() - 1){
                        ss.append("，");
                    }
                }
                i ++;
            }

        }
        return ss.toString();
    }


    /**
     * 显示进度条
     */
    private void showProgress() {
        // The dialog is built with an empty message and kept for later calls.
        if (progressView == null) {
            progressView = new ProgressView(NightCallActivity.this, "");
        }
        progressView.show();
    }

    /**
     * 取消进度条
     */
    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
        }
    }

    /**
     * 更新 布丁播放状态
     */
    private void updatePlayStatusIcon(){
        // Shows the stop icon only while the device is playing this screen's item; the stopped
        // case and any other id both show the play icon.
        int playingId = PlayUtil.getPlayingResId();
        int stopId = PlayUtil.getStopedResId();
        if(playingId == playSrcId){
            playStatusImage.setImageResource(R.drawable.night_children_stop);
        }else if(stopId == playSrcId){
            playStatusImage.setImageResource(R.drawable.night_children_play);
        }else {
            playStatusImage.setImageResource(R.drawable.night_children_play);
        }

    }

    /**
     * 发送播放命令
     */
    private void togglePlay(){
        // Nothing happens until bindPlayData has set a positive id.
        if(playSrcId > 0){
            HomePageCenterData centerData = new HomePageCenterData();
            centerData.setId(playSrcId);
            showProgress();
            // A stop is sent only if there is a playing cache and it belongs to this item; in
            // every other case the item is played.
            if(!TextUtils.isEmpty(PlayUtil.getPlayingCache()) && PlayUtil.getPlayingResId() == playSrcId){
                playModel.stopResource(centerData);
            }else {
                // The id is recorded so that the next onStatusPlay shows the wake-up toast once;
                // any earlier id is dropped first.
                playModel.playResource(centerData, 10,false);
                EventAgent.onEvent("161");
                wakeUpPlayIds.clear();
                wakeUpPlayIds.add(playSrcId);
            }
        }

    }

    /**
     * 注册状态push监听
     * 更新 play UI 状态
     */
    private void registerStateReceiver(){
        // Listens for the state-change push that the receiver below turns into a status refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        registerReceiver(pushReceiver, filter);
    }

    private void unregisterStateReceiver(){
        unregisterReceiver(pushReceiver);
    }

    /**
     * Shows the toast once per play request, because clearing the list stops later status updates
     * from showing it again.
     */
    private void showWakeUpPlayToast(){
        if(wakeUpPlayIds.size() > 0){
            Toaster.show(getString(R.string.bedtime_wake_up_play_toast));
            wakeUpPlayIds.clear();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result from the alarm-setting screen that carries a MorningCall parcel updates
        // the view; other results and a null intent are ignored.
        if(data != null){
            switch (requestCode){
                case INTENT_REQEST_CODE_ALARM:
                    Parcelable parcelable = data.getParcelableExtra("KEY_SETRESULT_DATA");
                    if(parcelable instanceof MorningCallRsp.MorningCall){
                         morningCall = (MorningCallRsp.MorningCall) parcelable;
                        updateAlarmView(morningCall);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStateReceiver();
        // Called after unregisterStateReceiver, so the receiver cannot trigger a refresh once this
        // runs.
        wakeUpPlayIds.clear();
    }

    /**
     * Only the first alarm in the reply is used, and only its first list item is bound for
     * playback; an empty or missing list leaves the screen unchanged.
     */
    @Override
    public void onMorningCallSuccess(MorningCallRsp response) {
        hideProgress();
        if(response != null){
            MorningCallRsp.MorningCallAlarm morningCallData = response.getData();
            if(morningCallData != null){
                List<MorningCallRsp.MorningCall> morningCalls = morningCallData.getAlarms();
                if(morningCalls != null && !morningCalls.isEmpty()){
                    morningCall = morningCalls.get(0);
                    List<MorningCallRsp.MorningCallData> datas = morningCall.getList();
                    // An alarm with no items still updates the alarm view, but the play button
                    // stays hidden and playSrcId stays 0.
                    if(datas != null && !datas.isEmpty()){
                        bindPlayData(datas.get(0));
                    }
                    updateAlarmView(morningCall);

                    //更新 布丁播放状态
                    playModel.refreshMasterStatusDelaly();
                }
            }
        }

    }

    /**
     * The error is shown through VolleyErrorHelper with an empty default message, and the screen
     * keeps whatever it showed before.
     */
    @Override
    public void onMorningCallFailed(VolleyError error) {
        hideProgress();
        VolleyErrorHelper.errorTip(error, "");
    }

    @Override
    public void onPlaySuccess() {
        //发送命令成功后主动刷新播放状态，实时监控资源播放状态
        playModel.refreshMasterStatusDelaly();
    }

    /**
     * The progress dialog from togglePlay is closed, and the icon keeps its old state.
     */
    @Override
    public void onPlayFailed(int errCode) {
        hideProgress();
    }

    @Override
    public void onStopSuccess() {
        //发送命令成功后主动刷新播放状态，实时监控资源播放状态
        playModel.refreshMasterStatusDelaly();
    }

    @Override
    public void onStopFailed(int errCode) {
        hideProgress();
    }

    /**
     * The status reply, not the command reply, ends the progress dialog on success, because
     * onPlaySuccess only schedules this refresh.
     */
    @Override
    public void onStatusPlay(PlayInfoData data) {
        hideProgress();
        //更新播放UI状态
        updatePlayStatusIcon();
        showWakeUpPlayToast();
    }

    /**
     * Redraws the icon after a stop but shows no toast, and wakeUpPlayIds keeps any id it holds.
     */
    @Override
    public void onStatusStop(PlayInfoData data) {
        hideProgress();
        updatePlayStatusIcon();
    }

    @Override
    public void onStatusFailed() {
        hideProgress();
    }

    /**
     * Routes taps on the back button, both alarm layouts, the play button and the history icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.butn_left:
                finish();
                break;
            case R.id.rl_no_wake_up:
            case R.id.rl_has_wake_up:
                // The setting screen always gets a MorningCall, so one is created when no alarm
                // has loaded yet; its state is set to 1 before launch.
                if(morningCall == null){
                     morningCall = new MorningCallRsp.MorningCall();
                }
                morningCall.setState(1);
                // The result comes back to onActivityResult with INTENT_REQEST_CODE_ALARM.
                ChildrenSettingWakeUpActivity.launch(this,INTENT_REQEST_CODE_ALARM,2, getString(R.string.title_activity_night_call), morningCall);
                EventAgent.onEvent("160");
                break;
            case R.id.im_play_status:
                togglePlay();
                break;
            case R.id.im_right:
                ChildrenWakeUpHistoryActivity.launch(this, false);
                EventAgent.onEvent("162");
                break;
            default:
                break;
        }
    }

    /**
     * Held in a final field, so the same instance is both registered and unregistered.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final  Context context, final Intent intent) {
            if (intent != null) {
                // Other actions are ignored even if the filter is extended later.
                if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equals(intent.getAction())) {
                    playModel.refreshMasterStatusDelaly();
                }
            }
        }
    };

}
