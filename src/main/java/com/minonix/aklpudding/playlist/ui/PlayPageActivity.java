/*
 * Shows the item to play from the EXTRA_PLAY_DATA intent extra and lets the user play, stop or
 * skip to the next item on the master, or add or remove the item from the favorites. The play
 * button reads the PlayUtil cache to choose between stop and play, and play() picks the request
 * act from KEY_FORM_TYPE. PlayModel status callbacks update the button and the rotating cover, and
 * they can swap the shown item for whatever the cache says is now playing. Collection changes go
 * through CollectionPlayMusicModel; one request runs at a time, and each success sends the updated
 * item in an ACTION_COLLECTION broadcast.
 */
package com.minonix.aklpudding.playlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicModel;
import com.minonix.aklpudding.collection.ui.CollectionSimpleListener;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayResourceReq;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.CollectionPlayAddRsp;
import com.minonix.aklpudding.model.data.CollectionResourceReq;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Toaster;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在播放页面：显示一个资源，在布丁上播放/停止/下一首，收藏/取消收藏。
 * KEY_FORM_TYPE：0 默认，1 起床，2 睡前，3 起床睡前历史，4 互动故事，5 播放历史。
 * 收藏变化时发送广播 action.collection.PlayPageActivity（KEY_COLECTION_DATA）。
 */
public class PlayPageActivity extends BaseActivity implements View.OnClickListener, PlayModel.OnPlayInterface {

    private static final String TAG = "PlayPageActivity";
    public static final String ACTION_COLLECTION = "action.collection.PlayPageActivity";

    public static final int FORM_TYPE_DEFAULT = 0;
    public static final int FORM_TYPE_MORNING = 1;
    public static final int FORM_TYPE_NIGHT = 2;
    public static final int FORM_TYPE_CHILDREN_HISTORY = 3;
    public static final int FORM_TYPE_INTER_STORY = 4;
    /**
     * This type has no case of its own in play(), so it uses the default act.
     */
    public static final int FORM_TYPE_PUDDING_HISTORY = 5;

    /**
     * Replaced in onStatusPlay when the master plays a different resource.
     */
    private HomePageCenterData playData;
    private int formType;

    private ImageView coverView;
    private ImageView playButton;
    private ImageView collectionButton;
    private TextView nameView;
    private Animation rotateAnimation;

