/*
 * Shows a floating playback-status control that collapses to a single round button and expands
 * into a horizontal panel with the current content text, a play/stop toggle and a next button.
 * Playback state is read from the PlayUtil caches, and the panel's icons and the button's rotation
 * are set from that state in showChildView. Button clicks send play, stop or next requests through
 * a PlayModel and put up a progress dialog. The model reports back through playListener, which
 * refreshes the icons, dismisses the dialog and sends a status broadcast. The panel slides by a
 * distance that onSizeChanged works out once from the screen width.
 */
package com.minonix.aklpudding.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.home.entity.PlayInfoData;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.playlist.ui.PlayModel;
import com.minonix.aklpudding.playlist.util.PlayUtil;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

public class VideoPlayStatusView extends RelativeLayout {


    private ImageView showButton;
    private ImageView statusButton;
    private ImageView nextButton;
    private TextView contentView;
    private ImageView hideButton;
    private RelativeLayout statusLayout;

    /**
     * Horizontal offset in pixels that pushes the panel off to the side; it stays zero until the
     * first onSizeChanged computes it, and the expand and collapse animations move by exactly this
     * amount in opposite directions.
     */
    private int slideDistance;
    private ProgressView progressView;
    private Animation rotateAnimation;
    /**
     * While false, every button click only shows a waiting toast and is otherwise ignored.
     */
    private boolean clickEnabled = true;
    private PlayModel playModel;

    public static final int ID_MUISC_CONTENT = R.id.tv_content;

