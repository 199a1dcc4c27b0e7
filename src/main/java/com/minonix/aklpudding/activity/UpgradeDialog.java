/*
 * Shows the app and master-controller upgrade prompt as a dialog-styled activity, driven by check
 * results passed in the launching intent. onCreate reads the extras. loadUpdateData turns them
 * into flags, URLs and the two master production lists. Then either the forced-app-only path or
 * showUpdateDialog3 picks a title, message and buttons. The button listeners start the download
 * service for the app, send the master update command, or both, and every path ends with finish.
 * The back key is swallowed, so the dialog buttons are the only way out.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.model.CheckMasterRsp;
import com.minonix.aklpudding.model.SendMasterUpdate;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.service.UpdateDownloadService;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.update.entity.CheckUpdateRspData;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 软件/主控版本更新弹出框（主要）<br>
 * <p>
 * 功能：升级数据更新、强制升级、单纯软件更新、单纯主控更新、升级带版本号、下载升级等。<br>
 * <p>
 * 特殊情况： 1.升级到home界面，一般指家庭发生改变，通知归属变更时，不需App进行更新。
 *
 */
public class UpgradeDialog extends Activity {
	protected static final String TAG = "UpgradeDialog";
	/** 只检测有无需要强制更新的数据 */
	public static final String KEY_IS_ONLY_FORCE_UOPDATE = "KEY_IS_ONLY_FORCE_UOPDATE";
	private RelativeLayout rootLayout;
	private boolean isOnlyForceUpdate;// 只检测有无需要强制更新的数据
	/**
	 * Only true when hasAppUpdate is also true, so a homepage package is never treated as a forced
	 * app update.
	 */
	private boolean isAppForceUpdate;// app升级是否强制
	/**
	 * False when the app response is missing, when its data list is null or empty, or when its
	 * first entry's file name contains "homepage".
	 */
	private boolean hasAppUpdate;// app需要升级
	/**
	 * Null when the master response lacks the force section or its pudding part; showUpdateDialog3
	 * treats an empty list the same as null.
	 */
	private List<String> forceProductions;// master强制更新部件数据
	private List<String> unForceProductions;// master非强制更新部件数据

	private ApiHelper apiHelper;
	private CheckUpdateRsp appUpdateRsp;
	private CheckMasterRsp masterUpdateRsp;
	/**
	 * Taken from the first entry of the app check data; appDownloadUrl and appMd5 are what
	 * startDownloadService hands to the download service.
	 */
	private String appDownloadUrl, backupDownloadUrl, appMd5, appVersion,
			appFeature;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception raised while reading the extras or building the dialog is printed and
		// reported to the analytics service.
		try {
			setContentView(R.layout.act_upgrade_dialog);
			rootLayout = (RelativeLayout) findViewById(R.id.root_container);
			Intent intent = getIntent();
			appUpdateRsp = (CheckUpdateRsp) intent
					.getSerializableExtra("EXTRA_CHECK_APP_UPDATE_DATA");
			masterUpdateRsp = (CheckMasterRsp) intent
					.getSerializableExtra("EXTRA_CHECK_MASTER_UPDATE_DATA");
			isOnlyForceUpdate = intent.getBooleanExtra(
					KEY_IS_ONLY_FORCE_UOPDATE, false);

			apiHelper = ApiHelper.getInstance();
			// Must run before the branch below, which reads the flags it sets. In only-force mode
			// a non-forced app update, or a master-only update, finishes the activity with no
			// prompt.
			loadUpdateData();
			if (isOnlyForceUpdate) {
				if (isAppForceUpdate) {
					showForceAppUpdateDialog();
				} else {
					finish();
				}
			} else {
				showUpdateDialog3();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MobclickAgent.reportError(getApplicationContext(), e);
		}
	}

