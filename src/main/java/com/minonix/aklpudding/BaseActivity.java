/*
 * Gives every screen the shared lifecycle work by delegating to one BaseHelper per activity. Base
 * receivers and running-activity tracking last from onCreate to onDestroy. The dialog receiver and
 * Umeng page tracking are active only between onResume and onPause.
 */
package com.minonix.aklpudding;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类：登记运行中的 Activity，注册公共广播（退出、重新登录、网络变化、各类对话框），
 * 统计使用时长和友盟页面统计。
 */
public class BaseActivity extends FragmentActivity {

    protected BaseHelper mBaseHelper = new BaseHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Errors from registration are printed and swallowed so that the activity still finishes
        // creating.
        try {
            mBaseHelper.addRunningActivity(this);
            mBaseHelper.registerBaseReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mBaseHelper.registerDialogReceiver(this);
        mBaseHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mBaseHelper.unregisterDialogReceiver(this);
        mBaseHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate; failures are printed and ignored so that teardown
        // continues.
        try {
            mBaseHelper.unRegisterBaseReceiver(this);
            mBaseHelper.removeRunningActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络状态变化时调用，netState 为 NetworkUtil.getNetState 的结果；子类按需覆盖。
     */
    public void networkChanged(String netState) {
    }

    /**
     * 网络断开时调用；子类按需覆盖。
     */
    public void networkOffline() {
    }
}
