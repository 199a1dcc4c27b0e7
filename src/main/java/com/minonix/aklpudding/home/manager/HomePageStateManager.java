/*
 * Drives the home page's status area as a small state machine with one singleton manager and four
 * inner states kept in a map by id. Each state's onEnterState first stores the given StateListData
 * in the shared mStateListData, then checks the online, playing, new-message and paused flags in a
 * fixed order. It either hands off to another state through switchState or, if it is the right
 * state, builds a StateResult for the listener and updates the PlayUtil play caches.
 * refreshMasterStatus fetches the master's status from the server and feeds it into a state's
 * onEnterState, so any state can serve as the entry point. Clicks go to the current state's
 * onClick, which opens the matching screen; currentState stays null until init runs.
 */
package com.minonix.aklpudding.home.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MorningCallActivity;
import com.minonix.aklpudding.activity.NightCallActivity;
import com.minonix.aklpudding.home.entity.MasterStatusData;
import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayInfoContent;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoExtras;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.model.StateListData;
import com.minonix.aklpudding.home.model.StateResult;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.BitmapUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;

import java.util.HashMap;

public class HomePageStateManager {

    public static final String TAG = "HomePageStateManager";
    /**
     * Read outside the lock on the fast path; being volatile and written after instance is
     * assigned, a thread that sees true also sees the constructed instance.
     */
    private static volatile boolean initialized = false;
    /**
     * Zero-length array used only as the monitor for creating the singleton.
     */
    private static final byte[] lock = new byte[0];
    private static HomePageStateManager instance = null;
    /**
     * Null until init (or the first switchState) runs, so getCurrentHomePageState can return null
     * before that.
     */
    private HomePageState currentState;
    /**
     * May be null; every state checks it before calling, so transitions and cache updates still
     * happen with no listener attached.
     */
    private OnStateUpdateListener listener;
    /**
     * Shared by all inner states and replaced on every onEnterState; the base class never leaves
     * it null.
     */
    private StateListData mStateListData = new StateListData();
    private HashMap<Integer, HomePageState> stateMap = new HashMap<Integer, HomePageState>();
    private String tips;

    public interface OnStateUpdateListener {
        void onStateUpdate(StateResult result);
    }

    /**
     * Each key matches the id the state passes to its super constructor, so getState() of a state
     * equals its map key.
     */
    private HomePageStateManager() {
        // state ids: 0 offline, 1 playing, 2 new message, 3 idle
        stateMap.put(0, new OfflineState());
        stateMap.put(1, new PlayingState());
        stateMap.put(2, new NewMsgState());
        stateMap.put(3, new IdleState());
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads that both saw
     * false from creating two managers.
     */
    public static HomePageStateManager getInstance() {
        HomePageStateManager inst;
        if (initialized) {
            inst = instance;
        } else {
            synchronized (lock) {
                if (initialized) {
                    inst = instance;
                } else {
                    instance = new HomePageStateManager();
                    initialized = true;
                    inst = instance;
                }
            }
        }
        return inst;
    }

    /**
     * Stores the listener before entering idle so the first StateResult reaches it; because idle
     * re-routes by flags, the first state shown depends on the data held, which on a fresh manager
     * is a default StateListData.
     */
    public void init(OnStateUpdateListener listener) {
        this.listener = listener;
        switchState(3, mStateListData);
    }

    public HomePageState getCurrentHomePageState() {
        return currentState;
    }

    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        this.listener = listener;
    }

    public void clearOnStateUpdateListener() {
        if (listener != null) {
            listener = null;
        }
    }

    /**
     * Only drops the listener; currentState and mStateListData are kept, so a later
     * setOnStateUpdateListener resumes from the same data.
     */
    public void clearData() {
        clearOnStateUpdateListener();
    }

    /**
     * Precondition: where must be 0 to 3, since any other key yields null and onEnterState then
     * throws. The new state may switch again from inside onEnterState, but all states test the
     * flags in the same order, so with the same data the chain settles after at most one hop.
     */
    private void switchState(int where, Object obj) {
        currentState = stateMap.get(where);
        currentState.onEnterState(obj);
    }

    public StateListData getCurrentStateListData() {
        return mStateListData;
    }

