/*
 * Sends play, next and stop commands for the current master through ApiHelper, then asks for the
 * master's status after a delay. A command response only triggers onPlaySuccess or onStopSuccess.
 * The status query that follows decides between onStatusPlay and onStatusStop and first writes the
 * result into the PlayUtil caches. All delayed queries go through one Runnable on the main-thread
 * Handler, so bursts of calls collapse into one query. After clear, every response is ignored and
 * no callback fires.
 */
package com.minonix.aklpudding.playlist.ui;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.home.entity.MasterStatusRsp;
import com.minonix.aklpudding.home.entity.PlayInfoContent;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.entity.PlayInfoExtras;
import com.minonix.aklpudding.home.entity.PlayResourceReq;
import com.minonix.aklpudding.home.entity.StopResourceReq;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.data.JuanReqData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

/**
 * 让主控播放、停止、播放下一个资源，并查询主控的播放状态。
 * 播放/停止请求成功只表示主控已收到命令，真正的状态由之后的状态查询得到（onStatusPlay / onStatusStop），
 * 查询结果同时写入 PlayUtil 的缓存。
 */
public class PlayModel {
    private static final String TAG = "PlayModel";
    /**
     * 发出命令后等主控执行再查询状态
     */
    private static final long STATUS_REFRESH_DELAY = 1500;
    /**
     * Reported as the error code when a Volley error carries no ApiException.
     */
    private static final int ERROR_NETWORK = -1;

    /**
     * Set to null by clear.
     */
    private OnPlayInterface listener;
    /**
     * Bound to the main looper, so the delayed status query is posted to the main thread whatever
     * thread called refreshMasterStatusDelaly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Once true it is never reset, so a cleared model stays silent and must be replaced, not
     * reused.
     */
    private boolean cleared = false;

    public PlayModel(OnPlayInterface listener) {
        this.listener = listener;
    }

    /**
     * 播放当前资源，成功后自动查询状态
     */
    public void playResource(HomePageCenterData data) {
        // ACT_CURRENT with an automatic status query after success.
        playResource(data, PlayResourceReq.ACT_CURRENT, true);
    }

    /**
     * 播放下一个资源，成功后 refreshStatus 为 true 时自动查询状态
     */
    public void playNextRource(HomePageCenterData data, boolean refreshStatus) {
        playResource(data, PlayResourceReq.ACT_NEXT, refreshStatus);
    }

