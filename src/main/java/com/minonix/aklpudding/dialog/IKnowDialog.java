/*
 * Shows a one-button notice built from R.layout.dialog_iknow. Text and listener can be set before
 * or after the views exist. Each setter stores its value in a field and updates the view only once
 * initViews has found it. initViews then replays the stored fields through the same setters. An
 * empty title or message hides its view.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Notice with a title, a message and a single "I know" button.
 */
public class IKnowDialog extends BaseDialog {
    /**
     * Null until initViews runs; every setter checks for that before touching a view.
     */
    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;

    private String title;
    private String message;
    private String cancelText;
    /**
     * Read at click time, so a later setCancel call changes what the button does even after it was
     * bound.
     */
    private DialogInterface.OnClickListener cancelListener;

    public IKnowDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_iknow;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        cancelButton = (Button) findViewById(R.id.cancel);
        setTitle(title);
        setMessage(message);
        setCancel(cancelText, cancelListener);
        // An empty listener makes the content box clickable, so taps on it are consumed there and
        // don't reach anything behind it.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the title.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The button calls the listener, which closes the dialog; without a listener the button just
     * closes it.
     */
    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        if (cancelButton != null) {
            // An empty label keeps the button text from the layout instead of clearing it.
            if (!TextUtils.isEmpty(text)) {
                cancelButton.setText(text);
            }
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null) {
                        cancelListener.onClick(IKnowDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });
        }
    }
}
