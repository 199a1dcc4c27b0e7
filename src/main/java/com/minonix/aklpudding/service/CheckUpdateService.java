/*
 * Checks for a newer build of this app and then for master-side module updates, and opens the
 * upgrade dialog with whatever came back. It runs at most once every 8 hours unless the intent
 * forces it. onHandleIntent applies the network check and the throttle and records the check time.
 * checkAppUpdate sends the app request, and both of its callbacks call checkMasterUpdate, so the
 * two requests always run in that order. The replies arrive in callbacks, so the responses and the
 * force-only flag are carried in fields that showUpgradeDialog reads.
 */
package com.minonix.aklpudding.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.CheckMasterReq;
import com.minonix.aklpudding.model.CheckMasterRsp;
import com.minonix.aklpudding.model.data.ProductionData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.update.entity.CheckUpdateModule;
import com.minonix.aklpudding.update.entity.CheckUpdateReqData;
import com.minonix.aklpudding.update.entity.CheckUpdateRsp;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.NetworkUtil;
import com.minonix.aklpudding.util.SharedPreferencesUtil;
import com.minonix.aklpudding.util.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CheckUpdateService extends IntentService {
    /**
     * Stores the wall-clock time, in milliseconds, of the last check that passed the throttle.
     */
    public static final String PREF_KEY_LAST_CHECK_TIME = "key_last_check_update";
    public static final String KEY_IS_ONLY_FORCE_UOPDATE = "KEY_IS_ONLY_FORCE_UOPDATE";

    private ApiHelper apiHelper;

    private CheckUpdateRsp updateRsp;
    private CheckMasterRsp masterRsp;

    /**
     * True only when the app update request succeeded; it decides whether a failed master request
     * still opens the dialog.
     */
    private boolean hasUpdateInfo = false;
    private boolean onlyForceUpdate = false;

    public CheckUpdateService() {
        super("CheckUpdateService");
    }

    /**
     * Sets only the force-only flag, not EXTRA_USER_FORCE_CHECK_UPDATE, so checks started through
     * launch obey the 8-hour throttle.
     */
    public static void launch(Context context, boolean onlyForceUpdate) {
        Intent intent = new Intent(context, CheckUpdateService.class);
        intent.putExtra(KEY_IS_ONLY_FORCE_UOPDATE, onlyForceUpdate);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiHelper = ApiHelper.getInstance();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // do nothing when hasn't net
        if (!NetworkUtil.isNetworkAvailable(this)) {
            MLog.logd("CheckUpdateService", "[CheckUpdateService] has no net!");
            return;
        }

        // With no stored time the default of 0 makes the gap larger than 8 hours, so the first
        // check always passes the throttle.
        long lastCheckTime = SharedPreferencesUtil.getLongValue(PREF_KEY_LAST_CHECK_TIME, 0L);
        long curTime = System.currentTimeMillis();
        // Math.abs turns a stored time later than now, such as after the clock was set back, into
        // a positive distance instead of a negative gap.
        long diffTime = Math.abs(curTime - lastCheckTime);
        // 8 * 60 * 60 * 1000 = 28,800,000 ms, which is 8 hours.
        long distanceTwoHour = 8 * 60 * 60 * 1000;
        DecimalFormat format = new DecimalFormat();
        // Gives the hours since the last check for the log only; for example, a gap of 5,400,000
        // ms prints as 1.5.
        String hour = format.format(diffTime * 1.0 / (60 * 60 * 1000) * 1.0);
        MLog.logd("CheckUpdateService", "[CheckUpdateService] last check update time:" + hour + "h");

        boolean isUserForce = intent.getBooleanExtra("EXTRA_USER_FORCE_CHECK_UPDATE", false);
        onlyForceUpdate = intent.getBooleanExtra(KEY_IS_ONLY_FORCE_UOPDATE, false);

        // less than 8 hour and not user force check, do nothing
        if (diffTime < distanceTwoHour && !isUserForce) {
            MLog.logd("CheckUpdateService", "[CheckUpdateService] do nothing!");
            return;
        }

        // more than 8 hour or user force checking, do checking
        MLog.logd("CheckUpdateService", "[CheckUpdateService] 8 hour or isUserForce," + "check update...");

        // The time is saved before the requests are sent, so a check whose requests fail still
        // starts a new 8-hour window.
        SharedPreferencesUtil.setLongValue(PREF_KEY_LAST_CHECK_TIME, curTime);

        checkAppUpdate();
    }

    private void checkAppUpdate() {
        MLog.logd("CheckUpdateService", "check app updating......");
        String packageName = Util.getPackageName(this);
        String versionName = Util.getVersionName(getApplicationContext());
        int versionCode = Util.getVersionCode(getApplicationContext());

        // The request lists a single module: this app's package with its version name and code.
        CheckUpdateReqData data = new CheckUpdateReqData();
        data.setClientId(AccountUtil.getUserId());
        data.setNet(NetworkUtil.getNetState(this));
        CheckUpdateModule module = new CheckUpdateModule();
        module.setName(packageName);
        module.setVname(versionName);
        module.setVcode(versionCode);
        List<CheckUpdateModule> modules = new ArrayList<>();
        modules.add(module);
        data.setModules(modules);

        apiHelper.checkUpdate(data, new Response.Listener<CheckUpdateRsp>() {

            @Override
            public void onResponse(CheckUpdateRsp response) {
                handleUpdateResponse(response);
            }

            private void handleUpdateResponse(CheckUpdateRsp response) {
                hasUpdateInfo = true;
                updateRsp = response;
                checkMasterUpdate();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed app check still goes on to the master check, with no app update info
                // kept.
                hasUpdateInfo = false;
                updateRsp = null;
                checkMasterUpdate();
            }
        });

    }

    private void checkMasterUpdate() {
        CheckMasterReq req = new CheckMasterReq();
        req.setProduction("pudding1s.androidakl");
        req.setModule(Util.getPackageName(this));
        req.setVcode(Util.getVersionCode(this));
        req.setClientId(AccountUtil.getUserId());
        req.setmId(AccountUtil.getCurrentMasterId());

        // Asks about one extra module besides this app, with its own production name.
        ProductionData moduleM = new ProductionData();
        moduleM.setModule("com.minonix.coreserver");
        moduleM.setProduction("pudding1s.appupdate");
        List<ProductionData> modules = new ArrayList<>();
        modules.add(moduleM);
        req.setModules(modules);

        apiHelper.checkMasterUpdate(req, "CheckUpdateService", new Response.Listener<CheckMasterRsp>() {

            @Override
            public void onResponse(CheckMasterRsp response) {
                hanldeMasterResponse(response);
            }

            private void hanldeMasterResponse(CheckMasterRsp response) {
                // A successful master response always opens the dialog, even when the app check
                // failed and updateRsp is null.
                masterRsp = response;
                showUpgradeDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                masterRsp = null;
                // If both requests fail, no dialog is shown.
                if (hasUpdateInfo) {
                    showUpgradeDialog();
                }
            }
        });
    }

    private void showUpgradeDialog() {
        MLog.logd("CheckUpdateService", "show update grade dialog");
        // onlyForceUpdate holds the value read from the most recently handled intent.
        IntentUtil.startUpgradeDialog(GlobalApplication.mApp, updateRsp, masterRsp, onlyForceUpdate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.logd("CheckUpdateService", "[CheckUpdateService] onDestory");
    }
}