	/**
	 * 强制更新app
	 */
	private void showForceAppUpdateDialog() {
		final CustomDialog dialog;
		final StringBuilder contentBuilder = new StringBuilder();
		String title = getString(R.string.update_app_title);
		String cancelText = getString(R.string.update_later);
		String confirmText = getString(R.string.update_now);

		MLog.logd(TAG, "showUpdateDialog()-->app force update");
		// The release's feature text replaces the generic forced-update message whenever it is
		// non-empty.
		if (TextUtils.isEmpty(appFeature)) {
			contentBuilder.append(getString(R.string.update_app_force));
		} else {
			contentBuilder.append(appFeature);
		}

		dialog = new CustomDialog(UpgradeDialog.this);
		dialog.setMessageGravity(Gravity.LEFT);
		dialog.setCannotClose(true);
		dialog.setMessage(contentBuilder);
		dialog.setTitle(title);
		// The cancel button is given null text and only closes the activity, without starting any
		// download.
		dialog.setCancel(null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				MLog.logd(TAG, "click update dialog cancel button");
				dialog.dismiss();
				finish();
			}
		});
		dialog.setConfirm(confirmText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				MLog.logd(TAG, "click update dialog confirm button");
				// The download service is started before finish, so it keeps running after the
				// activity is gone.
				downloadApp();
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * 1. 载入更新数据
	 */
	private void loadUpdateData() {
		// With neither response the activity is asked to finish, but this method still runs on;
		// both null checks below then leave every flag false and both lists untouched.
		if (masterUpdateRsp == null && appUpdateRsp == null) {
			MLog.logd(TAG, "update app and master data is null,break and finish");
			finish();
		}

		if (appUpdateRsp != null) {
			List<CheckUpdateRspData> data = appUpdateRsp.getData();
			if (data != null && !data.isEmpty()) {
				hasAppUpdate = true;
				// Only the first entry of the data list is used.
				CheckUpdateRspData checkUpdate = data.get(0);
				String fileName = checkUpdate.getFileName();
				// A file name containing "homepage" marks a home change, so hasAppUpdate drops to
				// false while the URL, MD5 and text below are still read. Example: such an entry
				// with force set still leaves isAppForceUpdate false because of the hasAppUpdate
				// term.
				if (!TextUtils.isEmpty(fileName) && fileName.contains("homepage")) {
					MLog.logd(TAG, "fileName contains homepage,this update home,app need not update");
					hasAppUpdate = false;
				}

				appDownloadUrl = checkUpdate.getUrl().get(0);
				// The second URL is kept as the backup only when the list has more than one entry;
				// with one entry it is null.
				backupDownloadUrl = checkUpdate.getUrl().size() > 1 ? checkUpdate.getUrl().get(1) : null;
				appMd5 = checkUpdate.getMd5();
				isAppForceUpdate = hasAppUpdate && checkUpdate.isForce();
				appVersion = checkUpdate.getVersion();
				appFeature = checkUpdate.getFeature();
			} else {
				hasAppUpdate = false;
			}
		} else {
			hasAppUpdate = false;
		}

		// Only the pudding part of each section is read; a missing section or pudding part leaves
		// that list null.
		if (masterUpdateRsp != null) {
			// master更新检测(pudding)
			CheckMasterRsp.Force force = masterUpdateRsp.getData().getForce();
			CheckMasterRsp.UnForce unForce = masterUpdateRsp.getData().getUnForce();

			if (force != null) {
				CheckMasterRsp.Pudding pudding = force.getPudding();
				if (pudding != null) {
					forceProductions = pudding.getUpdateProduction();
				} else {
					forceProductions = null;
				}
			} else {
				forceProductions = null;
			}

			if (unForce != null) {
				CheckMasterRsp.Pudding pudding = unForce.getPudding();
				if (pudding != null) {
					unForceProductions = pudding.getUpdateProduction();
				} else {
					unForceProductions = null;
				}
			} else {
				unForceProductions = null;
			}
		}
	}

	/**
	 * 2.从master和app更新数据的情况给用户弹出对应的框
	 */
	private void showUpdateDialog3() {
		// Captured by the listeners below: masterForceUpdate makes the later button still send the
		// master command, and either app flag makes confirm start the download.
		boolean masterForceUpdate = false;
		boolean appForceUpdate = false;// 强制更新app
		boolean appUnForceUpdate = false;// 非强制更新app
		final CustomDialog dialog;
		final StringBuilder contentBuilder = new StringBuilder();
		String title;
		String cancelText = getString(R.string.update_later);
		String confirmText = getString(R.string.update_now);

		// 没有一个需要更新直接结束
		if (!hasAppUpdate
				&& (forceProductions == null || forceProductions.isEmpty())
				&& (unForceProductions == null || unForceProductions.isEmpty())) {
			// Reached when no app update applies and both production lists are null or empty.
			MLog.logd(TAG, "showUpdateDialog()-->update data is null,need not update,break");
			finish();
		} else {
			// Three cases follow: app only, master only, then app plus master; the last else is
			// reached only when hasAppUpdate is true and at least one production list has entries.
			if (hasAppUpdate
					&& (forceProductions == null || forceProductions.isEmpty())
					&& (unForceProductions == null || unForceProductions
							.isEmpty())) {
				// app需要更新，主控不需要更新
				title = getString(R.string.update_app_title);
				MLog.logd(TAG, "showUpdateDialog()-->update app and master update data is null");
				// A forced app update clears cancelText, which removes the later text and triggers
				// the check-time reset below.
				if (isAppForceUpdate) {// app强制更新
					MLog.logd(TAG, "showUpdateDialog()-->app force update");
					cancelText = null;
					appForceUpdate = true;
					if (TextUtils.isEmpty(appFeature)) {
						contentBuilder.append(getString(R.string.update_app_force));
					} else {
						contentBuilder.append(appFeature);
					}
				} else {// app非强制更新
					MLog.logd(TAG, "showUpdateDialog()-->app unForce update");
					appUnForceUpdate = true;
					if (TextUtils.isEmpty(appFeature)) {
						contentBuilder.append(getString(R.string.update_app,
								appVersion));
					} else {
						contentBuilder.append(appFeature);
					}
				}
			} else if (!hasAppUpdate
					&& (forceProductions != null && !forceProductions.isEmpty()
							|| unForceProductions != null
							&& !unForceProductions.isEmpty())) {// app无需更新，主控需要更新
				// The three inner cases cover every mix of non-empty lists, so title and message
				// are always set. Example: forceProductions ["a"] with unForceProductions empty
				// takes the last case, with no cancel text and the forced master message.
				title = getString(R.string.update_master_title);
				MLog.logd(TAG, "showUpdateDialog()-->update master and app need not update");
				if (unForceProductions != null
						&& !unForceProductions.isEmpty()
						&& (forceProductions == null || forceProductions
								.isEmpty())) {// 主控只有非强制更新
					MLog.logd(TAG, "showUpdateDialog()-->update master only have unForce update");
					contentBuilder.append(getString(R.string.update_master));
				} else if (unForceProductions != null
						&& !unForceProductions.isEmpty()
						&& forceProductions != null
						&& !forceProductions.isEmpty()) {// 主控友强制和非强制
					MLog.logd(TAG, "showUpdateDialog()-->update master for force and unForce");
					// With both kinds pending the later button keeps its text, but
					// masterForceUpdate makes it send the master command too.
					masterForceUpdate = true;
					contentBuilder.append(getString(R.string.update_master));
				} else if ((unForceProductions == null || unForceProductions
						.isEmpty())
						&& (forceProductions != null && !forceProductions
								.isEmpty())) {// 主控只有强制更新
					MLog.logd(TAG, "showUpdateDialog()-->update master for force");
					cancelText = null;
					masterForceUpdate = true;
					contentBuilder.append(getString(R.string.update_master_force));
				}
			} else {// app和主控都需要更新
				title = getString(R.string.update_app_title);
				MLog.logd(TAG, "showUpdateDialog()-->app and master all need update");
				// A forced app update here also forces the master and removes the later text.
				if (isAppForceUpdate) {// app强制更新
					MLog.logd(TAG, "showUpdateDialog()-->app force update,update app and master");
					cancelText = null;
					appForceUpdate = true;
					masterForceUpdate = true;
					if (TextUtils.isEmpty(appFeature)) {
						contentBuilder.append(getString(R.string.update_app_force));
					} else {
						contentBuilder.append(appFeature);
					}
				} else {// app非强制更新，主控强/非强制更新
					MLog.logd(TAG, "showUpdateDialog()-->app unForce update");
					appUnForceUpdate = true;
					if (TextUtils.isEmpty(appFeature)) {
						contentBuilder.append(getString(R.string.update_app,
								appVersion));
					} else {
						contentBuilder.append(appFeature);
					}
					// A non-forced app with forced master parts keeps the later button, which then
					// still sends the master update.
					if (forceProductions != null
							&& !forceProductions.isEmpty()) {// 主控强制更新
						MLog.logd(TAG, "showUpdateDialog()-->app unForce and master force");
						masterForceUpdate = true;
					} else {
						MLog.logd(TAG, "showUpdateDialog()-->app unForce and master unForce");
					}
				}
			}

			dialog = new CustomDialog(UpgradeDialog.this);
			dialog.setMessageGravity(Gravity.LEFT);
			dialog.setCannotClose(true);
			dialog.setMessage(contentBuilder);
			// cancelText is null only in the forced cases above; there the stored last-check time
			// is reset to 0.
			if (TextUtils.isEmpty(cancelText)) {// 强制更新时
				SharedPreferencesUtil.setLongValue("key_last_check_update", 0L);
			}
			dialog.setTitle(title);
			// Copied into final locals so the anonymous listeners can capture them.
			final boolean masterForceOnCancel = masterForceUpdate;
			dialog.setCancel(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					MLog.logd(TAG, "click update dialog cancel button");
					if (masterForceOnCancel) {
						updateMaster();
					}
					dialog.dismiss();
					finish();
				}
			});
			final boolean appForceOnConfirm = appForceUpdate;
			final boolean appUnForceOnConfirm = appUnForceUpdate;
			// Confirm sends the master update command in every case, then starts the app download
			// if either app flag is set; the command is asynchronous and the activity finishes
			// without waiting for its reply.
			dialog.setConfirm(confirmText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					MLog.logd(TAG, "click update dialog confirm button");
					updateMaster();
					if (appForceOnConfirm || appUnForceOnConfirm) {
						downloadApp();
					}
					finish();
				}
			});
			dialog.show();
		}
	}

	/**
	 * 3.开始下载
	 */
	private void downloadApp() {
		// 软件升级
		startDownloadService();
	}

	/**
	 * 请求更新主控
	 */
	private void updateMaster() {
		MLog.logd(TAG, "update master");
		// Builds the request for the current master: a fixed production name, the master id from
		// AccountUtil, no app-update payload, and the AppUpdater/updateApp action.
		JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
		SendMasterUpdate data = new SendMasterUpdate();

		data.setProduction("pudding1s.appupdate");
		data.setMainctl(AccountUtil.getCurrentMasterId());
		data.setAppUpdate(null);
		cmd.setAction("AppUpdater/updateApp");
		cmd.setData(data);
		// Sent through ApiHelper with TAG as the request tag; success and failure are only logged,
		// so nothing on screen reflects the outcome.
		apiHelper.sendMasterCmd(cmd, TAG, new Response.Listener<JuanRspData>() {
			@Override
			public void onResponse(JuanRspData response) {
				handleResponse(response);
			}

			public void handleResponse(JuanRspData response) {
				MLog.logi(TAG, "send master update cmd success");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MLog.loge(TAG, "send master update cmd fail");
			}
		});
	}

	/**
	 * 启动下载服务
	 */
	private void startDownloadService() {
		// Only the primary download URL and the MD5 are passed to the download service.
		Intent intent = new Intent(UpgradeDialog.this, UpdateDownloadService.class);
		intent.putExtra("EXTRA_APP_DOWNLOAD_URL",
				appDownloadUrl);
		intent.putExtra("extra_md5", appMd5);
		startService(intent);
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so the back key never closes the activity.
		handleBackPressed();
	}

	private void handleBackPressed() {
		// 屏蔽返回键，弹框无法通过返回键关闭
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
