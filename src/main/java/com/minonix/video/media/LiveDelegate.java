package com.minonix.video.media;

/**
 * Adds call, monitor and preview control to VideoDelegate.
 */
public interface LiveDelegate extends VideoDelegate{
    /**
     * 属性
     */
    boolean isInCallMode();// 在通话模式
    /**
     * The mid overloads check the mode for one specific peer only.
     */
    boolean isInCallMode(String mid);// 在指定mid通话
    boolean isInMonitorMode(String mid);// 在指定mid监控
    boolean isAnswering();// 正在响应

    boolean isCalling();

    /**
     * 控制
     */
    void enterVideoCall();// 重置通话模式
    void enterVideoMonitor();// 重置监控模式
    void listen();// 重置监听模式
    void openRoom(String mid);// 打开房间

    /**
     * 预览
     */
    void startPreview();
    /**
     * Pairs with startPreview.
     */
    void stopPreview();


    /**
     * 调试日志开关
     * @param isDebug
     */
    void setDebug(boolean isDebug);

    void setRemoteRenderer(VideoRenderer remote);
}