    private PlayModel playModel;
    private CollectionPlayMusicModel collectionModel;
    /**
     * True from a collection tap until its callback arrives; blocks a second request meanwhile.
     */
    private boolean collectionPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_page);
        Intent intent = getIntent();
        playData = intent.getParcelableExtra("EXTRA_PLAY_DATA");
        // A missing extra becomes an empty item so later getters work.
        if (playData == null) {
            playData = new HomePageCenterData();
        }
        formType = intent.getIntExtra("KEY_FORM_TYPE", FORM_TYPE_DEFAULT);
        String categoryName = intent.getStringExtra("EXTRA_PLAY_CATEGORY_NAME");

        ImageView backIV = (ImageView) findViewById(R.id.butn_left);
        backIV.setImageResource(R.drawable.sel_butn_back);
        backIV.setVisibility(View.VISIBLE);
        backIV.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        // Falls back to the default title when the category name is missing or empty.
        titleView.setText(TextUtils.isEmpty(categoryName) ? getString(R.string.title_play_page) : categoryName);

        coverView = (ImageView) findViewById(R.id.play_page_cover);
        nameView = (TextView) findViewById(R.id.play_page_name);
        playButton = (ImageView) findViewById(R.id.play_page_play);
        collectionButton = (ImageView) findViewById(R.id.play_page_collection);
        playButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        findViewById(R.id.play_page_next).setOnClickListener(this);
        // Loaded once here; updatePlayState starts and clears it on the cover.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_roating_palypage);

        playModel = new PlayModel(this);
        // collectionListener is a field initializer, so it is already set when onCreate runs.
        collectionModel = new CollectionPlayMusicModel(collectionListener);
        // The first state comes from the PlayUtil cache, before any status query has run.
        showData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the page picks up playback changes made
        // while it was hidden.
        playModel.refreshMasterStatusDelaly();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so late play or status results do not touch the finished activity's
        // views.
        playModel.clear();
    }

    private void showData() {
        nameView.setText(playData.getTitle());
        collectionButton.setSelected(playData.isFavorite());
        // PlayUtil.isPlaying compares "pid_id" with the cached playing id.
        updatePlayState(PlayUtil.isPlaying(playData.getPid(), playData.getId()));
    }

    private void updatePlayState(boolean playing) {
        playButton.setSelected(playing);
        if (playing) {
            // Each call while playing restarts the rotation.
            coverView.startAnimation(rotateAnimation);
        } else {
            coverView.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.butn_left:
            finish();
            break;
        case R.id.play_page_play:
            // The toggle follows the PlayUtil cache, not the button's selected state.
            if (PlayUtil.isPlaying(playData.getPid(), playData.getId())) {
                playModel.stopResource(playData);
            } else {
                play();
            }
            break;
        case R.id.play_page_next:
            // Asks for the next item relative to this one and queries the status afterwards;
            // onStatusPlay then shows the new item.
            playModel.playNextRource(playData, true);
            break;
        case R.id.play_page_collection:
            toggleCollection();
            break;
        default:
            break;
        }
    }

    /**
     * 起床、睡前、历史、互动故事各用自己的 act 播放，其余播放当前资源
     */
    private void play() {
        // These four acts pass refreshStatus false and onPlaySuccess is empty here, so the button
        // only changes on a later status query, such as the one in onResume.
        switch (formType) {
        case FORM_TYPE_MORNING:
            playModel.playResource(playData, PlayResourceReq.ACT_CHILDREN_MORINING, false);
            break;
        case FORM_TYPE_NIGHT:
            playModel.playResource(playData, PlayResourceReq.ACT_CHILDREN_NIGHT, false);
            break;
        case FORM_TYPE_CHILDREN_HISTORY:
            playModel.playResource(playData, PlayResourceReq.ACT_CHILDREN_HISSTORY, false);
            break;
        case FORM_TYPE_INTER_STORY:
            playModel.playResource(playData, PlayResourceReq.ACT_INTERSTORY, false);
            break;
        default:
            // Types 0 and 5 both play the current resource with an automatic status query.
            playModel.playResource(playData);
            break;
        }
    }

    private void toggleCollection() {
        // Taps are ignored while a request is outstanding; every listener callback resets the
        // flag.
        if (collectionPending) {
            return;
        }
        collectionPending = true;
        // A favorite is removed by its favoriteId and added by its pid and id.
        if (playData.isFavorite()) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(playData.getFavoriteId());
            collectionModel.deleteCollection(ids);
        } else {
            ArrayList<CollectionResourceReq> reqs = new ArrayList<>();
            reqs.add(new CollectionResourceReq(playData.getPid(), playData.getId()));
            collectionModel.addCollection(reqs);
        }
    }

    private void sendCollectionBroadCast() {
        Intent intent = new Intent(ACTION_COLLECTION);
        // Receivers get the item with its updated favoriteId.
        intent.putExtra("KEY_COLECTION_DATA", playData);
        sendBroadcast(intent);
    }

    private CollectionSimpleListener collectionListener = new CollectionSimpleListener() {
        @Override
        public void onAddCollectionSuccess(List<CollectionResourceReq> item, CollectionPlayAddRsp rsp) {
            collectionPending = false;
            // The new favorite id is taken from the add response for this resource id.
            playData.setFavoriteId(CollectionPlayMusicModel.getCollectionFromAddCollectionRsp(playData.getId(), rsp));
            collectionButton.setSelected(playData.isFavorite());
            Toaster.show(R.string.collection_add_succeed);
            sendCollectionBroadCast();
        }

        @Override
        public void onAddCollectionFailed(List<CollectionResourceReq> item) {
            collectionPending = false;
            Toaster.show(R.string.collection_add_failed);
        }

        @Override
        public void onDeleteCollectioSuccess(List<Integer> item) {
            collectionPending = false;
            // 0 marks the item as no longer a favorite, and the button is unselected directly.
            playData.setFavoriteId(0);
            collectionButton.setSelected(false);
            Toaster.show(R.string.collection_delete_succeed);
            sendCollectionBroadCast();
        }

        @Override
        public void onDeleteCollectionFailed(List<Integer> item) {
            collectionPending = false;
            Toaster.show(R.string.collection_delete_failed);
        }
    };

    @Override
    public void onPlaySuccess() {
    }

    @Override
    public void onPlayFailed(int errorCode) {
        MLog.logd(TAG, "play failed:" + errorCode);
        Toaster.show(R.string.play_failed);
    }

    @Override
    public void onStopSuccess() {
    }

    @Override
    public void onStopFailed(int errorCode) {
        MLog.logd(TAG, "stop failed:" + errorCode);
        Toaster.show(R.string.stop_failed);
    }

    /**
     * 布丁在播放：若播放的是别的资源（如下一首），页面改为显示它
     */
    @Override
    public void onStatusPlay(PlayInfoData data) {
        // If the cache holds a resource other than the shown one, for example after "next", the
        // page switches to an item built from the cache that has only pid, id and title. With
        // cache "0", playing is null, so the item stays and shows as stopped.
        HomePageCenterData playing = PlayUtil.getPlayingHomePageCenterData();
        if (playing != null && !PlayUtil.isPlaying(playData.getPid(), playData.getId())) {
            playData = playing;
            nameView.setText(playData.getTitle());
            collectionButton.setSelected(playData.isFavorite());
        }
        updatePlayState(PlayUtil.isPlaying(playData.getPid(), playData.getId()));
    }

    @Override
    public void onStatusStop(PlayInfoData data) {
        // Any stop status shows the item as not playing, whatever item it was.
        updatePlayState(false);
    }

    @Override
    public void onStatusFailed() {
    }
}