    public VideoPlayStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoPlayStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayStatusView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        // Java runs field initializers before the rest of the constructor body, so playListener is
        // already set when init is called from the constructor.
        playModel = new PlayModel(playListener);
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_play_status, null);
        showButton = (ImageView) view.findViewById(R.id.im_music_show);
        statusButton = (ImageView) view.findViewById(R.id.im_music_status);
        nextButton = (ImageView) view.findViewById(R.id.im_next);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        hideButton = (ImageView) view.findViewById(R.id.im_music_hide);
        statusLayout = (RelativeLayout) view.findViewById(R.id.rl_play_status);

        showButton.setOnClickListener(clickListener);
        statusButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        hideButton.setOnClickListener(clickListener);
        addView(view);
        statusLayout.animate().translationXBy(slideDistance).setDuration(0).start();
        // The widget starts with both the button and the panel gone and the whole view invisible;
        // showView or setVisibleStatus must be called later to show it.
        hideChildView();
        hideView();
    }

    public void refreshMasterStatus() {
        playModel.refreshMasterStatusDelaly();
    }

    /**
     * Becomes visible only when there is cached playing content; with an empty cache the current
     * visibility is left unchanged.
     */
    public void showView() {
        String content = PlayUtil.getPlayingContentCache();
        if (!TextUtils.isEmpty(content)) {
            setVisibility(VISIBLE);
        }
    }

    public void hideView() {
        setVisibility(INVISIBLE);
    }

    /**
     * True only when the whole view is visible and at least one of its two forms, the expanded
     * panel or the collapsed button, is visible.
     */
    public boolean getVisibleStatus() {
        return getVisibility() == VISIBLE
                && (statusLayout.getVisibility() == VISIBLE || showButton
                        .getVisibility() == VISIBLE);
    }

    /**
     * A request for VISIBLE is applied only when there is cached content, while INVISIBLE or GONE
     * is always applied.
     */
    public void setVisibleStatus(int visibility) {
        if (visibility == VISIBLE) {
            String content = PlayUtil.getPlayingContentCache();
            if (!TextUtils.isEmpty(content)) {
                setVisibility(visibility);
            }
        } else {
            setVisibility(visibility);
        }
    }

    public void setOnVideoClick(OnClickListener listener) {
        contentView.setOnClickListener(listener);
    }

    /**
     * The status button's selected state marks "stopped" and unselected marks "playing", the same
     * convention showChildView uses.
     */
    public void setStopStatus() {
        statusButton.setSelected(true);
        stopRotate();
    }

    public void setPlayStatus() {
        showChildView();
    }

    public void setCanEnable(boolean enable) {
        clickEnabled = enable;
    }

    private void updateContent() {
        contentView.setText(PlayUtil.getPlayingContentCache());
    }

    /**
     * Uses three cases: a non-empty playing cache gives an unselected icon and a spinning button,
     * a non-empty stopped cache gives a selected icon with no spin, and when both are empty the
     * whole control is hidden.
     */
    public void showChildView() {
        String playingContent = PlayUtil.getPlayingCache();
        String stoppedContent = PlayUtil.getStopedCache();
        if (!TextUtils.isEmpty(playingContent)) {
            // The collapsed button is shown only when the panel is closed, so an open panel stays
            // open when the status refreshes.
            if (statusLayout.getVisibility() != VISIBLE) {
                showButton.setVisibility(VISIBLE);
            }
            statusButton.setSelected(false);
            updateContent();
            startRotate();
        } else if (!TextUtils.isEmpty(stoppedContent)) {
            if (statusLayout.getVisibility() != VISIBLE) {
                showButton.setVisibility(VISIBLE);
            }
            statusButton.setSelected(true);
            updateContent();
        } else {
            hideChildView();
        }
    }

    public void hideChildView() {
        stopRotate();
        showButton.setVisibility(GONE);
        statusLayout.setVisibility(GONE);
    }

    /**
     * Collapses to the button with a 300 ms slide when the panel is open, or right away otherwise;
     * unlike hidePlayStatus, it does not restart the rotation.
     */
    public void backInitStatus() {
        if (statusLayout.getVisibility() == VISIBLE) {
            statusLayout.animate().translationXBy(slideDistance).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    statusLayout.setVisibility(GONE);
                    showButton.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            }).setDuration(300).start();
        } else {
            showButton.setVisibility(VISIBLE);
            stopRotate();
        }
    }

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A disabled state is checked before the switch, so none of the four buttons reaches
            // its action.
            if (!clickEnabled) {
                Toaster.show(R.string.wait_for_video_connected);
                return;
            }
            switch (v.getId()) {
                case R.id.im_music_show:
                    expandPanel();
                    EventAgent.onEvent("125");
                    break;
                case R.id.im_music_hide:
                    hidePlayStatus();
                    EventAgent.onEvent("125");
                    break;
                case R.id.im_music_status:
                    togglePlay();
                    break;
                case R.id.im_next:
                    showProgress();
                    // Next starts from the playing item and falls back to the stopped item; if
                    // both are null, null is passed on to the model.
                    HomePageCenterData data = PlayUtil.getPlayingHomePageCenterData();
                    if (data == null) {
                        data = PlayUtil.getStopHomePageCenterData();
                    }
                    // The master-play preference picks which model call handles next.
                    if (SharedPreferencesUtil.getMasterPlay()) {
                        playModel.playResource(data, 4, true);
                    } else {
                        playModel.playNextRource(data, true);
                    }
                    EventAgent.onEvent("128");
                    break;
            }
        }
    };


    private void expandPanel() {
        // Moves left by slideDistance, undoing the offset set in onSizeChanged; the panel is made
        // visible and the rotating button is hidden and stopped at the start, so the slide is seen
        // as it happens.
        statusLayout.animate().translationXBy(-slideDistance).setDuration(300).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                statusLayout.setVisibility(VISIBLE);
                showButton.setVisibility(GONE);
                stopRotate();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        }).start();
    }

    public void hidePlayStatus() {
        statusLayout.animate().translationXBy(slideDistance).setDuration(300).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                statusLayout.setVisibility(GONE);
                showButton.setVisibility(VISIBLE);
                startRotate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        }).start();
    }

    /**
     * Starts only when something is playing, no rotation is already running and the panel is
     * closed; the null check stops a second animation from being stacked on the button.
     */
    private void startRotate() {
        String content = PlayUtil.getPlayingCache();
        if (!TextUtils.isEmpty(content) && rotateAnimation == null) {
            if (statusLayout.getVisibility() != VISIBLE) {
                rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_roating_palypage);
                LinearInterpolator lin = new LinearInterpolator();
                rotateAnimation.setInterpolator(lin);
                showButton.startAnimation(rotateAnimation);
            }
        }
    }

    private void stopRotate() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            showButton.clearAnimation();
            // Clearing the reference lets a later startRotate create a fresh animation.
            rotateAnimation = null;
        }
    }

    private void togglePlay() {
        showProgress();
        String playingCache = PlayUtil.getPlayingCache();

        // A non-empty playing cache means the toggle stops; otherwise it plays the last stopped
        // item, or a placeholder with id 0, pid 0 and an "unknown" title when none is cached.
        if (!TextUtils.isEmpty(playingCache)) {
            stopResource();
            EventAgent.onEvent("127");
        } else {
            HomePageCenterData data = PlayUtil.getStopHomePageCenterData();
            if (data == null) {
                data = new HomePageCenterData();
                data.setId(0);
                data.setPid(0);
                data.setTitle(getContext().getString(R.string.unknow_resource));
            }
            playModel.playResource(data);
            EventAgent.onEvent("126");
        }
    }

    public void stopResource() {
        HomePageCenterData data = PlayUtil.getPlayingHomePageCenterData();
        // The placeholder is used only in master-play mode; otherwise a missing playing item is
        // passed on as null.
        if (SharedPreferencesUtil.getMasterPlay() && data == null) {
            data = new HomePageCenterData();
            data.setId(0);
            data.setPid(0);
            data.setTitle(getContext().getString(R.string.unknow_resource));
        }
        playModel.stopResource(data);
    }

    private void showProgress() {
        if (progressView == null) {
            // The context is cast to Activity, so the view must be inflated with an Activity
            // context, or this throws ClassCastException; the null check keeps it to one dialog at
            // a time.
            progressView = new ProgressView((Activity) getContext(), "");
            progressView.show();
        }
    }

    private void hideProgress() {
        if (progressView != null) {
            progressView.hide();
            progressView = null;
        }
    }


    private PlayModel.OnPlayInterface playListener = new PlayModel.OnPlayInterface() {


        // The success callbacks leave the dialog up, and it is dismissed only by the status
        // callbacks or a failure callback below.
        @Override
        public void onPlaySuccess() {

        }

        @Override
        public void onPlayFailed(int errorCode) {
            hideProgress();
        }

        @Override
        public void onStopSuccess() {
        }

        @Override
        public void onStopFailed(int errorCode) {
            hideProgress();
        }

        @Override
        public void onStatusPlay(PlayInfoData data) {
            setPlayStatus();
            hideProgress();
            sendMasterStatusBroadcast();
        }

        @Override
        public void onStatusStop(PlayInfoData data) {
            setStopStatus();
            hideProgress();
            sendMasterStatusBroadcast();
        }

        @Override
        public void onStatusFailed() {
            hideProgress();
        }
    };

    private void sendMasterStatusBroadcast() {
        // Sends a broadcast with only the action string and no extras, so receivers have to read
        // the state themselves.
        Intent intent = new Intent("ACTION_BORADCAST_MASTER_STATUS");
        getContext().sendBroadcast(intent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Worked out once: with a 1080 px wide screen, 20 px padding on each side and a 120 px
        // button, slideDistance = 1080 - 40 - 120 = 920, and the panel is then moved off by that
        // amount with no animation.
        if (slideDistance == 0) {
            DisplayMetrics metrics = Util.getDisplayMetrics();
            View child = getChildAt(0);
            int padding = child.getPaddingLeft() + child.getPaddingRight();
            slideDistance = metrics.widthPixels - padding - showButton.getMeasuredWidth();
            statusLayout.animate().translationXBy(slideDistance).setDuration(0).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playModel.clear();
    }

}
