package com.minonix.aklpudding.dynamics.ui;

/**
 * View side of the settings screen. The presenter calls showProgressView first, then
 * hideProgressView, then either the success or the failure method.
 */
public interface IFamilyDynamicsSettingView {
    /**
     * 显示加载中对话框
     * @param state 	is dynamics and push open: 0 close, !0 open
     * @param type 		the setting activity open or close dynamics and push: ft setting dynamics, others setting push
     */
    public void showProgressView(String state, String type);

    /**
     * 隐藏加载中对话框
     */
    public void hideProgressView();

    /**
     * 亲情动态, 用户是否愿意接收推送通知成功
     * @param state 	is dynamics and push open: 0 close, !0 open
     * @param type 		the setting activity open or close dynamics and push: ft setting dynamics, others setting push
     */
    public void onSetFamilyDynamicsSuccess(String state, String type);

    /**
     * 亲情动态, 用户是否愿意接收推送通知失败
     */
    public void onSetFamilyDynamicsFailed(Object error);

}
