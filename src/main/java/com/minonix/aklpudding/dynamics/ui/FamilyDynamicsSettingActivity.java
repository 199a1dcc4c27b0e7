/*
 * Settings screen for switching face tracking and its push notifications on or off and for
 * choosing tracking mode "1" or "2". On create it registers a receiver for master updates, asks
 * the presenter to refresh from the server, and draws the switches from the cached entity. Each
 * click becomes a (state, type) request through the presenter, where type "ft" means tracking and
 * "ap" means push. The view callbacks show and hide a progress dialog, update the switches and the
 * cache on success, and show a toast or an upgrade dialog on failure. A successful change is also
 * announced with a local broadcast.
 */
package com.minonix.aklpudding.dynamics.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.BaseActivity;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.ProgressView;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.dynamics.entity.FamilyDynamicsTrackEntity;
import com.minonix.aklpudding.dynamics.presenter.FamilyDynamicsSettingPresenter;
import com.minonix.aklpudding.network.api.VolleyErrorHelper;
import com.minonix.aklpudding.network.exception.ApiException;
import com.minonix.aklpudding.statistics.EventAgent;
import com.minonix.aklpudding.util.IntentUtil;
import com.minonix.aklpudding.util.Toaster;
import com.umeng.analytics.MobclickAgent;

