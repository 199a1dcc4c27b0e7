/*
 * Shows a non-cancelable dialog in the NewDialog style with one line of text that can change while
 * it is shown. The message is kept in a field, so a value set before onCreate is applied when the
 * content view is created. hide is overridden to dismiss, and it does nothing when the dialog
 * isn't showing.
 */
package com.minonix.aklpudding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Modal "working..." indicator: a spinner with one line of text. Callers close it with hide(),
 * which dismisses it (so the dismiss listener runs and the window is released).
 */
public class ProgressView extends Dialog {
    private TextView messageView;
    private String message;

    public ProgressView(Context context, int resId) {
        this(context, context.getString(resId));
    }

    public ProgressView(Context context, String message) {
        super(context, R.style.NewDialog);
        this.message = message;
        // Back and touches outside do nothing, so only code that calls hide or dismiss closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress_view);
        messageView = (TextView) findViewById(R.id.message);
        setMessage(message);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        this.message = message;
        // Before onCreate only the field changes. A null or empty message hides the text line.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void hide() {
        if (isShowing()) {
            dismiss();
        }
    }
}
