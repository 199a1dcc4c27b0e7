/*
 * Title and button text are resource ids held in fields, where 0 keeps the layout's own text. Ids
 * set before show are applied in initViews; later calls go straight to the views. A confirm tap
 * only calls the listener when one is set, so the listener must dismiss the dialog itself; without
 * a listener the tap just closes it.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Tells that the robot is offline, with a button to set up its network again. The confirm
 * listener decides whether to close the dialog; back and the backdrop close it.
 */
public class DeviceOfflineDialog extends BaseDialog {
    /**
     * 0 means not set, so the layout's text is kept.
     */
    private int titleId;
    private int confirmId;
    private DialogInterface.OnClickListener confirmListener;
    private TextView titleView;
    private Button confirmButton;

    public DeviceOfflineDialog(Activity activity) {
        super(activity);
        setCancelable(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_device_offline;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        confirmButton = (Button) findViewById(R.id.confirm);
        if (titleId != 0) {
            titleView.setText(titleId);
        }
        if (confirmId != 0) {
            confirmButton.setText(confirmId);
        }
        // With a listener set, the dialog stays open until the listener dismisses it.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(DeviceOfflineDialog.this, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener consumes taps on the panel, so only backdrop taps close the dialog.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Does not call super, so the text goes to titleView rather than the window title; before
     * initViews the id is only stored.
     */
    @Override
    public void setTitle(int titleId) {
        this.titleId = titleId;
        if (titleView != null) {
            titleView.setText(titleId);
        }
    }

    /**
     * Replaces any earlier listener; before initViews the id is stored and applied when the views
     * are built.
     */
    public void setConfirm(int textId, DialogInterface.OnClickListener listener) {
        this.confirmId = textId;
        this.confirmListener = listener;
        if (confirmButton != null) {
            confirmButton.setText(textId);
        }
    }
}
