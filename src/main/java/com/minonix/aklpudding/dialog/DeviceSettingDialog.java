/*
 * Shows the device menu as a dialog built from R.layout.dialog_device_setting, with a settings
 * entry, a members entry shown only when the caller passes isMaster, and two close targets. Each
 * entry dismisses the dialog first. Then, only when the dialog's context is an Activity, it starts
 * its screen through IntentUtil. With any other context a tap on an entry just closes the menu.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.IntentUtil;

/**
 * Device menu: device settings for everyone, member management only for the manager
 * (isMaster). Each entry closes the menu and opens its screen.
 */
public class DeviceSettingDialog extends BaseDialog {
    /**
     * Fixed at construction and read once in initViews to show or hide the members entry.
     */
    private final boolean isMaster;

    public DeviceSettingDialog(Context context, boolean isMaster) {
        super(context);
        this.isMaster = isMaster;
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_device_setting;
    }

    @Override
    public void initViews() {
        View members = findViewById(R.id.menu_item2);
        // GONE rather than INVISIBLE, so the layout gives the hidden entry no space; a GONE view
        // gets no taps, so its listener below never fires for non-managers.
        members.setVisibility(isMaster ? View.VISIBLE : View.GONE);
        findViewById(R.id.menu_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The launcher takes an Activity, so the screen opens only when the dialog was
                // built with one; otherwise the tap just closes the menu.
                if (mContext instanceof Activity) {
                    IntentUtil.startSettingNomalActivity((Activity) mContext);
                }
            }
        });
        members.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mContext instanceof Activity) {
                    IntentUtil.startMemberManagerActivity((Activity) mContext);
                }
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // The outer window area and the cancel entry share one listener that only dismisses.
        findViewById(R.id.window).setOnClickListener(close);
        findViewById(R.id.cancel).setOnClickListener(close);
    }
}
