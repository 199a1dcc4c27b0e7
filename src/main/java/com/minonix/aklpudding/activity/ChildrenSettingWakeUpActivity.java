/*
 * Edits one reminder: its time, its days of the week and an on/off switch, starting from the
 * MorningCall the caller passed or from a new one. Saving sends a delete request when the switch
 * is off and the reminder already has a server id, and a set request otherwise; both go through
 * ChildrenWakeUpModel, whose callbacks arrive in the four listener methods. On success the edited
 * MorningCall is updated and returned with RESULT_OK. On failure a toast is shown and the page
 * stays open for another try.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.model.ChildrenWakeUpModel;
import com.minonix.aklpudding.model.ChildrenDeleteAlarmReq;
import com.minonix.aklpudding.model.ChildrenSettingAlarmReq;
import com.minonix.aklpudding.model.ChildrenSettingAlarmRsp;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置提醒（起床/睡前/习惯）的时间、重复的星期和开关。
 * 打开时保存（alarm/set），关闭已有的提醒时删除（alarm/delclock）；结果以 KEY_SETRESULT_DATA 返回。
 */
public class ChildrenSettingWakeUpActivity extends BaseActivity implements View.OnClickListener,
        ChildrenWakeUpModel.OnChildrenAlarmListener {

    public static final String KEY_SETRESULT_DATA = "KEY_SETRESULT_DATA";
    /**
     * state 和 type 另以这两个 extra 传递（进入和返回时都带）
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_STATE = "KEY_STATE";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_MORNING_CALL = "KEY_MORNING_CALL";

    private static final int[] WEEK_IDS = new int[]{R.id.week_1, R.id.week_2, R.id.week_3,
            R.id.week_4, R.id.week_5, R.id.week_6, R.id.week_7};

    /**
     * Reminder type from the launch extra, defaulting to 1 when the extra is absent.
     */
    private int type;
    private MorningCallRsp.MorningCall morningCall;
    /**
     * Kept from save() so that onSettingSuccess can copy the values actually sent into
     * morningCall.
     */
    private ChildrenSettingAlarmReq settingReq;

    private TimePicker timePicker;
    private CheckBox stateSwitch;
    private ChildrenWakeUpModel model;
    /**
     * Non-null only while a request is in flight; showProgress and hideProgress use it so that at
     * most one dialog is shown.
     */
    private ProgressView progressView;

    /**
     * @param reqCode 请求码，结果在 onActivityResult 中返回
     * @param type    提醒类型：1 起床，2 睡前，其他为习惯类型
     */
    public static void launch(Activity act, int reqCode, int type, String title,
                              MorningCallRsp.MorningCall morningCall) {
        Intent intent = new Intent(act, ChildrenSettingWakeUpActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_MORNING_CALL, morningCall);
        // A null reminder is launched with state 1, so a new reminder opens with the switch on.
        intent.putExtra(KEY_STATE, morningCall == null ? 1 : morningCall.getState());
        act.startActivityForResult(intent, reqCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_children_setting_wakeup);
        Intent intent = getIntent();
        type = intent.getIntExtra(KEY_TYPE, 1);
        morningCall = intent.getParcelableExtra(KEY_MORNING_CALL);
        if (morningCall == null) {
            morningCall = new MorningCallRsp.MorningCall();
        }
        // The KEY_STATE extra overrides whatever state the parcel carried, which lets a caller
        // open the page with the switch flipped.
        morningCall.setState(intent.getIntExtra(KEY_STATE, 1));
        morningCall.setType(type);

        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(intent.getStringExtra(KEY_TITLE));

        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        stateSwitch = (CheckBox) findViewById(R.id.alarm_state);
        findViewById(R.id.btn_save).setOnClickListener(this);

        // 时间以一天中的秒数保存
        long timer = morningCall.getTimer();
        // Seconds of the day become hour and minute, e.g. 27000 gives 7 and 30. A value of 0 or
        // out of range leaves the picker at its current time.
        if (timer > 0 && timer <= 24 * 60 * 60) {
            timePicker.setCurrentHour((int) (timer / 3600));
            timePicker.setCurrentMinute((int) (timer % 3600 / 60));
        }
        List<Integer> weeks = morningCall.getWeekArray();
        // Check box i stands for day i+1, so the first box is day 1 and the seventh is day 7.
        for (int i = 0; i < WEEK_IDS.length; i++) {
            ((CheckBox) findViewById(WEEK_IDS[i])).setChecked(weeks != null && weeks.contains(i + 1));
        }
        stateSwitch.setChecked(morningCall.getState() == 1);

        model = new ChildrenWakeUpModel(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.butn_left:
            finish();
            break;
        case R.id.btn_save:
            save();
            break;
        default:
            break;
        }
    }

    private void save() {
        List<Integer> weeks = new ArrayList<>();
        for (int i = 0; i < WEEK_IDS.length; i++) {
            if (((CheckBox) findViewById(WEEK_IDS[i])).isChecked()) {
                weeks.add(i + 1);
            }
        }
        boolean on = stateSwitch.isChecked();
        // An enabled reminder needs at least one day, and this check runs before any dialog or
        // request.
        if (on && weeks.isEmpty()) {
            Toaster.show(R.string.alarm_week_empty);
            return;
        }
        showProgress();
        // Turning off a reminder that has no server id yet (alarmId 0) does not delete it; it
        // falls through and is saved with state 0.
        if (!on && morningCall.getAlarmId() > 0) {
            ChildrenDeleteAlarmReq req = new ChildrenDeleteAlarmReq();
            req.setMainctl(AccountUtil.getCurrentMasterId());
            req.setAlarmId(morningCall.getAlarmId());
            model.deleteChildrenAlarm(req);
            return;
        }
        settingReq = new ChildrenSettingAlarmReq();
        settingReq.setMainctl(AccountUtil.getCurrentMasterId());
        settingReq.setId(morningCall.getAlarmId());
        settingReq.setType(type);
        settingReq.setState(on ? 1 : 0);
        // The picked time is stored as seconds since midnight, e.g. 7:30 gives 7*3600 + 30*60 =
        // 27000.
        settingReq.setTimer(timePicker.getCurrentHour() * 3600L + timePicker.getCurrentMinute() * 60L);
        settingReq.setWeek(weeks);
        model.settingChildrenAlarm(settingReq);
    }

    private void showProgress() {
        if (progressView == null) {
            progressView = new ProgressView(this, R.string.alarm_setting);
            progressView.show();
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
            progressView = null;
        }
    }

    /**
     * Type and state are also sent as separate extras, and callers read them to override the
     * parcel's values.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra(KEY_SETRESULT_DATA, morningCall);
        data.putExtra(KEY_TYPE, type);
        data.putExtra(KEY_STATE, morningCall.getState());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onSettingSuccess(ChildrenSettingAlarmRsp response) {
        hideProgress();
        // The request's values are copied first, and then a positive alarm id from the response
        // replaces the one sent, so a new reminder gets its server id.
        morningCall.copySettingAlarmReq(settingReq);
        if (response != null && response.getData() != null && response.getData().getAlarm_id() > 0) {
            morningCall.setAlarmId(response.getData().getAlarm_id());
        }
        // week 为按位保存的星期（第 0 位为星期 1），与 Util.getWeekArrayFromInteger 相反
        int weekBits = 0;
        if (settingReq.getWeek() != null) {
            for (Integer day : settingReq.getWeek()) {
                // Day d sets bit d-1, e.g. days 1, 3 and 7 give 1 + 4 + 64 = 69.
                weekBits |= 1 << (day - 1);
            }
        }
        morningCall.setWeek(weekBits);
        Toaster.show(R.string.alarm_set_succeed);
        returnResult();
    }

    @Override
    public void onSettingFailed(VolleyError error) {
        hideProgress();
        Toaster.show(VolleyErrorHelper.getMessage(this, error, getString(R.string.alarm_set_failed)));
    }

    @Override
    public void onDeleteSuccess() {
        hideProgress();
        // After deletion the reminder is reported as off and without a server id.
        morningCall.setState(0);
        morningCall.setAlarmId(0);
        Toaster.show(R.string.alarm_set_succeed);
        returnResult();
    }

    @Override
    public void onDeleteFailed(VolleyError error) {
        hideProgress();
        Toaster.show(VolleyErrorHelper.getMessage(this, error, getString(R.string.alarm_set_failed)));
    }
}
