/*
 * Shows the About screen with the installed version and whether a newer one exists, and lets the
 * user start an update download. On creation it asks UpdateModel to check the server, and the
 * listener caches the reply in updateRsp and passes it to handleUpdateRsp. The checking flag
 * separates the automatic first check, which only updates the icon and text, from later checks
 * started by tapping the version row, which also open the update dialog. Confirming the dialog
 * starts UpdateDownloadService with the download URL and MD5.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.home.model.OnUpdateSimpleLister;
import com.minonix.aklpudding.home.model.UpdateModel;
import com.minonix.aklpudding.model.data.ErrorCodeData;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.service.UpdateDownloadService;
import com.minonix.aklpudding.silding.IntentUtils;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.update.entity.CheckUpdateRspData;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Toaster;
import com.minonix.aklpudding.util.Util;

import java.util.List;

/**
 * @类说明 关于布丁
 */
public class AboutMeActivity extends BaseActivity implements
        View.OnClickListener {
    public static final String TAG = "AboutMeActivity";

    /**
     * 简单启动（无Intent参数）
     */
    public static void launch(final Activity activity) {
        Intent intent = new Intent(activity, AboutMeActivity.class);
        IntentUtils.getInstance().startActivity(activity, intent, true);
    }

    private TextView versionText;

    private TextView newVersionText;

    private ImageView newVersionIcon;

    private UpdateModel updateModel;

    /**
     * True only from initViews until the first check answers, on success or failure; while it is
     * true, handleUpdateRsp does not open the dialog.
     */
    private boolean checking; //标识是否启动检测更新

    /**
     * The last successful check reply; once it is set, tapping the version row reuses it instead
     * of asking the server again.
     */
    private CheckUpdateRsp updateRsp;

    /**
     * Non-null while the update dialog is open. Both buttons reset it to null, and
     * showUpdateDialog2 does nothing while it is set, so only one dialog is shown at a time.
     */
    private CustomDialog updateDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.butn_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.about));
        findViewById(R.id.rl_version).setOnClickListener(this);
        updateModel = new UpdateModel(updateListener);
        // Set before checkVersion so that the automatic first check cannot open the dialog.
        checking = true;
        newVersionIcon = (ImageView) findViewById(R.id.im_version_new);
        newVersionText = (TextView) findViewById(R.id.tv_version_new);
        versionText = (TextView) findViewById(R.id.tv_version);
        // Prefixes "v" to the version name read in GlobalApplication.onCreate, so "1.2.0" shows as
        // "v1.2.0".
        versionText.setText("v" + AppConfig.CLIENT_VERSION_NAME);
        checkVersion();
    }

    /**
     * 检测更新
     */
    private void checkVersion() {
        updateModel.checkAppVersion();
    }

    /**
     * 设置提示最新版本
     */
    private void showLatestVersion() {
        newVersionIcon.setVisibility(View.GONE);
        newVersionText.setText(getString(R.string.version_is_last_new));
    }

    /**
     * 设置提示有新的版本可以升级
     */
    private void showNewVersion() {
        newVersionIcon.setVisibility(View.VISIBLE);
        newVersionText.setText(getString(R.string.version_new_can_use));
    }

    /**
     * 点击版本更新
     */
    private void onVersionClicked() {
        // With a cached reply, checking is already false, so handleUpdateRsp opens the dialog when
        // an update exists. Without one, a new check starts and its success handler does the same.
        if (updateRsp != null) {
            handleUpdateRsp(updateRsp);
        } else {
            // 再次请求检测版本信息
            checkVersion();
        }
    }

    private void handleUpdateRsp(final CheckUpdateRsp result) {
        if (null != result) {
            List<CheckUpdateRspData> dataList = result.getData();
            // Only the first data entry and its first URL are used. A null or empty list, or an
            // entry without URLs, counts as already up to date.
            if (dataList == null || dataList.isEmpty()) {
                showLatestVersion();
            } else {
                CheckUpdateRspData data = dataList.get(0);
                if (null != data.getUrl() && !data.getUrl().isEmpty()) {
                    String downloadUrl = data.getUrl().get(0);
                    String md5 = data.getMd5();
                    boolean force = data.isForce();
                    String version = data.getVersion();
                    String featture = data.getFeature();
                    // The dialog appears only for checks started by the user, while the
                    // new-version hint is shown either way.
                    if (!checking) {
                        showUpdateDialog2(downloadUrl, md5, force, version, featture);
                    }
                    showNewVersion();
                } else {
                    showLatestVersion();
                }
            }
        } else {
            showLatestVersion();
        }
    }

    private OnUpdateSimpleLister updateListener = new OnUpdateSimpleLister() {
        @Override
        public void onCheckAppSuccess(final CheckUpdateRsp result) {
            super.onCheckAppSuccess(result);
            updateRsp = result;
            // updateRsp is stored before handling and checking is cleared after it, so the first
            // automatic reply is still handled with checking true.
            handleUpdateRsp(result);
            checking = false;
        }

        @Override
        public void onCheckAppFailed(VolleyError error) {
            super.onCheckAppFailed(error);
            // Cleared on failure too, so the re-check on the next tap opens the dialog if it
            // succeeds.
            checking = false;
            ApiException exception = Util.getApiException(error);
            // -502: 网络不可用
            if (exception != null && ErrorCodeData.NET_BAD_CODE == exception.getErrorCode()) {
                // Any other failure, including one that yields no ApiException, gets the generic
                // check-failed toast.
                Toaster.show(R.string.network_disable);
            } else {
                Toaster.show(getString(R.string.version_checked_failed));
            }
        }

    };

    private void showUpdateDialog2(final String downloadUrl, final String md5, final boolean force,
                                   final String version, final String feature) {
        if (null == updateDialog) {
            String title = getString(R.string.update_app_title);
            StringBuilder strMsg = new StringBuilder();
            String cancelStr = getString(R.string.update_later);
            String confirmStr = getString(R.string.update_now);
            // For a forced update the cancel label becomes null and the message is the feature
            // text or the forced-update default. Otherwise the cancel label stays "later" and the
            // default message is formatted with the version.
            if (force) {
                MLog.logd(TAG, "showUpdateDialog()-->app force update");
                cancelStr = null;
                if (TextUtils.isEmpty(feature)) {
                    strMsg.append(getString(R.string.update_app_force));
                } else {
                    strMsg.append(feature);
                }
            } else {
                MLog.logd(TAG, "showUpdateDialog()-->app unForce update");
                if (TextUtils.isEmpty(feature)) {
                    strMsg.append(getString(R.string.update_app, version));
                } else {
                    strMsg.append(feature);
                }
            }
            // Only true on the forced path, where the saved "key_last_check_update" value is reset
            // to 0.
            if (TextUtils.isEmpty(cancelStr)) {
                SharedPreferencesUtil.setLongValue("key_last_check_update", 0L);
            }
            updateDialog = new CustomDialog(this);
            updateDialog.setMessageGravity(Gravity.LEFT);
            updateDialog.setCannotClose(true);
            updateDialog.setMessage(strMsg);
            updateDialog.setTitle(title);
            updateDialog.setCancel(cancelStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    MLog.logd(TAG, "click update dialog cancel button");
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });
            updateDialog.setConfirm(confirmStr, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(final DialogInterface arg0, final int arg1) {
                    MLog.logd(TAG, "click update dialog confirm button");
                    // The download starts before the dialog is dismissed and its reference
                    // cleared.
                    startDownload(downloadUrl, md5);
                    updateDialog.dismiss();
                    updateDialog = null;
                }
            });
            updateDialog.show();
        }
    }

    private void startDownload(String downloadUrl, String md5) {
        startDownloadService(downloadUrl, md5);
    }

    /**
     * 下载新版
     */
    private void startDownloadService(String downloadUrl, String md5) {
        Intent i = new Intent(this, UpdateDownloadService.class);
        // The service receives the URL and MD5 under these extra keys.
        i.putExtra("EXTRA_APP_DOWNLOAD_URL", downloadUrl);
        i.putExtra("extra_md5", md5);
        startService(i);
    }

    @Override
    public void onClick(final View v) {
        // In initViews, only the back button and the version row are registered with this
        // listener.
        switch (v.getId()) {
            case R.id.butn_left:
                finish();
                break;
            case R.id.rl_version:
                onVersionClicked();
                break;
        }

    }
}
