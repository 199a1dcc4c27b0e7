/*
 * Keeps title, message, labels and listeners in fields so setters work before show; once initViews
 * has found the views, each setter also updates its view. Every close goes through
 * onDismiss(result): confirm passes 1, cancel 2, and the back key and backdrop 3. The dismissed
 * flag lets only the first close of each show run a listener, and show resets it. Result 3 calls
 * the cancel listener only when mDismissIsCancel is set, and cannotClose makes the back key and
 * backdrop do nothing.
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

/**
 * Prompt with a title, a message and confirm/cancel buttons. Text and listeners set before the
 * views exist are stored and applied in initViews; an empty or null label hides its button (and
 * an empty title or message hides that view).
 */
public class CustomDialog extends BaseDialog {
    /**
     * View references stay null until initViews runs, which the setters check.
     */
    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    private String title;
    private String message;
    private int messageGravity = Gravity.CENTER;

    private String confirmText;
    private String cancelText;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    /** Set on the first close, so a listener runs at most once per show. */
    private boolean dismissed = false;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_custom;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);

        // Replays values stored before the views existed; each setter then shows or hides its
        // view.
        setTitle(title);
        setMessage(message);
        setConfirm(confirmText, confirmListener);
        setCancel(cancelText, cancelListener);

        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cannotClose set, backdrop taps are ignored and only the buttons close the
                // dialog.
                if (isCannotClose()) {
                    return;
                }
                // 3 is a plain close; it reaches the cancel listener only when mDismissIsCancel is
                // set.
                onDismiss(3);
            }
        });
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 吃掉面板上的点击，不关闭
            }
        });
    }

    @Override
    public void show() {
        // Reset so a dialog shown again can report a result again.
        dismissed = false;
        super.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never goes through Dialog.cancel; it
        // takes the same path as a backdrop tap.
        if (isCannotClose()) {
            return;
        }
        onDismiss(3);
    }

    // 1 = confirm, 2 = cancel, anything else = plain dismiss
    @Override
    public void onDismiss(int result) {
        // On a double tap of confirm, the first tap sets the flag and runs the confirm listener;
        // the second returns here.
        if (dismissed) {
            return;
        }
        dismissed = true;
        // Closes before calling any listener.
        dismiss();
        if (result == 1) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (result == 2 || mDismissIsCancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    /**
     * The int and CharSequence overloads both route to setTitle(String), so the title goes to
     * titleView rather than the window title.
     */
    @Override
    public void setTitle(int stringId) {
        setTitle(getContext().getString(stringId));
    }

    @Override
    public void setTitle(CharSequence text) {
        setTitle(text == null ? null : text.toString());
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessage(int stringId) {
        setMessage(getContext().getString(stringId));
    }

    public void setMessage(CharSequence message) {
        setMessage(message == null ? null : message.toString());
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            if (TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.GONE);
            } else {
                // Gravity is reapplied from messageGravity, so a setMessageGravity call made
                // before the views existed still takes effect.
                messageView.setGravity(messageGravity);
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessageGravity(int gravity) {
        // Stored for later messages and applied at once if the view exists.
        messageGravity = gravity;
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public void setMessageLeftGravity() {
        setMessageGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    public void setConfirm(int stringId, DialogInterface.OnClickListener listener) {
        setConfirm(getContext().getString(stringId), listener);
    }

    public void setCancel(int stringId, DialogInterface.OnClickListener listener) {
        setCancel(getContext().getString(stringId), listener);
    }

    public void setConfirm(String text, DialogInterface.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        // Before initViews only the fields are stored; initViews calls this method again.
        if (confirmButton != null) {
            if (TextUtils.isEmpty(text)) {
                // The listener is removed along with the label, so a hidden button cannot fire.
                confirmButton.setOnClickListener(null);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDismiss(1);
                    }
                });
                confirmButton.setVisibility(View.VISIBLE);
            }
            // Runs after this button's visibility changes, so the divider reflects both buttons.
            updateDivider();
        }
    }

    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        if (cancelButton != null) {
            if (TextUtils.isEmpty(text)) {
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setText(text);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDismiss(2);
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
            }
            updateDivider();
        }
    }

    // 两个按钮都显示时才显示中间的分隔线
    private void updateDivider() {
        // Looked up on each call, and skipped until both buttons have been found.
        View divider = findViewById(R.id.custom_dialog_divider);
        if (divider != null && confirmButton != null && cancelButton != null) {
            boolean both = confirmButton.getVisibility() == View.VISIBLE
                    && cancelButton.getVisibility() == View.VISIBLE;
            divider.setVisibility(both ? View.VISIBLE : View.GONE);
        }
    }
}
