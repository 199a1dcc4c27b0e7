/*
 * Opens a live video session with the current pudding. A LiveSession carries the signalling, a
 * LiveEngine built on it draws the remote video into videoContainer, and the engine then calls the
 * master id. Library callbacks arrive through several listener objects, which post their UI work
 * with runOnUiThread and check destroyed first. videoConnected is set when a call session is added
 * and cleared by onDisconnected, and it gates the control buttons and the rotation. The talk,
 * mute, snapshot, record and video-call buttons drive the engine directly, while the recording
 * state comes back through recordListener. onDestroy detaches the engine, stops any recording, and
 * hands hang-up, release and the closing of the signalling to a background thread in that order.
 */
package com.minonix.aklpudding.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.BaseFragment;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.model.data.RotateMotor;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.MinonixVideoUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.view.CloudEngryBar;
import com.minonix.aklpudding.view.PuddingHandleView;
import com.minonix.aklpudding.view.VideoPlayStatusView;
import com.minonix.video.internal.callback.ResultListener;
import com.minonix.video.internal.callback.StateListener;
import com.minonix.video.internal.callback.StatusListener;
import com.minonix.video.internal.callback.VideoController;
import com.minonix.video.internal.config.ConfigStore;
import com.minonix.video.internal.live.LiveEngine;
import com.minonix.video.internal.session.LiveSession;
import com.minonix.video.internal.session2.CallSession;
import com.minonix.video.media.LiveDelegate;
import com.minonix.video.media.UserType;
import com.minonix.video.media.VideoAddress;
import com.minonix.video.media.VideoCredential;
import com.minonix.video.media.VideoPeer;

/**
 * 视频监控界面：看布丁的摄像头，对讲、静音、截图、录像、视频通话
 */
public class MinonixVideoActivity extends BaseActivity implements BaseFragment.BackHandledInterface {

    private static final String TAG = "MinonixVideoActivity";

    /**
     * The launching page's name is read from this intent extra and is only written to the log.
     */
    public static final String EXTRA_LAUNCHER_FROM = "EXTRA_LAUNCHER_FROM";

    /**
     * 视频信令服务器地址的设置项（Java 系统属性），例如 -Dpudding.video.url=ws://localhost:8098/comet
     */
    public static final String VIDEO_URL_PROPERTY = "pudding.video.url";
    /**
     * 未设置 pudding.video.url 时使用的地址
     */
    public static final String DEFAULT_VIDEO_URL = "ws://localhost:8098/comet";

    /**
     * Passed to LiveSession as the business type.
     */
    private static final String BIZ_TYPE = "pudding";

    /**
     * 转动条的中点，左右各可转 ROTATE_MAX_ANGLE 度
     */
    private static final int ROTATE_MAX_ANGLE = 90;

    private FrameLayout videoContainer;
    private TextView stateView;
    private View talkButton;
    private View muteButton;
    private View snapshotButton;
    private View recordButton;
    private View videoCallButton;
    private VideoPlayStatusView playStatusView;
    private PuddingHandleView puddingHandleView;
    private SeekBar rotateBar;
    private CloudEngryBar cloudEngryBar;
    /**
     * Set through setSelectedFragment, it gets the first chance to consume the back action.
     */
    private BaseFragment selectedFragment;

    /**
     * Both stay null when startVideo returns early, and onDestroy clears them again.
     */
    private LiveSession signaling;
    private LiveDelegate engine;
    private String masterId;
    private String launcherFrom;