public class FamilyDynamicsSettingActivity extends BaseActivity implements View.OnClickListener,
        IFamilyDynamicsSettingView {

    /**
     * The selected state shows whether tracking is on, meaning any face track value other than
     * "0"; onClick reads it to decide which state to request next.
     */
    private ImageView trackSwitch;
    /**
     * This row, modeSettingRow and pushSettingRow are always shown or hidden together, following
     * the tracking state.
     */
    private View trackDetailRow;
    private ImageView pushSwitch;
    private View pushSettingRow;
    private View modeSettingRow;
    private View trackModeOption1;
    private View trackModeOption2;

    /**
     * With mode "1" this icon shows the chosen drawable and trackModeIcon2 the unchosen one; with
     * mode "2" they swap.
     */
    private ImageView trackModeIcon1;

    private ImageView trackModeIcon2;

    private FamilyDynamicsSettingPresenter presenter;
    /**
     * Dialog for the request in flight; hideProgressView sets it to null.
     */
    private ProgressView progressView;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private UpdateMasterReceiver updateMasterReceiver;
    /**
     * Kept so a dialog that is already showing is not stacked with a second one.
     */
    private UpdateMasterDialog updateMasterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.act_setting_family_dynamics);
            // Registered before the server refresh starts, so an updateMasterDetail broadcast that
            // arrives after it redraws the switches.
            registerUpdateReceiver();
            findViews();
            initTitleBar();
            // The presenter must exist before refreshTrackState and the click handlers, which both
            // call it.
            presenter = new FamilyDynamicsSettingPresenter(this);
            presenter.getFamilyDynamicsTrackEntityFromServer();
            refreshTrackState();
            setClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Only the two switches and the two mode options use this activity as click listener; the rows
     * themselves do not.
     */
    private void setClickListeners() {
        trackSwitch.setOnClickListener(this);
        pushSwitch.setOnClickListener(this);
        trackModeOption1.setOnClickListener(this);
        trackModeOption2.setOnClickListener(this);
    }

    private void findViews() {
        trackDetailRow = findViewById(R.id.setting_rl2);
        modeSettingRow = findViewById(R.id.setting_rl3);
        pushSettingRow = findViewById(R.id.setting_lin2);
        trackSwitch = (ImageView) findViewById(R.id.switch_enable_family_dynamics);
        pushSwitch = (ImageView) findViewById(R.id.switch_enable_dynamics_push);
        trackModeOption1 = findViewById(R.id.setting_ll31);
        trackModeOption2 = findViewById(R.id.setting_ll32);
        trackModeIcon1 = (ImageView) findViewById(R.id.dynamics_mode_iv1);
        trackModeIcon2 = (ImageView) findViewById(R.id.dynamics_mode_iv2);
    }

    /**
     * Does nothing without a cached entity. Any face track value other than "0" counts as on, but
     * only "1" and "2" change the mode icons. modeSettingRow is hidden while tracking is off and
     * shown while it is on.
     */
    private void refreshTrackState() {
        // Nothing sets pushSwitch here while tracking is off, so it keeps its previous selection.
        FamilyDynamicsTrackEntity trackEntity = presenter.getFamilyDynamicsTrackEntityCache();
        if (trackEntity != null) {
            boolean enable = !"0".equals(trackEntity.getFaceTrack());
            trackSwitch.setSelected(enable);
            if (enable) {
                trackDetailRow.setVisibility(View.VISIBLE);
                modeSettingRow.setVisibility(View.VISIBLE);
                pushSettingRow.setVisibility(View.VISIBLE);
                pushSwitch.setSelected("1".equals(trackEntity.getUserPush()));
                if ("1".equals(trackEntity.getFaceTrack())) {
                    trackModeIcon1.setImageResource(R.drawable.setting_on_choose);
                    trackModeIcon2.setImageResource(R.drawable.setting_on_unchoose);
                } else if ("2".equals(trackEntity.getFaceTrack())) {
                    trackModeIcon1.setImageResource(R.drawable.setting_on_unchoose);
                    trackModeIcon2.setImageResource(R.drawable.setting_on_choose);
                }
            } else {
                trackDetailRow.setVisibility(View.GONE);
                modeSettingRow.setVisibility(View.GONE);
                pushSettingRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The back button simply finishes the activity.
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title); // 标题
        title.setText(R.string.title_setting_family_dynamics);
        title.setVisibility(View.VISIBLE);
        ImageView butnLeft = (ImageView) findViewById(R.id.butn_left); // 返回按钮
        butnLeft.setImageResource(R.drawable.sel_butn_back);
        butnLeft.setVisibility(View.VISIBLE);
        butnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any exception is printed and reported to analytics, and no request is sent.
     */
    @Override
    public void onClick(View v) {
        try {
            String state;
            switch (v.getId()) {
                case R.id.switch_enable_family_dynamics:
                    // A selected switch means tracking is on, so the click asks for "0".
                    if (trackSwitch.isSelected()) {
                        state = "0";
                    } else {
                        // Turning on restores the cached mode. For example, cached "2" sends "2",
                        // while cached "0" is turned into "1".
                        FamilyDynamicsTrackEntity trackEntity = presenter.getFamilyDynamicsTrackEntityCache();
                        if (null != trackEntity) {
                            state = trackEntity.getFaceTrack();
                            if ("0".equalsIgnoreCase(state)) {
                                state = "1";
                            }
                        } else {
                            // With no cached entity the request goes out with an empty state,
                            // which showProgressView treats as opening.
                            state = "";
                        }
                    }
                    presenter.setFamilyDynamicsState(state, "ft");
                    break;

                case R.id.switch_enable_dynamics_push:
                    // The push switch toggles: if selected it sends "0", otherwise "1".
                    state = pushSwitch.isSelected() ? "0" : "1";
                    presenter.setFamilyDynamicsState(state, "ap");
                    break;

                // The mode options always send their fixed mode, even when that mode is already
                // selected.
                case R.id.setting_ll31:
                    presenter.setFamilyDynamicsState("1", "ft");
                    break;

                case R.id.setting_ll32:
                    presenter.setFamilyDynamicsState("2", "ft");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(getApplicationContext(), e);
        }
    }

    /**
     * Chooses the dialog text from direction and type. Any state other than "0", compared
     * case-insensitively, counts as opening. Type "ft" picks the family dynamics text, and any
     * other type picks the push text.
     */
    @Override
    public void showProgressView(String state, String type) {
        progressView = null;
        boolean isOpen = !("0".equalsIgnoreCase(state) || "0".equalsIgnoreCase(state));
        if (isOpen) {
            if ("ft".equalsIgnoreCase(type)) {
                progressView = new ProgressView(this, R.string.opening_family_dynamics);
            } else {
                progressView = new ProgressView(this, getString(R.string.opening_live_info_push));
            }
        } else {
            if ("ft".equalsIgnoreCase(type)) {
                // Analytics events are sent only when closing, with a separate event id for
                // tracking and for push.
                EventAgent.onEvent("123");
                progressView = new ProgressView(this, R.string.closing_family_dynamics);
            } else {
                EventAgent.onEvent("124");
                progressView = new ProgressView(this, getString(R.string.closeing_live_info_push));
            }
        }
        if (null != progressView) {
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing()) {
                progressView.show();
            }
        }
    }

    /**
     * The dialog is hidden only if the activity is not finishing, but the reference is cleared
     * either way, so a second call does nothing.
     */
    @Override
    public void hideProgressView() {
        if (null != progressView) {
            if (!isFinishing()) {
                progressView.hide();
            }
        }
        progressView = null;
    }

    /**
     * Updates the switches and the cached entity for the type that changed, then saves the entity
     * and broadcasts the change.
     */
    @Override
    public void onSetFamilyDynamicsSuccess(String state, String type) {
        // The cached entity is read once, changed below and written back at the end; it may be
        // null.
        FamilyDynamicsTrackEntity trackEntity = presenter.getFamilyDynamicsTrackEntityCache();
        if ("ft".equalsIgnoreCase(type)) {
            // As with the cache, any state except "0" counts as on; for example, "2" turns
            // tracking on and selects the second mode icon.
            boolean enable = !"0".equals(state);
            trackSwitch.setSelected(enable);
            if (enable) {
                trackDetailRow.setVisibility(View.VISIBLE);
                modeSettingRow.setVisibility(View.VISIBLE);
                pushSettingRow.setVisibility(View.VISIBLE);
            } else {
                trackDetailRow.setVisibility(View.GONE);
                modeSettingRow.setVisibility(View.GONE);
                pushSettingRow.setVisibility(View.GONE);
            }
            // The push switch is refreshed from the cache because its row may have just become
            // visible.
            if (null != trackEntity) {
                trackEntity.setFaceTrack(state);
                pushSwitch.setSelected("1".equals(trackEntity.getUserPush()));
            }
            // Only "1" and "2" change the mode icons; for "0" they keep their last look.
            if ("1".equals(state)) {
                trackModeIcon1.setImageResource(R.drawable.setting_on_choose);
                trackModeIcon2.setImageResource(R.drawable.setting_on_unchoose);
            } else if ("2".equals(state)) {
                trackModeIcon1.setImageResource(R.drawable.setting_on_unchoose);
                trackModeIcon2.setImageResource(R.drawable.setting_on_choose);
            }
        } else {
            // For push, the switch is selected only for state "1".
            pushSwitch.setSelected("1".equals(state));
            if (null != trackEntity) {
                trackEntity.setUserPush(state);
            }
        }
        Toaster.show(getString(R.string.disturb_off_succeed));
        // Stores the entity on the current master through the model; if there was no cached
        // entity, this stores null.
        presenter.setFamilyDynamicsTrackEntityCache(trackEntity);
        // Lets other local receivers know that the state changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent(".action.receiver.familydynamicsstate"));
    }

    @Override
    public void onSetFamilyDynamicsFailed(Object error) {
        // Only an ApiException with code MASTER_NOT_SUPPORT_VIDEO (-558) opens the upgrade dialog.
        if (VolleyErrorHelper.isApiException(error)) {
            final ApiException apiException = (ApiException) error;
            int errorCode = apiException.getErrorCode();
            if (FamilyDynamicsSettingPresenter.MASTER_NOT_SUPPORT_VIDEO == errorCode) {
                showMasterUpdatePrompt();
            } else {
                // Other errors show the message from VolleyErrorHelper, with operating_failed as
                // the fallback text.
                Toaster.show(VolleyErrorHelper.getMessage(GlobalApplication.mApp, error,
                        getString(R.string.operating_failed)));
            }
        } else {
            Toaster.show(VolleyErrorHelper.getMessage(GlobalApplication.mApp, error,
                    getString(R.string.operating_failed)));
        }
    }

    private void registerUpdateReceiver() {
        // Unregistering first means repeated calls never leave two receivers registered.
        unregisterUpdateReceiver();
        updateMasterReceiver = new UpdateMasterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".action.receiver.updateMasterDetail");
        // Registered on the activity context, not through LocalBroadcastManager, so broadcasts
        // sent with sendBroadcast on a Context reach it.
        registerReceiver(updateMasterReceiver, filter);
    }

    /**
     * Exceptions from unregistering are ignored.
     */
    private void unregisterUpdateReceiver() {
        try {
            if (null != updateMasterReceiver) {
                unregisterReceiver(updateMasterReceiver);
                updateMasterReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    /**
     * An inner, non-static class, so it can call the activity's refreshTrackState on each update
     * broadcast.
     */
    class UpdateMasterReceiver extends BroadcastReceiver {
        private UpdateMasterReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (".action.receiver.updateMasterDetail".equals(action)) {
                    refreshTrackState();
                }
            } catch (Exception e) {
                e.printStackTrace();
                MobclickAgent.reportError(getApplicationContext(), e);
            }
        }
    }

    private void showMasterUpdatePrompt() {
        showUpdateMasterDialog();
    }

    private void showUpdateMasterDialog() {
        // Nothing happens while a dialog is showing; a dialog that exists but is not showing is
        // cancelled and replaced by a new one.
        if ((null == updateMasterDialog) || (!updateMasterDialog.isShowing())) {
            if (null != updateMasterDialog) {
                updateMasterDialog.cancel();
                updateMasterDialog = null;
            }
            String responseMsg = getString(R.string.family_dynamics_update_master_info);
            updateMasterDialog = new UpdateMasterDialog(FamilyDynamicsSettingActivity.this);
            updateMasterDialog.setMessageGravity(Gravity.LEFT);
            updateMasterDialog.setTitle(R.string.family_dynamics_update_master_title);
            updateMasterDialog.setMessage(responseMsg);
            updateMasterDialog.setCancel(R.string.butn_cancel, null);
            // Confirming opens the master settings screen through IntentUtil.
            updateMasterDialog.setConfirm(R.string.btn_now_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openMasterSettings();
                }
            });
            updateMasterDialog.show();
        }
    }

    private void openMasterSettings() {
        IntentUtil.startSettingNomalActivity(FamilyDynamicsSettingActivity.this);
    }
}
