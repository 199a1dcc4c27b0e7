package com.minonix.video.media;

import android.view.SurfaceView;
import android.view.ViewGroup;

import com.minonix.video.internal.callback.ResultListener;
import com.minonix.video.internal.callback.StateListener;
import com.minonix.video.internal.callback.VideoController;

/**
 * 视频引擎接口: one call with one peer over a media engine, signalled through its session.
 */
public interface VideoDelegate {

    void setRemoteRenderer(ViewGroup container);// 远端画面容器

    void bind(VideoAddress address, VideoCredential credential);// 绑定用户

    void call(VideoPeer peer);// 呼叫

    void sendBye();// 挂断

    void reset();// 重置连接

    void release();// 释放

    boolean isBusy();

    void switchCamera();

    /**
     * captureImage returns nothing, so its outcome can only come back through a listener such as
     * this one.
     */
    void setCaptureListener(ResultListener listener);

    void captureImage(String path);// 截图

    void setRecordListener(StateListener listener);

    /**
     * Unlike captureImage, this returns a boolean directly. stopRecord is the counterpart.
     */
    boolean recordVideo(String path);// 录像

    void stopRecord();

    SurfaceView getPreviewView();// 本地预览

    void setStateListener(VideoController controller);

    /**
     * The session and both arguments are plain Objects. What each holds depends on eventType.
     */
    void onVideoControlEvent(int eventType, Object session, Object arg1, Object arg2);// 信令事件

    /**
     * Each setter has its own getter: getLocalAudioEnable reads this value, and isMute reads
     * setMute's.
     */
    void setLocalAudioEnable(boolean enabled);// 对讲

    void setMute(boolean mute);// 静音

    boolean isMute();

    boolean getLocalAudioEnable();
}
