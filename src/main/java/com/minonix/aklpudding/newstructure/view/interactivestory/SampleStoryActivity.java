/*
 * Shows one sample story: two question and answer pairs, a cover and a story image, its name,
 * interaction types, degree and duration, and a play or stop button. initData starts the load
 * through ISampleStoryBiz and registers a receiver; the biz then calls back setData,
 * showErrorHttp, successPlay or successStop, and each of these closes the progress dialog. A tap
 * on the button asks PlayUtil whether the resource is playing and sends stopRes or playRes to
 * match. Push broadcasts start readMasterState so the button follows the master's state, and
 * detach removes the dialog and the receiver.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.newstructure.http.resultmodel.SampleStoryModel;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DateUtil;

import jc.sky.SKYHelper;
import jc.sky.display.SKYIDisplay;
import jc.sky.view.SKYActivity;
import jc.sky.view.SKYBuilder;

import unnamed.SampleStoryView;

public class SampleStoryActivity extends SKYActivity<ISampleStoryBiz> implements SampleStoryView {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_title_one)
    TextView tvTitleOne;
    @BindView(R.id.tv_content_one)
    TextView tvContentOne;
    @BindView(R.id.tv_title_two)
    TextView tvTitleTwo;
    @BindView(R.id.tv_content_two)
    TextView tvContentTwo;
    @BindView(R.id.iv_content)
    ImageView ivContent;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.iv_play_stop)
    ImageView ivPlayStop;
    @BindView(R.id.iv_story_content)
    ImageView ivStoryContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Not bound to a view: showDialog creates it and detach releases it.
     */
    ProgressView progressView;
    @BindView(R.id.tv_degree)
    TextView tvDegree;
    @BindView(R.id.scroll_content)
    ScrollView scrollContent;
    @BindView(R.id.ll_http_error)
    LinearLayout llHttpError;

    /**
     * Opens this activity through the SKY display helper without any extras.
     */
    public static final void intent() {
        SKYHelper.display(SKYIDisplay.class).intent(SampleStoryActivity.class);
    }

    @Override
    protected SKYBuilder build(SKYBuilder builder) {
        builder.layoutId(R.layout.activity_sample_story);
        return builder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title.setText(getString(R.string.title_sample_story_title));
        biz().loadSampleData();
        // Paired with unregisterStateReceiver in detach, so the receiver lives exactly as long as
        // the view.
        registerStateReceiver();
    }

    @Override
    public void showDialog() {
        // A fresh dialog that the user cannot cancel is made on each call, so every outcome of a
        // request has to reach hideDialog.
        progressView = new ProgressView(this, R.string.loading_tts_response);
        progressView.setCancelable(false);
        progressView.show();
    }

    @Override
    public void hideDialog() {
        // The null check lets callbacks hide the dialog even if showDialog never ran.
        if (progressView != null) {
            progressView.hide();
        }
    }

    @Override
    public void setData(SampleStoryModel.Data data) {
        // The content replaces the error layout, which undoes showErrorHttp after a successful
        // reload.
        scrollContent.setVisibility(View.VISIBLE);
        llHttpError.setVisibility(View.GONE);
        // Each question is shown only when the list holds that entry and it is not null.
        if (data.questions.size() > 0 && data.questions.get(0) != null) {
            tvTitleOne.setText(data.questions.get(0).question);
            tvContentOne.setText(data.questions.get(0).answer);
        }
        if (data.questions.size() > 1 && data.questions.get(1) != null) {
            tvTitleTwo.setText(data.questions.get(1).question);
            tvContentTwo.setText(data.questions.get(1).answer);
        }
        // The cover shows a placeholder while loading; the story image is cached on disk from its
        // source.
        Glide.with(this).load(data.demo.story_img).asBitmap().placeholder(R.mipmap
                .bg_story_placeholder).centerCrop().into(ivContent);
        Glide.with(this).load(data.story).centerCrop().diskCacheStrategy(DiskCacheStrategy
                .SOURCE).into(ivStoryContent);
        tvTitle.setText(data.demo.name);
        // Joins inter_type with the separator and drops the trailing one: ["a","b"] becomes "a、b",
        // and an empty list leaves the text empty.
        StringBuilder sb = new StringBuilder();
        for (String s : data.demo.inter_type) {
            sb.append(s + "、");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.toString().length() - 1);
        }
        tvContent.setText(sb.toString());
        int number = data.demo.inter_degree;
        // inter_degree is shown as a whole-number percentage, e.g. 75 becomes "75%".
        tvDegree.setText(number + "%");
        tvTime.setText(DateUtil.formatPlayTotalTime(data.demo.duration));
        // The icon follows PlayUtil's current state: the stop icon while this demo plays, the play
        // icon otherwise.
        if (PlayUtil.isPlaying(0, data.demo.id)) {
            ivPlayStop.setImageResource(R.mipmap.icon_story_sample_stop);
        } else {
            ivPlayStop.setImageResource(R.mipmap.icon_story_sample_play);
        }
        hideDialog();
    }

    @Override
    public void showErrorHttp() {
        // Hides the content and shows the error layout, and a tap on that layout reloads through
        // onHttpErrorReload.
        hideDialog();
        scrollContent.setVisibility(View.GONE);
        llHttpError.setVisibility(View.VISIBLE);
    }

    @Override
    public void successPlay() {
        // Records statistics event "178" whenever the view is told the story is playing, including
        // right after loading.
        EventAgent.onEvent("178");
        ivPlayStop.setImageResource(R.mipmap.icon_story_sample_stop);
        hideDialog();
    }

    @Override
    public void successStop() {
        ivPlayStop.setImageResource(R.mipmap.icon_story_sample_play);
        hideDialog();
    }

    @Override
    protected void detach() {
        super.detach();
        // The dialog is hidden, cancelled and dropped so that it does not outlive the activity
        // window.
        if (progressView != null) {
            progressView.hide();
            progressView.cancel();
            progressView = null;
        }
        // Relies on initData having registered the receiver, because unregistering one that was
        // never registered throws.
        unregisterStateReceiver();
    }

    @OnClick(R.id.ll_http_error)
    public void onHttpErrorReload() {
        biz().loadSampleData();
    }

    @OnClick(R.id.butn_left)
    public void onBack() {
        onKeyBack();
    }

    @OnClick(R.id.iv_play_stop)
    public void play() {
        // getResId is 0 until the sample data has loaded.
        if (PlayUtil.isPlaying(0, biz().getResId())) {
            biz().stopRes();
        } else {
            biz().playRes();
        }
    }

    /**
     * Kept in a field so that the same instance is both registered and unregistered; only the push
     * action is handled and a null intent is ignored.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String action = intent.getAction();
            if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equals(action)) {
                biz().readMasterState();
            }
        }
    };

    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        registerReceiver(stateReceiver, filter);
    }

    private void unregisterStateReceiver() {
        unregisterReceiver(stateReceiver);
    }
}