    /**
     * Volatile because it is read inside library callbacks as well as UI code. It is written only
     * in runnables posted to the UI thread.
     */
    private volatile boolean videoConnected = false;
    private boolean talking = false;
    private boolean muted = false;
    private boolean recording = false;
    /**
     * 正在录制的录像文件名（不含扩展名），开始录制时用它保存缩略图
     */
    private String recordName;
    private boolean inVideoCall = false;
    /**
     * onDestroy sets this first, so runnables posted earlier return without touching views.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minonix_video);
        // May be null; it only appears in the log line after the call.
        launcherFrom = getIntent().getStringExtra(EXTRA_LAUNCHER_FROM);
        masterId = AccountUtil.getCurrentMasterId();
        initViews();
        startVideo();
    }

    private void initViews() {
        videoContainer = (FrameLayout) findViewById(R.id.video_container);
        stateView = (TextView) findViewById(R.id.tv_video_state);
        talkButton = findViewById(R.id.btn_video_talk);
        muteButton = findViewById(R.id.btn_video_mute);
        snapshotButton = findViewById(R.id.btn_video_snapshot);
        recordButton = findViewById(R.id.btn_video_record);
        videoCallButton = findViewById(R.id.btn_video_call);
        playStatusView = (VideoPlayStatusView) findViewById(R.id.video_play_status);
        puddingHandleView = (PuddingHandleView) findViewById(R.id.pudding_handle);
        rotateBar = (SeekBar) findViewById(R.id.sb_rotate);
        cloudEngryBar = (CloudEngryBar) findViewById(R.id.cloud_engry_bar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        puddingHandleView.setFragmentManager(fragmentManager);
        puddingHandleView.setViewEnable(true);
        // The play status view stays disabled until addSession enables it.
        playStatusView.setCanEnable(false);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_video_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.showPuddingGalleryActivity(MinonixVideoActivity.this, "EXTRA_FROM_VIDEO");
            }
        });
        talkButton.setOnClickListener(controlClick);
        muteButton.setOnClickListener(controlClick);
        snapshotButton.setOnClickListener(controlClick);
        recordButton.setOnClickListener(controlClick);
        videoCallButton.setOnClickListener(controlClick);
        // With ROTATE_MAX_ANGLE at 90, the bar runs from 0 to 180 and starts at 90, which stands
        // for no rotation.
        rotateBar.setMax(ROTATE_MAX_ANGLE * 2);
        rotateBar.setProgress(ROTATE_MAX_ANGLE);
        rotateBar.setOnSeekBarChangeListener(rotateListener);
        stateView.setText(R.string.video_connecting);
    }

    /**
     * 拖动转动条选择角度（中点为 0，左负右正），松手后让布丁转动该角度，转动条回到中点
     */
    private final SeekBar.OnSeekBarChangeListener rotateListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Moves the indicator by the track's usable width scaled by the angle. With a 300 px
            // track and progress 135, the angle is 45 and the offset is 300*45/180 = 75 px.
            int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            int angle = progress - ROTATE_MAX_ANGLE;
            cloudEngryBar.moveCloudEngryBar(width * angle / (float) seekBar.getMax(), angle);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reads the angle before snapping back to the midpoint, so the bar recentres even when
            // no rotation is sent.
            int angle = seekBar.getProgress() - ROTATE_MAX_ANGLE;
            seekBar.setProgress(ROTATE_MAX_ANGLE);
            // Releasing at the midpoint sends nothing.
            if (angle == 0) {
                return;
            }
            if (!videoConnected) {
                Toaster.show(R.string.wait_for_video_connected);
                return;
            }
            rotate(angle);
        }
    };

    private void rotate(int angle) {
        RotateMotor rotateMotor = new RotateMotor();
        rotateMotor.setMainctl(masterId);
        rotateMotor.setAngle(angle);
        // Rotation goes through the HTTP API, not the video session. Success is only logged, and a
        // failure toasts with send_fail as the fallback.
        ApiHelper.getInstance().cloudChange(rotateMotor, TAG, new Response.Listener<Object>() {
            @Override
            public void onResponse(Object response) {
                MLog.logi(TAG, "rotate done");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toaster.show(VolleyErrorHelper.getMessage(MinonixVideoActivity.this, error,
                        getString(R.string.send_fail)));
            }
        });
    }

    /**
     * 建立信令会话和视频引擎，并呼叫当前布丁
     */
    private void startVideo() {
        // Without a current master, no session or engine is created, so every control click shows
        // the wait toast.
        if (TextUtils.isEmpty(masterId)) {
            stateView.setText(R.string.video_no_master);
            return;
        }
        // Uses the Java system property when it is set, otherwise DEFAULT_VIDEO_URL.
        String url = System.getProperty(VIDEO_URL_PROPERTY, DEFAULT_VIDEO_URL);
        String userId = AccountUtil.getUserId();
        LoginData loginData = AccountUtil.getLoginData();
        // With no stored login data, an empty token is used for both the session and the call.
        String token = loginData == null ? "" : loginData.getToken();

        signaling = new LiveSession(this, url, userId, UserType.APP, token, BIZ_TYPE, statusListener);
        try {
            // LiveSession is already open at this point, so on failure it is closed and set to
            // null here, leaving onDestroy nothing to close.
            engine = new LiveEngine(this, signaling, new ConfigStore());
        } catch (LinkageError e) {
            // 音视频库加载失败（设备不支持）
            MLog.loge(TAG, "video engine unavailable", e);
            signaling.close();
            signaling = null;
            stateView.setText(R.string.video_engine_unavailable);
            return;
        }
        // The state, capture and record listeners and the remote renderer are attached before bind
        // and call place the call.
        engine.setStateListener(videoController);
        engine.setRemoteRenderer((ViewGroup) videoContainer);
        engine.setCaptureListener(captureListener);
        engine.setRecordListener(recordListener);
        // 进入时只看和听，点对讲才打开本地声音
        engine.setLocalAudioEnable(false);
        // Binds with the same URL and user as the signalling, then calls the master id using the
        // login token.
        engine.bind(new VideoAddress(url), new VideoCredential(userId, UserType.APP));
        engine.call(new VideoPeer(masterId, token));
        MLog.logi(TAG, "call " + masterId + " from " + launcherFrom);
    }

    /**
     * 信令事件交给引擎处理
     */
    private final StatusListener statusListener = new StatusListener() {
        @Override
        public void onStatus(final int event, int status, final String message) {
            // Every signalling status is logged, but only event 4 changes the UI.
            MLog.logd(TAG, "signal status " + event + " " + message);
            // 4: 登录失败
            if (event == 4) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shown only while no session is up, so a late login failure does not
                        // overwrite a connected state.
                        if (!destroyed && !videoConnected) {
                            stateView.setText(R.string.video_login_failed);
                        }
                    }
                });
            }
        }

        @Override
        public void onData(int event, Object arg1, Object arg2, Object arg3) {
            // Copies the field once so that a concurrent onDestroy setting engine to null cannot
            // hit mid-call. A null copy drops the event.
            LiveDelegate delegate = engine;
            if (delegate != null) {
                delegate.onVideoControlEvent(event, arg1, arg2, arg3);
            }
        }
    };

    private final VideoController videoController = new VideoController() {
        @Override
        public void start() {
            // 对方视频路数已满，不能进入视频通话
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toaster.show(R.string.video_call_full);
                }
            });
        }

        @Override
        public void setState(final int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignores state changes before connection and after destroy, so the connecting
                    // or error text stays visible.
                    if (destroyed || !videoConnected) {
                        return;
                    }
                    // 0: 缓冲中
                    stateView.setText(state == 0 ? R.string.video_buffering : R.string.video_connected);
                }
            });
        }

        @Override
        public void attachView(long id, SurfaceView view) {
            // Adds the view only when it has no parent; Android's addView throws for a view that
            // is already attached elsewhere.
            if (view.getParent() == null) {
                videoContainer.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }

        @Override
        public void detachView(long id, SurfaceView view) {
            // Removes only views that belong to this container, and ignores a null view.
            if (view != null && view.getParent() == videoContainer) {
                videoContainer.removeView(view);
            }
        }

        @Override
        public void addSession(CallSession session) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // addSession is the only place where videoConnected becomes true, which
                    // unlocks the controls and the rotation.
                    videoConnected = true;
                    stateView.setText(R.string.video_connected);
                    playStatusView.setCanEnable(true);
                }
            });
        }

        @Override
        public void removeSession(CallSession session) {
            // 布丁挂断
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    // Resets the flags and buttons before showing the hang-up text.
                    onDisconnected();
                    stateView.setText(R.string.video_hung_up);
                }
            });
        }

        @Override
        public void notifyError(CallSession session, final int code, final String message) {
            MLog.loge(TAG, "video error " + code + " " + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) {
                        return;
                    }
                    onDisconnected();
                    // The error text is chosen from the code by errorText.
                    stateView.setText(errorText(code));
                }
            });
        }

        @Override
        public void stop() {
        }

        @Override
        public void release() {
        }
    };

    /**
     * Three specific codes get dedicated strings; any other code, including unknown ones, falls
     * back to video_error.
     */
    private int errorText(int code) {
        switch (code) {
            case 7:
                return R.string.video_error_timeout;
            case 8:
                return R.string.video_error_camera;
            case 9:
                return R.string.video_error_lost;
            default:
                return R.string.video_error;
        }
    }

    /**
     * Clears the talk, record and video-call state and their buttons. The mute flag and mute
     * button are left as they are.
     */
    private void onDisconnected() {
        videoConnected = false;
        talking = false;
        recording = false;
        inVideoCall = false;
        playStatusView.setCanEnable(false);
        talkButton.setSelected(false);
        recordButton.setSelected(false);
        videoCallButton.setSelected(false);
    }

    private final ResultListener captureListener = new ResultListener() {
        @Override
        public void onResult(final boolean success, final String path) {
            // Snapshots and record thumbnails both come through this listener, so results under
            // VIDEO_RECORD_THUM_CACHE_DIR are told apart by their path and stay silent.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 录像缩略图不提示
                    if (path != null && path.startsWith(Base.VIDEO_RECORD_THUM_CACHE_DIR)) {
                        return;
                    }
                    if (success) {
                        Toaster.show(getString(R.string.video_snapshot_saved));
                    } else {
                        Toaster.show(R.string.video_snapshot_failed);
                    }
                }
            });
        }
    };

    private final StateListener recordListener = new StateListener() {
        @Override
        public void onStateChanged(final int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The !recording check makes the thumbnail capture run only on the transition
                    // into running, using the name chosen when the record button was tapped.
                    if (state == StateListener.STATE_RUNNING) {
                        if (!recording && engine != null && recordName != null) {
                            // 相册按同名 jpg 缩略图列出录像
                            engine.captureImage(Base.VIDEO_RECORD_THUM_CACHE_DIR + recordName + ".jpg");
                        }
                        recording = true;
                    } else if (state == StateListener.STATE_STOPPED) {
                        // The saved toast appears only if recording had actually been running, so
                        // a stop with no prior run stays silent.
                        if (recording) {
                            Toaster.show(getString(R.string.video_has_saved));
                        }
                        recording = false;
                    }
                    // The button follows the state the engine reports, not the tap itself.
                    recordButton.setSelected(recording);
                }
            });
        }
    };

    private final View.OnClickListener controlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every control needs both an engine and a live session; otherwise only the wait toast
            // is shown.
            if (engine == null || !videoConnected) {
                Toaster.show(R.string.wait_for_video_connected);
                return;
            }
            int id = v.getId();
            if (id == R.id.btn_video_talk) {
                setTalking(!talking);
            } else if (id == R.id.btn_video_mute) {
                muted = !muted;
                engine.setMute(muted);
                muteButton.setSelected(muted);
            } else if (id == R.id.btn_video_snapshot) {
                // Each snapshot is named by the current milliseconds in the snapshot cache dir,
                // and the outcome arrives in captureListener.
                engine.captureImage(Base.VIDEO_SNAPSHOT_CACHE_DIR + System.currentTimeMillis() + ".jpg");
            } else if (id == R.id.btn_video_record) {
                // Branches on recording, which only recordListener updates from the engine's
                // state.
                if (recording) {
                    engine.stopRecord();
                } else {
                    // Creates the record directory before recording. recordName is kept so the
                    // thumbnail later gets the same base name, for example 1234.mp4 and 1234.jpg.
                    MinonixVideoUtil.createRecordDir();
                    recordName = String.valueOf(System.currentTimeMillis());
                    engine.recordVideo(Base.VIDEO_RECORD_CACHE_DIR + recordName + ".mp4");
                }
            } else if (id == R.id.btn_video_call) {
                // Flips the flag first. Entering a call starts the local preview, and leaving
                // stops the preview before switching back to monitor mode.
                inVideoCall = !inVideoCall;
                if (inVideoCall) {
                    engine.enterVideoCall();
                    engine.startPreview();
                } else {
                    engine.stopPreview();
                    engine.enterVideoMonitor();
                }
                videoCallButton.setSelected(inVideoCall);
            }
        }
    };

    /**
     * 对讲：打开/关闭本地声音发送
     */
    private void setTalking(boolean talk) {
        // The flag and button always change, even when there is no engine to switch local audio on
        // or off.
        talking = talk;
        if (engine != null) {
            engine.setLocalAudioEnable(talk);
        }
        talkButton.setSelected(talk);
    }

    public boolean isVideoConnected() {
        return videoConnected;
    }

    /**
     * 对讲是否打开
     */
    public boolean isCallEnabled() {
        return talking;
    }

    /**
     * 停止对讲（录语音前调用）
     */
    public void stopCallAnim() {
        setTalking(false);
    }

    public void refreshMasterStatus() {
        playStatusView.refreshMasterStatus();
    }

    @Override
    public void setSelectedFragment(BaseFragment selectedFragment) {
        this.selectedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true has consumed the back action, so the activity stays open.
        if (selectedFragment != null && selectedFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Set first so that runnables already posted bail out.
        destroyed = true;
        LiveDelegate delegate = engine;
        // Cleared before teardown so that onData and the controls see no engine while hang-up
        // runs.
        engine = null;
        if (delegate != null) {
            // An active recording is stopped before hang-up.
            if (recording) {
                delegate.stopRecord();
            }
            // When no engine was created, the else branch below closes the signalling directly.
            hangUp(delegate, signaling);
        } else if (signaling != null) {
            signaling.close();
        }
        signaling = null;
        super.onDestroy();
    }

    /**
     * 挂断并释放引擎，之后才关闭信令：引擎在自己的线程上发出挂断消息，先关信令会把它丢掉
     */
    private static void hangUp(final LiveDelegate delegate, final LiveSession session) {
        // Runs on a thread named video-hangup, so onDestroy returns without waiting for the
        // hang-up and release.
        new Thread(new Runnable() {
            @Override
            public void run() {
                delegate.sendBye();
                // isBusy 排在挂断之后执行，返回时挂断消息已交给信令
                delegate.isBusy();
                delegate.release();
                // The session is closed last, after the engine has been released.
                session.close();
            }
        }, "video-hangup").start();
    }
}
