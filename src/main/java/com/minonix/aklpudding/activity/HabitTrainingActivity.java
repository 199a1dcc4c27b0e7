/*
 * Fetches the habit training list for the current master and shows it in a RecyclerView, with an
 * optional banner row on top. Tapping an item's switch opens ChildrenSettingWakeUpActivity with a
 * MorningCall built from that item, with the opposite state preset. The result comes back through
 * onActivityResult and is applied by type: the matching row is updated when the reminder is on and
 * marked closed otherwise.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.HabitTrainingAdapter;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.model.HabitTrainingBean;
import com.minonix.aklpudding.model.HabitTrainingBeanDate;
import com.minonix.aklpudding.model.HabitTrainingBeanResp;
import com.minonix.aklpudding.model.MorningCallRsp;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 习惯养成：列出各项习惯训练（habit_list），点击开关设置对应的提醒
 */
public class HabitTrainingActivity extends BaseActivity implements HabitTrainingAdapter.OnAlarmListener {

    private static final String TAG = "HabitTrainingActivity";
    /**
     * Request code that links onActivityResult to the reminder page started in onAlarmOnclik.
     */
    private static final int INTENT_REQUEST_CODE_ALARM = 100;

    private HabitTrainingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_habit_training);
        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.title_habit_training);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.habit_training_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HabitTrainingAdapter(this);
        adapter.setAlarmListener(this);
        recyclerView.setAdapter(adapter);
        loadHabitTrainList();
    }

    private void loadHabitTrainList() {
        JuanReqData reqData = new JuanReqData();
        reqData.setMainctl(AccountUtil.getCurrentMasterId());
        final ProgressView progressView = new ProgressView(this, "");
        progressView.show();
        ApiHelper.getInstance().getHabitTrainList(reqData, TAG, new Response.Listener<HabitTrainingBeanResp>() {
            @Override
            public void onResponse(HabitTrainingBeanResp response) {
                progressView.hide();
                // A missing body leaves the list as it was; only a network error shows a toast.
                if (response != null && response.getData() != null) {
                    showHabitTrainList(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressView.hide();
                Toaster.show(VolleyErrorHelper.getMessage(HabitTrainingActivity.this, error,
                        getString(R.string.habit_training_failed)));
            }
        });
    }

    /**
     * 第一行为顶部说明，其余为各项习惯
     */
    private void showHabitTrainList(HabitTrainingBean bean) {
        List<HabitTrainingBeanDate> items = new ArrayList<>();
        // The head row is added whenever banners is non-null, so an empty banner list still
        // produces a head row.
        if (bean.getBanners() != null) {
            HabitTrainingBeanDate head = new HabitTrainingBeanDate();
            head.setType(HabitTrainingAdapter.ITEM_HEAD);
            head.setBanners(bean.getBanners());
            items.add(head);
        }
        // Each habit becomes one ITEM_CONTENT row, in server order, after the head row.
        if (bean.getList() != null) {
            for (HabitTrainingBean.HabitTrain train : bean.getList()) {
                HabitTrainingBeanDate content = new HabitTrainingBeanDate();
                content.setType(HabitTrainingAdapter.ITEM_CONTENT);
                content.setTrain(train);
                items.add(content);
            }
        }
        // The whole list is handed to the adapter in one call.
        adapter.addAll(items);
    }

    @Override
    public void onAlarmOnclik(HabitTrainingBean.HabitTrain bean) {
        // The reminder page starts from the item's own type, alarm id, time and week, so an
        // existing reminder opens with its saved values.
        MorningCallRsp.MorningCall morningCall = new MorningCallRsp.MorningCall();
        morningCall.setType(bean.getType());
        morningCall.setAlarmId(bean.getAlarm_id());
        morningCall.setTimer(bean.getTimer());
        morningCall.setWeek(bean.getWeek());
        // 点击开关：已开启的进入设置页关闭，未开启的进入设置页开启
        morningCall.setState(bean.isState() ? 0 : 1);
        // The reminder page sets its switch from the preset state, so an item whose state is true
        // opens unchecked, and saving there sends the delete or state-0 request.
        ChildrenSettingWakeUpActivity.launch(this, INTENT_REQUEST_CODE_ALARM, bean.getType(),
                bean.getTitle(), morningCall);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reminder page closed with back or the title button finishes without a result, so data
        // is null and nothing changes here.
        if (requestCode == INTENT_REQUEST_CODE_ALARM && data != null) {
            Parcelable result = data.getParcelableExtra(ChildrenSettingWakeUpActivity.KEY_SETRESULT_DATA);
            if (result instanceof MorningCallRsp.MorningCall) {
                MorningCallRsp.MorningCall morningCall = (MorningCallRsp.MorningCall) result;
                // Type and state come from the separate extras, with the parcel's own values used
                // when an extra is absent.
                morningCall.setType(data.getIntExtra(ChildrenSettingWakeUpActivity.KEY_TYPE, morningCall.getType()));
                morningCall.setState(data.getIntExtra(ChildrenSettingWakeUpActivity.KEY_STATE, morningCall.getState()));
                // State 1 passes the whole reminder to updateView; any other state only sets the
                // row of that type to ITEM_STATE_CLOSE.
                if (morningCall.getState() == 1) {
                    adapter.updateView(morningCall);
                } else {
                    adapter.setAlarmState(morningCall.getType(), HabitTrainingAdapter.ITEM_STATE_CLOSE);
                }
            }
        }
    }
}