    /**
     * @param act           PlayResourceReq.ACT_*
     * @param refreshStatus 成功后是否自动查询状态；为 false 时由调用者在 onPlaySuccess 里查询
     */
    public void playResource(HomePageCenterData data, int act, final boolean refreshStatus) {
        PlayResourceReq req = new PlayResourceReq();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        req.setAct(act);
        // With null data the request carries only the master id and act.
        if (data != null) {
            // The category id sent is the item's pid and the resource id is its own id.
            req.setCategoryId(data.getPid());
            req.setResId(data.getId());
            req.setSrc(data.getSrc());
        }
        ApiHelper.getInstance().playResource(req, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                // Checked first so no listener call or new status query happens after clear.
                if (cleared) {
                    return;
                }
                if (listener != null) {
                    listener.onPlaySuccess();
                }
                // When false, no status query is scheduled and the caller has to request one.
                if (refreshStatus) {
                    refreshMasterStatusDelaly();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.loge(TAG, "play resource failed:" + error);
                // The error is always logged, but the listener is only told while the model is not
                // cleared.
                if (!cleared && listener != null) {
                    listener.onPlayFailed(getErrorCode(error));
                }
            }
        });
    }

    /**
     * 停止播放，成功后自动查询状态
     */
    public void stopResource(HomePageCenterData data) {
        StopResourceReq req = new StopResourceReq();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        ApiHelper.getInstance().stopResource(req, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
                if (cleared) {
                    return;
                }
                if (listener != null) {
                    listener.onStopSuccess();
                }
                // A successful stop always schedules a status query.
                refreshMasterStatusDelaly();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.loge(TAG, "stop resource failed:" + error);
                if (!cleared && listener != null) {
                    listener.onStopFailed(getErrorCode(error));
                }
            }
        });
    }

    /**
     * 稍后查询主控播放状态；连续调用只查询一次
     */
    public void refreshMasterStatusDelaly() {
        if (cleared) {
            return;
        }
        // Removing the pending post before re-posting restarts the timer. For example, calls at 0
        // ms and 1000 ms produce one query at 2500 ms.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, STATUS_REFRESH_DELAY);
    }

    /**
     * One shared instance is needed so removeCallbacks can find and cancel the pending post.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshMasterStatus();
        }
    };

    private void refreshMasterStatus() {
        JuanReqData req = new JuanReqData();
        req.setMainctl(AccountUtil.getCurrentMasterId());
        ApiHelper.getInstance().getMasterStatus(req, new Response.Listener<MasterStatusRsp>() {
            @Override
            public void onResponse(MasterStatusRsp response) {
                if (cleared) {
                    return;
                }
                PlayInfoData playInfo = null;
                if (response != null && response.getData() != null) {
                    playInfo = response.getData().getPlayinfo();
                }
                // Only status "start" counts as playing; a null playinfo or any other status takes
                // the stop branch and updates the caches as stopped.
                if (playInfo != null && "start".equalsIgnoreCase(playInfo.getStatus())) {
                    cachePlay(playInfo);
                    if (listener != null) {
                        listener.onStatusPlay(playInfo);
                    }
                } else {
                    cacheStop(playInfo);
                    if (listener != null) {
                        listener.onStatusStop(playInfo);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.loge(TAG, "get master status failed:" + error);
                if (!cleared && listener != null) {
                    listener.onStatusFailed();
                }
            }
        });
    }

    private static PlayInfoContent getContent(PlayInfoData playInfo) {
        if (playInfo == null) {
            return null;
        }
        PlayInfoExtras extras = playInfo.getExtras();
        return extras == null ? null : extras.getContent();
    }

    private void cachePlay(PlayInfoData playInfo) {
        // Clears the stopped id so the playing and stopped caches are not both set.
        PlayUtil.setStopedCache("");
        PlayUtil.setMasterPlay(playInfo.getType());
        PlayInfoContent content = getContent(playInfo);
        if (content != null) {
            // Stores the key as "catid_id"; for example catid 12 and id 345 give "12_345", the
            // same form PlayUtil.isPlaying compares against.
            PlayUtil.setPlayingCache(PlayUtil.getPlayingOnlyId(content.getCatid(), content.getId()));
            PlayUtil.setPlayingContentCache(content.getTitle());
        } else {
            // "0" means playing with no known resource; PlayUtil.buildData returns null for it.
            PlayUtil.setPlayingCache("0");
        }
    }

    private void cacheStop(PlayInfoData playInfo) {
        // The playing id is always cleared; the stopped id is replaced only when content is known,
        // otherwise the previous one stays.
        PlayUtil.setPlayingCache("");
        PlayInfoContent content = getContent(playInfo);
        if (content != null) {
            PlayUtil.setStopedCache(PlayUtil.getStopedOnlyId(content.getCatid(), content.getId()));
        }
    }

    private static int getErrorCode(VolleyError error) {
        ApiException e = Util.getApiException(error);
        // A null ApiException, such as for a network error, maps to -1; otherwise the server's
        // error code is passed on.
        return e == null ? ERROR_NETWORK : e.getErrorCode();
    }

    /**
     * 页面销毁时调用：取消待查询的状态，之后的结果不再回调
     */
    public void clear() {
        // Set first so in-flight responses see it, then the pending status query is cancelled and
        // the listener released.
        cleared = true;
        handler.removeCallbacks(refreshRunnable);
        listener = null;
    }

    public interface OnPlayInterface {
        void onPlaySuccess();

        void onPlayFailed(int errorCode);

        void onStopSuccess();

        void onStopFailed(int errorCode);

        void onStatusPlay(PlayInfoData data);

        void onStatusStop(PlayInfoData data);

        void onStatusFailed();
    }
}
