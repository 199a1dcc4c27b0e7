/*
 * Shows a pull-to-refresh, load-more list of interactive stories. intent() clears a preference
 * flag and sends a home refresh broadcast, then opens the screen with an id and title. initData
 * hands the extras to the biz and posts the first load to the swipe container. The biz reports
 * back through the InteractiveStoryListView callbacks: setItems, addItems, httpError and the
 * loading toggles. A receiver registered for the screen's lifetime asks the biz to reread master
 * state on each incoming state broadcast.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.newstructure.http.resultmodel.InteractiveStoryModel;
import com.minonix.aklpudding.newstructure.view.interactivestory.adapter.InteractiveStoryAdapter;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.SharedPreferencesUtil;

import java.util.List;

import jc.sky.SKYHelper;
import jc.sky.display.SKYIDisplay;
import jc.sky.view.SKYActivity;
import jc.sky.view.SKYBuilder;
import jc.sky.view.common.SKYFooterListener;
import jc.sky.view.common.SKYRefreshListener;

import unnamed.InteractiveStoryListView;

public class InteractiveStoryListActivity extends SKYActivity<IInteractiveStoryListBiz> implements SKYFooterListener,
        SKYRefreshListener, InteractiveStoryListView {


    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout swipeContainer;
    @BindView(R.id.ll_http_error)
    LinearLayout llHttpError;

    /**
     * 进入
     */
    public static void intent(int id, String title) {
        // Both side effects happen on every entry, before the activity is created.
        SharedPreferencesUtil.setBooleanValue("SP_INTERACTIVE_STORY_SHOW", false);
        Intent intent = new Intent("BROADCAST_REFRESH_HOMEPAGE_CENTER_DATA");
        GlobalApplication.mApp.sendBroadcast(intent);

        // key_id and key_title make up the extras that initData hands to the biz through
        // initBundle.
        Bundle bundle = new Bundle();
        bundle.putInt("key_id", id);
        bundle.putString("key_title", title);
        SKYHelper.display(SKYIDisplay.class).intent(InteractiveStoryListActivity.class, bundle);

    }

    @Override
    protected SKYBuilder build(SKYBuilder skyBuilder) {
        // The builder wires the RecyclerView, its adapter, the load-more footer and swipe refresh;
        // every id given here must exist in activity_interactive_story.
        skyBuilder.layoutId(R.layout.activity_interactive_story);
        skyBuilder.recyclerviewId(R.id.rv_list);
        skyBuilder.recyclerviewAdapter(new InteractiveStoryAdapter(this));
        skyBuilder.recyclerviewLinearLayoutManager(OrientationHelper.VERTICAL, null, null);
        // This activity is the footer listener, so reaching the bottom calls onScrolledToBottom.
        skyBuilder.recyclerviewLoadingMore(this);
        skyBuilder.recyclerviewColorResIds(R.color.refresh_color, R.color.refresh_color);
        // This activity is also the refresh listener, so a pull calls onRefresh, which reloads
        // from the start.
        skyBuilder.recyclerviewSwipRefreshId(R.id.swipe_container, this);
        return skyBuilder;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        title.setText(getString(R.string.title_interactive_story_title));
        // Registered here and unregistered in onDestroy; the pair must stay matched, since Android
        // throws when unregistering a receiver that is not registered.
        registerStateReceiver();
        // The framework passes the launch intent extras here.
        biz().initBundle(savedInstanceState);
        // Posting defers the first load until the swipe container's queued work runs, after the
        // rest of initData has finished.
        swipeContainer.post(new Runnable() {
            @Override
            public void run() {
                biz().loadStory();
            }
        });
    }

    /**
     * 点击示意栏
     */
    @OnClick(R.id.ll_top_item)
    public void onTopItem() {
        EventAgent.onEvent("172");
        SampleStoryActivity.intent();
    }


    @OnClick(R.id.butn_left)
    public void onBack() {
        onKeyBack();
    }

    @Override
    public void setItems(List<InteractiveStoryModel.ListEntity> resultBean) {
        llHttpError.setVisibility(View.GONE);
        recyclerAdapter().setItems(resultBean);

    }

    @Override
    public void httpError() {
        llHttpError.setVisibility(View.VISIBLE);
    }

    @Override
    public void addItems(List<InteractiveStoryModel.ListEntity> list) {

        // An empty page only notifies a change at getItemCount(). A non-empty page is inserted at
        // getItemCount() - 1; with 10 items that is index 9.
        if (list.size() < 1) {
            recyclerAdapter().notifyItemChanged(recyclerAdapter().getItemCount());
        } else {
            recyclerAdapter().addList(recyclerAdapter().getItemCount() - 1, list);
        }

    }

    @Override
    public void updateLastItem() {
        recyclerAdapter().notifyItemChanged(recyclerAdapter().getItemCount());
    }

    @Override
    public void openLoadng() {

        listRefreshing(true);
    }

    @Override
    public void closeLoadng() {
        listRefreshing(false);
    }

    @Override
    public void updateData() {
        if (recyclerAdapter() != null) {
            recyclerAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onScrolledToBottom() {
        // While a pull refresh is running, returns true without starting a load-more, so the two
        // loads do not overlap.
        if (swipeContainer.isRefreshing()) {
            return true;
        }
        biz().loadMoreStory();
        return false;
    }

    @Override
    public void onRefresh() {
        biz().loadStory();
    }

    @OnClick(R.id.ll_http_error)
    public void onHttpErrorReload() {
        // Hides the error panel before retrying; setItems hides it again on success, and httpError
        // shows it on failure.
        llHttpError.setVisibility(View.GONE);
        biz().loadStory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterStateReceiver();
    }

    private void registerStateReceiver() {

        IntentFilter filter = new IntentFilter("BROADCAST_STATE_CHANGE_PUSH_INCOMING");
        filter.addAction(".action.receiver.updateMasterDetail");

        this.registerReceiver(stateReceiver, filter);
    }

    private void unRegisterStateReceiver() {
        this.unregisterReceiver(stateReceiver);
    }

    /**
     * A final field created with the activity, so the same instance is registered and later
     * unregistered.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action, matched case-insensitively, triggers a master-state reread on the
            // HTTP pool.
            if ("BROADCAST_STATE_CHANGE_PUSH_INCOMING".equalsIgnoreCase(action)) {
                biz().readMasterState();
            }
        }
    };

}
