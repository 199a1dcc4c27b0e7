/*
 * Account settings screen where ButterKnife binds the rows and a single click handler sends each
 * tap to profile settings, cache clearing, a usage web page, feedback, the about page, logout or
 * back. The cache row shows DataCleanManager's size string, read at creation and again after
 * clearing. Cache clearing and logout run only from the confirm callback of their dialogs.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.DataCleanManager;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Util;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

public class MyAccountActivity extends BaseActivity {

  @BindView(R.id.ll_personal)
  RelativeLayout llPersonal;
  @BindView(R.id.ll_advice)
  RelativeLayout llAdvice;
  @BindView(R.id.ll_clear_cache)
  RelativeLayout llClearCache;
  @BindView(R.id.tv_cache)
  TextView tvCache;
  @BindView(R.id.ll_use)
  RelativeLayout llUse;
  @BindView(R.id.ll_about_app)
  RelativeLayout llAboutApp;
  @BindView(R.id.ll_login_out)
  RelativeLayout llLoginOut;
  @BindView(R.id.butn_left)
  ImageView butnLeft;

  /**
   * Starts this screen from the given activity without extras.
   */
  public static void launch(Activity activity) {
    activity.startActivity(new Intent(activity, MyAccountActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_account);
    // Binding must follow setContentView so the annotated fields find their views; initViews then
    // relies on tvCache.
    ButterKnife.bind(this);
    initViews();
  }

  private void initViews() {
    ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_account));
    updateCacheSize();
  }

  private void updateCacheSize() {
    String appCacheSizeStr = DataCleanManager.getAppCacheSizeStr();
    tvCache.setText(appCacheSizeStr);
  }

  private void confirmClearCache() {
    Util.showClearAppCacheDialog(this, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The size is read again after clearing so the row shows the new value.
        DataCleanManager.clearAppCache();
        updateCacheSize();
      }
    });
  }

  private void confirmLogout() {
    // The event is logged when the dialog opens, before the user confirms.
    EventAgent.onEvent("73");
    Util.showLogoutDialog(this, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        IntentUtil.logout(MyAccountActivity.this, false);
      }
    });
  }

  /**
   * Handles the seven ids listed in the annotation; other views never reach this method.
   */
  @OnClick({ R.id.ll_personal, R.id.ll_clear_cache, R.id.ll_use, R.id.ll_advice, R.id.ll_about_app,
      R.id.ll_login_out, R.id.butn_left })
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.ll_personal:
        IntentUtil.startSettingUserActivity(this);
        break;
      case R.id.ll_clear_cache:
        confirmClearCache();
        break;
      case R.id.ll_use:
        MinonixWebViewActivity.startActivity(this, getString(R.string.use_instructions_url));
        break;
      case R.id.ll_advice:
        IntentUtil.showOpinionActivity(this);
        break;
      case R.id.ll_about_app:
        AboutMeActivity.launch(this);
        break;
      case R.id.ll_login_out:
        confirmLogout();
        break;
      case R.id.butn_left:
        finish();
        break;
    }
  }
}
