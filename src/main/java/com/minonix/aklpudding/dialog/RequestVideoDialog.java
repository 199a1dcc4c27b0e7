/*
 * Shows a dialog with a title, a message, a confirm button and a cancel button. Each setter stores
 * its text and listener in fields and updates the matching view if that view has been found.
 * initViews looks the views up and replays the stored values, so settings made before the views
 * exist still take effect. Buttons, outside taps and the back key all close through onDismiss,
 * which delivers at most one callback per show. Outside taps and the back key close the dialog
 * only while isCannotClose() returns false.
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

public class RequestVideoDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;

    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    private String titleText;
    private String messageText;
    private String confirmText;
    private String cancelText;

    /**
     * Applied only inside setMessage when the message is non-empty, so a new gravity shows up the
     * next time setMessage runs.
     */
    private int messageGravity = Gravity.CENTER;

    /**
     * Set on the first dismiss, so repeated taps or back presses deliver at most one listener
     * callback. Reset on each show.
     */
    boolean dismissed = false;

    @Override
    public void show() {
        // Clearing the flag lets a dialog that was dismissed and shown again deliver a callback
        // again.
        dismissed = false;
        super.show();
    }

    public RequestVideoDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_request_video;
    }

    @Override
    public void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton = (Button) findViewById(R.id.cancel);

        // Replays values stored by setters called before the views existed. setCancel may change
        // confirmButton's background, so confirmButton has to be found before this call.
        setTitle(titleText);
        setMessage(messageText);
        setConfirm(confirmText, confirmListener);
        setCancel(cancelText, cancelListener);

        findViewById(R.id.window).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Code 3 is the plain-dismiss path. It reaches cancelListener only when
                // mDismissIsCancel is set.
                if (!isCannotClose()) {
                    onDismiss(3);
                }
            }
        });

          // A click listener makes the inner panel clickable, so it consumes taps that would
          // otherwise reach the outer window view and close the dialog.
          findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
              }
          });
    }

    @Override
    public void onBackPressed() {
        if (!isCannotClose()) {
            onDismiss(3);
        }
    }

    // which: 1 = confirm, 2 = cancel, anything else = plain dismiss
    public void onDismiss(int which) {
        // The first close wins. A second tap or a back press before the window is gone returns
        // here without calling any listener.
        if (dismissed) {
            return;
        }

        dismissed = true;
        // The dialog is dismissed before the listener runs, so a listener that shows another
        // dialog does so after this one has closed.
        dismiss();
        if (which == 1) {
            if (confirmListener != null) {
                confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (which == 2) {
            if (cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        } else {
            // An outside tap or back press is reported as a cancel with BUTTON_NEGATIVE only when
            // mDismissIsCancel is set. Otherwise no listener is called.
            if (mDismissIsCancel && cancelListener != null) {
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    /**
     * Resolves the string resource and delegates to the String overload, so the same visibility
     * and empty-text rules apply.
     */
    public void setConfirm(int resId, DialogInterface.OnClickListener listener) {
        setConfirm(getContext().getString(resId), listener);
    }

    public void setCancel(int resId, DialogInterface.OnClickListener listener) {
        setCancel(getContext().getString(resId), listener);
    }


    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getString(resId));
    }

    public void setMessage(int resId) {
        setMessage(getContext().getString(resId));
    }

    @Override
    public void setTitle(CharSequence text) {
        // Null or empty text is ignored here, so unlike setTitle(String) this overload cannot hide
        // the title. Because toString() returns a String, the call below resolves to
        // setTitle(String) rather than to itself.
        if (!TextUtils.isEmpty(text)) {
            setTitle(text.toString());
        }
    }

    public void setMessage(CharSequence text) {
        // Same rule as the CharSequence title: empty text leaves the current message unchanged.
        if (!TextUtils.isEmpty(text)) {
            setMessage(text.toString());
        }
    }

    public void setTitle(String title) {
        this.titleText = title;

        // Before initViews only the field is set. initViews applies it later. Null or empty text
        // hides the view with GONE, which frees its space.
        if (titleView != null) {
            if (TextUtils.isEmpty(titleText)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(titleText);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setMessage(String message) {
        this.messageText = message;

        if (messageView != null) {
            if (TextUtils.isEmpty(messageText)) {
                messageView.setVisibility(View.GONE);
            } else {
                // Gravity is reapplied on every non-empty message, so a gravity set earlier takes
                // effect here.
                messageView.setGravity(messageGravity);
                messageView.setText(messageText);
                messageView.setVisibility(View.VISIBLE);
            }
        }
    }


    public void setConfirm(String text, DialogInterface.OnClickListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
        if (confirmButton != null) {
            // Empty text hides the button and also drops the listener. If the button does not
            // exist yet, both are kept, and the drop happens when initViews replays this call.
            if (TextUtils.isEmpty(confirmText)) {
                this.confirmListener = null;
                confirmButton.setOnClickListener(null);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmButton.setText(confirmText);
                // Every confirm tap goes through onDismiss(1), so the dismissed guard applies and
                // the listener receives BUTTON_POSITIVE.
                confirmButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onDismiss(1);
                    }
                });
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setCancel(String text, DialogInterface.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
        if (cancelButton != null) {
            if (TextUtils.isEmpty(cancelText)) {
                this.cancelListener = null;
                cancelButton.setOnClickListener(null);
                cancelButton.setVisibility(View.GONE);
                // With the cancel button gone, the confirm button gets the sel_bottom_all_radius
                // background instead.
                confirmButton.setBackgroundResource(R.drawable.sel_bottom_all_radius);
            } else {
                cancelButton.setText(cancelText);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel taps use code 2, which calls cancelListener whatever
                        // mDismissIsCancel holds.
                        onDismiss(2);
                    }
                });
                cancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the value. A message already on screen keeps its gravity until setMessage is
     * called again.
     */
    public void setMessageGravity(int gravity) {
        this.messageGravity = gravity;
    }

    public void setMessageLeftGravity() {
        this.messageGravity = Gravity.LEFT;
    }
}
