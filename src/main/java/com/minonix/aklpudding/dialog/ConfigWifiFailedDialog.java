/*
 * Each of the three buttons closes the dialog first and then reports with its own DialogInterface
 * constant: confirm POSITIVE, cancel NEGATIVE and skip NEUTRAL. One listener set on all three can
 * tell them apart by which. Listener fields are read at tap time, so they can be set before or
 * after show.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.minonix.aklpudding.R;

/**
 * Shown when the robot did not join the network: "I know" (cancel), "configure again" (confirm)
 * and "help" (skip). Each button closes the dialog and then calls its listener.
 */
public class ConfigWifiFailedDialog extends BaseDialog {
    /**
     * A null listener leaves its button as a plain close.
     */
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener skipListener;

    public ConfigWifiFailedDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_config_wifi_failed;
    }

    @Override
    public void initViews() {
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(ConfigWifiFailedDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(ConfigWifiFailedDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (skipListener != null) {
                    skipListener.onClick(ConfigWifiFailedDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
    }

    public void setConfirm(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancel(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setSkip(DialogInterface.OnClickListener listener) {
        skipListener = listener;
    }
}