    /**
     * True only when play info, its extras and its content all exist and the content is marked
     * favorite; any missing link gives false.
     */
    public boolean isCollection() {
        PlayInfoData playInfoData = mStateListData.getPlayinfo();
        if (playInfoData != null) {
            PlayInfoExtras infoContent = playInfoData.getExtras();
            if (infoContent != null) {
                PlayInfoContent content = infoContent.getContent();
                if (content != null && content.isFarorite()) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * These three checks read flags of the current content and return false whenever play info,
     * extras or content is missing.
     */
    public boolean isChildrenMorning() {
        PlayInfoContent playInfoContent = getPlayInfoContent();
        if (playInfoContent != null && playInfoContent.isChildrenMorning()) {
            return true;
        }
        return false;
    }

    public boolean isChildrenHistory() {
        PlayInfoContent playInfoContent = getPlayInfoContent();
        if (playInfoContent != null && playInfoContent.isChildrenHistory()) {
            return true;
        }
        return false;
    }

    public boolean isChildrenNight() {
        PlayInfoContent playInfoContent = getPlayInfoContent();
        if (playInfoContent != null && playInfoContent.isChildrenNight()) {
            return true;
        }
        return false;
    }

    /**
     * Walks play info, extras, content; null at the first missing link, which callers treat as
     * false.
     */
    private PlayInfoContent getPlayInfoContent() {
        PlayInfoData playInfoData = mStateListData.getPlayinfo();
        if (playInfoData != null) {
            PlayInfoExtras infoContent = playInfoData.getExtras();
            if (infoContent != null) {
                PlayInfoContent content = infoContent.getContent();
                if (content != null) {
                    return content;
                }
            }
        }
        return null;
    }


    class OfflineState extends HomePageState {

        public OfflineState() {
            super(0);
        }

        @Override
        public void onEnterState(Object obj) {
            super.onEnterState(obj);
            MLog.logi(TAG, "OfflineState onEnterState mStateListData:" + mStateListData);
            if (mStateListData == null) {
                return;
            }
            // Offline is handled here: the listener gets the wifi-off icon and a disconnect
            // message.
            if (!mStateListData.isOnline()) {
                if (listener != null) {
                    StateResult result = new StateResult();
                    result.bitmap = BitmapUtil.decodeResource(R.drawable
                            .icon_status_wifi_off);
                    result.text = "网络连接已断开";
                    listener.onStateUpdate(result);
                }
                // The playing cache is cleared only if the data still says nothing is playing, so
                // an offline report that is still playing keeps its cached item.
                if (!mStateListData.isPlaying()) {
                    PlayUtil.setPlayingCache("");
                }
            } else if (mStateListData.isPlaying()) {
                switchState(1, mStateListData);
            } else if (mStateListData.isNewMsg()) {
                switchState(2, mStateListData);
            } else if (mStateListData.isPause()) {
                switchState(1, mStateListData);
            } else {
                switchState(3, mStateListData);
            }
        }

        @Override
        public void onLeave() {

        }


        @Override
        public void onClick(Activity activity) {
            IntentUtil.startConfigWifiFirstActivity(activity, 2);
        }
    }

    class PlayingState extends HomePageState {

        public PlayingState() {
            super(1);
        }

        /**
         * Handles both playing and paused; for example data that is online, not playing, without a
         * new message and paused skips to the pause branch and sets isPauseing.
         */
        @Override
        public void onEnterState(Object obj) {
            super.onEnterState(obj);
            MLog.logi(TAG, "PlayingState onEnterState mStateListData:" + mStateListData);
            if (mStateListData == null) {
                return;
            }
            if (!mStateListData.isOnline()) {
                switchState(0, mStateListData);
            } else if (mStateListData.isPlaying()) {
                if (listener != null) {
                    PlayInfoData infoData = mStateListData.getPlayinfo();
                    PlayInfoContent content = extractContent(infoData);
                    // Records the play type before looking at content, so it is set even when
                    // content is missing.
                    PlayUtil.setMasterPlay(infoData.getType());
                    String title;
                    // With content, the playing cache holds the id built from catid and id, plus
                    // the title; without content the cache holds "0" and the unknown-resource
                    // text.
                    if (content != null) {
                        PlayUtil.setPlayingCache(PlayUtil.getPlayingOnlyId(content.getCatid(), content
                                .getId()));
                        PlayUtil.setPlayingContentCache(content.getTitle());
                        if (TextUtils.isEmpty(content.getTitle())) {
                            title = GlobalApplication.mApp.getString(R.string.unknow_resource);
                        } else {
                            title = content.getTitle();
                        }
                    } else {
                        title = GlobalApplication.mApp.getString(R.string.unknow_resource);
                        PlayUtil.setPlayingCache("0");
                        PlayUtil.setPlayingContentCache(title);
                    }
                    // Text is left empty; the icon plus the isPlaying flag is what the listener
                    // receives.
                    StateResult result = new StateResult();
                    result.bitmap = BitmapUtil.decodeResource(R.drawable.icon_status_playing);
                    result.text = "";
                    result.isPlaying = true;
                    listener.onStateUpdate(result);
                }
            } else if (mStateListData.isNewMsg()) {
                switchState(2, mStateListData);
            } else if (mStateListData.isPause()) {
                if (listener != null) {
                    PlayInfoContent content = extractContent(mStateListData.getPlayinfo());
                    String title;
                    if (content != null) {
                        // Pausing clears the playing cache and stores a stopped id instead, or "0"
                        // when there is no content.
                        PlayUtil.setPlayingCache("");
                        PlayUtil.setStopedCache(PlayUtil.getStopedOnlyId(content.getCatid(), content
                                .getId()));
                        if (TextUtils.isEmpty(content.getTitle())) {
                            title = GlobalApplication.mApp.getString(R.string.unknow_resource);
                        } else {
                            title = content.getTitle();
                        }
                    } else {
                        title = GlobalApplication.mApp.getString(R.string.unknow_resource);
                        PlayUtil.setPlayingCache("");
                        PlayUtil.setStopedCache("0");
                    }
                    // Same icon as playing; only isPauseing set rather than isPlaying tells the
                    // listener the playback is paused.
                    StateResult result = new StateResult();
                    result.bitmap = BitmapUtil.decodeResource(R.drawable.icon_status_playing);
                    result.text = "";
                    result.isPauseing = true;
                    listener.onStateUpdate(result);
                }
            } else {
                switchState(3, mStateListData);
            }
        }

        /**
         * Null-safe walk from play info to content, returning null if play info or extras are
         * missing.
         */
        private PlayInfoContent extractContent(PlayInfoData data) {
            if (data == null) {
                return null;
            }
            PlayInfoExtras infoExtras = data.getExtras();
            if (infoExtras != null) {
                PlayInfoContent content = infoExtras.getContent();
                return content;
            }
            return null;
        }


        @Override
        public void onLeave() {

        }

        /**
         * Does nothing unless play info, extras and content all exist; otherwise it copies the
         * content into a HomePageCenterData and opens the screen that matches the content type.
         */
        @Override
        public void onClick(Activity activity) {

            PlayInfoData infoData = mStateListData.getPlayinfo();
            PlayInfoExtras infoExtras;
            PlayInfoContent infoContent;

            if (infoData != null) {
                infoExtras = infoData.getExtras();
                if (infoExtras != null) {
                    infoContent = infoExtras.getContent();
                    if (infoContent != null) {
                        HomePageCenterData data = new HomePageCenterData();

                        data.setId(infoContent.getId());
                        data.setPid(infoContent.getCatid());
                        data.setTitle(infoContent.getTitle());
                        data.setUrl(infoContent.getUrl());
                        data.setPlayType(infoData.getType());
                        data.setLength(infoContent.getLength());
                        data.setSrc(infoContent.getSrc());
                        // The favorite id is copied only for favorite content, so non-favorite
                        // items carry whatever default HomePageCenterData holds.
                        if (infoContent.isFarorite()) {
                            data.setFavoriteId(infoContent.getFavoriteId());
                        }
                        data.setCateImageUrl(infoContent.getCateImageUrl());
                        String masterName = infoContent.getCname();
                        // Checked in this order, so content with several flags set opens the first
                        // matching screen: morning, night, history, interactive story, then the
                        // plain play page.
                        if (infoContent.isChildrenMorning()) {
                            MorningCallActivity.launch(activity, infoContent.getId());
                        } else if (infoContent.isChildrenNight()) {
                            NightCallActivity.launch(activity);
                        } else if (infoContent.isChildrenHistory()) {
                            IntentUtil.startAlarmPlayPageActivityChildrenHistory(activity, data,
                                    masterName, true);
                        } else if (infoContent.isInterStory()) {
                            IntentUtil.startPlayPageActivityInterStoroy(activity, data, masterName, false, false, true);
                        } else {
                            IntentUtil.startPlayPageActivity(activity, data, masterName, false, false, true);
                        }
                    }
                }
            }


        }
    }

    class NewMsgState extends HomePageState {

        public NewMsgState() {
            super(2);
        }

        @Override
        public void onEnterState(Object obj) {
            super.onEnterState(obj);
            MLog.logi(TAG, "NewMsgState onEnterState mStateListData:" + mStateListData);
            if (mStateListData == null) {
                return;
            }
            // New message ranks below playing, so the message icon and text show only when nothing
            // is playing.
            if (!mStateListData.isOnline()) {
                switchState(0, mStateListData);
            } else if (mStateListData.isPlaying()) {
                switchState(1, mStateListData);
            } else if (mStateListData.isNewMsg()) {
                if (listener != null) {
                    StateResult result = new StateResult();
                    result.bitmap = BitmapUtil.decodeResource(R.drawable
                            .icon_status_message);
                    result.text = GlobalApplication.mApp.getString(R.string.you_have_new_message);
                    listener.onStateUpdate(result);
                }
                if (!mStateListData.isPlaying()) {
                    PlayUtil.setPlayingCache("");
                }
            } else if (mStateListData.isPause()) {
                // A paused item outranks nothing here because the new-message branch was already
                // checked; paused goes to the playing state.
                switchState(1, mStateListData);
            } else {
                switchState(3, mStateListData);
            }
        }

        @Override
        public void onLeave() {

        }


        @Override
        public void onClick(Activity activity) {
            IntentUtil.showMsgCenterActivity(activity);
        }
    }

    class IdleState extends HomePageState {

        public IdleState() {
            super(3);
        }

        @Override
        public void onEnterState(Object obj) {
            super.onEnterState(obj);
            MLog.logi(TAG, "IdleState onEnterState mStateListData:" + mStateListData);
            if (mStateListData == null) {
                return;
            }
            // Same routing order as the other states; idle shows its own result only when online
            // with nothing playing, no new message and nothing paused.
            if (!mStateListData.isOnline()) {
                switchState(0, mStateListData);
            } else if (mStateListData.isPlaying()) {
                switchState(1, mStateListData);
            } else if (mStateListData.isNewMsg()) {
                switchState(2, mStateListData);
            } else if (mStateListData.isPause()) {
                switchState(1, mStateListData);
            } else {
                // No icon here; the text comes from AccountUtil's tips and is also kept in the
                // tips field.
                if (listener != null) {
                    StateResult result = new StateResult();
                    result.bitmap = null;
                    result.text = AccountUtil.getBabyTips();
                    tips = result.text;
                    listener.onStateUpdate(result);
                }
                if (!mStateListData.isPlaying()) {
                    PlayUtil.setPlayingCache("");
                }
            }
        }

        @Override
        public void onLeave() {

        }
    }

    /**
     * Non-static inner class, so every state reads and writes the enclosing manager's fields and
     * can call switchState.
     */
    public abstract class HomePageState {

        private final int stateId;

        public int getState() {
            return stateId;
        }

        public HomePageState(int state) {
            this.stateId = state;
        }

        /**
         * Subclasses call this first because it replaces mStateListData; a null or
         * non-StateListData argument resets the data to a fresh StateListData rather than keeping
         * the old one.
         */
        public void onEnterState(Object obj) {
            MLog.logi(TAG, "HomePageState onEnterState obj:" + obj);
            if (obj != null && obj instanceof StateListData) {
                mStateListData = (StateListData) obj;
            } else {
                mStateListData = new StateListData();
            }
        }

        public void onClick(Activity activity) {

        }


        /**
         * Clears the playing cache, then refreshes from the server with currentState as the entry
         * point; the reply routes to whichever state fits the new data.
         */
        public void onPushIncoming() {
            MLog.logi(TAG, "HomePageState onPushIncoming...");
            PlayUtil.setPlayingCache("");
            refreshMasterStatus(currentState);
        }

        public void onLeave() {

        }
    }

    /**
     * Asks the server for the status of the current master id; the reply is turned into a fresh
     * StateListData and entered through the given state, which stores it and routes to the right
     * state.
     */
    public void refreshMasterStatus(final HomePageState homePageState) {
        String masterId = AccountUtil.getCurrentMasterId();
        JuanReqData juanReqData = new JuanReqData();
        juanReqData.setMainctl(masterId);
        ApiHelper.getInstance().getMasterStatus(juanReqData, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The response is cast to MasterStatusRsp; the listener is raw, so its
                        // type is not checked at compile time.
                        MasterStatusRsp rsp = (MasterStatusRsp) response;
                        handleMasterStatus(rsp);
                    }

                    public void handleMasterStatus(MasterStatusRsp rsp) {
                        // A null response or one without data is ignored and the display keeps its
                        // last state.
                        if (rsp != null && rsp.getData() != null) {
                            MasterStatusData masterStatusData = rsp.getData();
                            // Only online, play info and message info are copied from the reply;
                            // all other StateListData fields keep their defaults.
                            StateListData stateListData = new StateListData();
                            stateListData.setOnline(masterStatusData.isOnline());
                            stateListData.setPlayinfo(masterStatusData.getPlayinfo());
                            stateListData.setMsginfo(masterStatusData.getMsginfo());
                            homePageState.onEnterState(stateListData);
                        }
                    }
                }, new Response.ErrorListener() {
                    // Request errors are ignored, so on failure the home page keeps its current
                    // state and data.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
    }
}
