/*
 * Shows a notice built from R.layout.dialog_notify. Its content comes from the constructor, and
 * the button listeners are added later through setConform and setCancel. initViews looks up the
 * views and replays the stored title, message, image and button values. Setters called before that
 * take effect then, and setters called after it update the views at once. Both buttons share
 * bindButton, which tells them apart by the DialogInterface which code and looks up the current
 * listener at click time.
 */
package com.minonix.aklpudding.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Notice with a picture: title, message, an image (resId, 0 for none) and up to two buttons.
 * A button without a label is hidden. Each button closes the dialog and then calls its listener.
 */
public class NotifyDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private ImageView imageView;
    private Button conformButton;
    private Button cancelButton;

    private String title;
    private String message;
    /**
     * 0 means no image. Any other value is applied only in initViews, since no setter changes the
     * image after construction.
     */
    private int imageResId;
    private String cancelText;
    private String conformText;
    /**
     * Null until set; a button with a label but no listener still closes the dialog.
     */
    private DialogInterface.OnClickListener conformListener;
    private DialogInterface.OnClickListener cancelListener;

    public NotifyDialog(Activity activity, String title, String message, int imageResId,
                        String cancelText, String conformText) {
        super(activity);
        this.title = title;
        this.message = message;
        this.imageResId = imageResId;
        this.cancelText = cancelText;
        this.conformText = conformText;
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_notify;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        imageView = (ImageView) findViewById(R.id.image);
        conformButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);

        setTitle(title);
        setMessage(message);
        // Example: imageResId 0 hides the ImageView with GONE so the text moves up; any non-zero
        // id loads that resource and shows it.
        if (imageResId != 0) {
            imageView.setImageResource(imageResId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        setConform(conformText, conformListener);
        setCancel(cancelText, cancelListener);
        // Makes the content box clickable so taps on it are consumed there.
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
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

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setConform(String text, DialogInterface.OnClickListener listener) {
        conformText = text;
        conformListener = listener;
        bindButton(conformButton, text, DialogInterface.BUTTON_POSITIVE);
    }

    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        bindButton(cancelButton, text, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(Button button, String text, final int which) {
        // Before initViews the button is null; the stored text and listener are bound when
        // initViews calls the setter again.
        if (button == null) {
            return;
        }
        // A null or empty label hides the button and returns without setting a listener; a GONE
        // view receives no taps.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the listener with this dialog and BUTTON_POSITIVE or
                // BUTTON_NEGATIVE.
                dismiss();
                DialogInterface.OnClickListener listener =
                        which == DialogInterface.BUTTON_POSITIVE ? conformListener : cancelListener;
                if (listener != null) {
                    listener.onClick(NotifyDialog.this, which);
                }
            }
        });
    }
}
