/*
 * Every close path ends in onDismiss(int): confirm, cancel, a tap on the outer window and Back.
 * onDismiss saves the typed text, dismisses once and then calls at most one listener. The
 * dismissed flag is reset in show, so a second close in the same showing calls no listener again.
 * Setters store their value and touch a view only once initViews has found it.
 */
package com.minonix.aklpudding.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * One-line text input with a title and confirm/cancel buttons; the confirm listener reads the
 * text back with getInputText(). Values set before the views exist are applied in initViews.
 */
public class InputDialog extends BaseDialog {
    private TextView titleView;
    private EditText inputView;
    private Button confirmButton;
    private Button cancelButton;

    private String title;
    private String hint;
    private String input;
    private String confirmText;
    private String cancelText;
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    /**
     * Set by the first onDismiss and cleared by show, so repeated taps or Back while closing are
     * ignored.
     */
    private boolean dismissed = false;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_input;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(R.id.custom_input);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);

        setTitle(title);
        // A null hint leaves the layout's own hint in place.
        if (hint != null) {
            inputView.setHint(hint);
        }
        setInput(input);
        setConfirm(confirmText, confirmListener);
        setCancel(cancelText, cancelListener);

        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 3 is neither confirm nor cancel, so here the cancel listener runs only when
                // mDismissIsCancel is set.
                onDismiss(3);
            }
        });
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through onDismiss instead of the default cancel, with the same code 3 as a tap
        // outside.
        onDismiss(3);
    }

    // 1 = confirm, 2 = cancel, anything else = plain dismiss
    @Override
    public void onDismiss(int result) {
        if (dismissed) {
            return;
        }
        if (inputView != null) {
            // Saves the typed text into input, the field that initViews restores through setInput
            // and that getInputText falls back to.
            input = inputView.getText().toString();
        }
        dismissed = true;
        // The dialog is already dismissed when either listener runs.
        dismiss();
        // Example: a confirm tap passes 1 and calls only confirmListener with BUTTON_POSITIVE; a
        // cancel tap passes 2 and calls cancelListener with BUTTON_NEGATIVE.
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

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setHint(int resId) {
        hint = getContext().getString(resId);
        if (inputView != null) {
            inputView.setHint(hint);
        }
    }

    public void setInput(String text) {
        input = text;
        if (inputView != null) {
            inputView.setText(text);
            // Moves the cursor to the end of the preset text; skipped for null, which the EditText
            // shows as empty.
            if (text != null) {
                inputView.setSelection(inputView.getText().length());
            }
        }
    }

    /**
     * Live text while the view exists, otherwise the value last stored in input.
     */
    public String getInputText() {
        if (inputView != null) {
            return inputView.getText().toString();
        }
        return input;
    }

    public void setConfirm(int resId, DialogInterface.OnClickListener listener) {
        setConfirm(getContext().getString(resId), listener);
    }

    public void setCancel(int resId, DialogInterface.OnClickListener listener) {
        setCancel(getContext().getString(resId), listener);
    }

    public void setConfirm(String text, DialogInterface.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        bindButton(confirmButton, text, 1);
    }

    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        bindButton(cancelButton, text, 2);
    }

    /**
     * A null button means initViews hasn't run yet; initViews calls setConfirm and setCancel again
     * and binds the stored values then. An empty label removes the listener and hides the button,
     * so the dialog can show one button or none.
     */
    private void bindButton(Button button, String text, final int result) {
        if (button == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            button.setOnClickListener(null);
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDismiss(result);
                }
            });
            button.setVisibility(View.VISIBLE);
        }
    }
}
