/*
 * Shows a title, a message and up to two buttons in the layout that getContentResourceId hands to
 * the BaseDialog parent, and reports how it was closed through confirm and cancel listeners. Each
 * setter stores its value and updates its view only once initViews has bound the views, so values
 * set earlier are applied when initViews calls the setters again. Every close path goes through
 * onDismiss, which the dismissed flag limits to one run per showing. Back presses and outside taps
 * are ignored while the inherited isCannotClose() returns true.
 */
package com.minonix.aklpudding.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minonix.aklpudding.R;

public class UpdateMasterDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    private String title;

    private String message;
    /**
     * Applied only inside setMessage when a non-empty message is shown, so changing it after the
     * views exist takes effect on the next setMessage call.
     */
    private int messageGravity = Gravity.CENTER;

    private String confirmText;
    private String cancelText;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public UpdateMasterDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_update_master;
    }

    @Override
    public void initViews() {

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);

        // Re-running the setters copies values stored before the views existed into them.
        // setConfirm runs before setCancel because setCancel may restyle the confirm button.
        setTitle(title);
        setMessage(message);
        setConfirm(confirmText, confirmListener);
        setCancel(cancelText, cancelListener);

        // Taps on the window view close with result 3 unless isCannotClose() returns true.
        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCannotClose()) {
                    return;
                }
                onDismiss(3);
            }
        });
        // The no-op listener makes the content clickable, so taps on it are consumed here instead
        // of reaching an enclosing view's click handler.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing here
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isCannotClose()) {
            return;
        }
        onDismiss(3);
    }

    // 1 = confirm, 2 = cancel, anything else = plain dismiss
    public void onDismiss(int result) {
        if (!dismissed) {
            dismissed = true;
            dismiss();
            if (result == 1) {
                if (confirmListener != null) {
                    confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                }
            } else if (result == 2) {
                if (cancelListener != null) {
                    cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            } else if (mDismissIsCancel) {
                if (cancelListener != null) {
                    cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        }
    }

    /**
     * Reset on each show, so a dialog shown again can be closed and calls its listeners.
     */
    boolean dismissed = false;

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }


    /**
     * The int overloads resolve the string resource and delegate to the String overloads.
     */
    public void setConfirm(int stringId, DialogInterface.OnClickListener listener) {
        setConfirm(getContext().getString(stringId), listener);
    }

    public void setCancel(int stringId, DialogInterface.OnClickListener listener) {
        setCancel(getContext().getString(stringId), listener);
    }

    @Override
    public void setTitle(int stringId) {
        setTitle(getContext().getString(stringId));
    }

    public void setMessage(int stringId) {
        setMessage(getContext().getString(stringId));
    }

    @Override
    public void setTitle(CharSequence text) {
        // Null or empty text is ignored and the previous value stays, whereas the String overloads
        // hide the view for empty text.
        if (!TextUtils.isEmpty(text)) {
            setTitle(text.toString());
        }
    }

    public void setMessage(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            setMessage(text.toString());
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (TextUtils.isEmpty(this.title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(this.title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            if (TextUtils.isEmpty(this.message)) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setGravity(messageGravity);
                messageView.setText(this.message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Empty text removes the listener and hides the button. Otherwise a click closes through
     * onDismiss(1), which calls the listener after dismiss().
     */
    public void setConfirm(String text, final DialogInterface.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        if (confirmButton != null) {
            if (TextUtils.isEmpty(confirmText)) {
                confirmListener = null;
                confirmButton.setOnClickListener(null);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(confirmText);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDismiss(1);
                    }
                });
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCancel(String text, final DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        if (cancelButton != null) {
            if (TextUtils.isEmpty(cancelText)) {
                cancelListener = null;
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
                // With the cancel button hidden, the confirm button switches to the
                // sel_bottom_all_radius background; confirmButton is bound in the same initViews
                // call as cancelButton.
                confirmButton.setBackgroundResource(R.drawable.sel_bottom_all_radius);
            } else {
                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDismiss(2);
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Takes an android.view.Gravity value; like setMessageLeftGravity, it only changes what the
     * next setMessage applies.
     */
    public void setMessageGravity(int gravity) {
        messageGravity = gravity;
    }

    public void setMessageLeftGravity() {
        messageGravity = Gravity.LEFT;
    }

}
