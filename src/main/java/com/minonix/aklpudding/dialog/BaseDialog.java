package com.minonix.aklpudding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.minonix.aklpudding.R;

/**
 * Base of the full-screen dialogs: the content layout fills the window, its R.id.window view is
 * the dimmed backdrop and R.id.layout the panel. Subclasses give the layout and find their views
 * in initViews, which runs once the layout is inflated.
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    /** When set, a close by back key or backdrop tap is reported to the cancel listener. */
    protected boolean mDismissIsCancel = false;
    /** When set, back key and backdrop taps do not close the dialog; only its buttons do. */
    private boolean cannotClose = false;

    public BaseDialog(Context context) {
        // Every subclass gets the NewDialog theme.
        super(context, R.style.NewDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made full-screen after the layout is set, so the R.id.window backdrop
        // covers the screen and catches taps outside the panel.
        setContentView(getContentResourceId());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
        }
        // Runs after setContentView, so findViewById works here. Values that setters stored before
        // show are applied from this point.
        initViews();
    }

    public abstract int getContentResourceId();

    public abstract void initViews();

    /**
     * Closes the dialog; subclasses that report a result (1 = confirm, 2 = cancel, other = plain
     * close) override this.
     */
    public void onDismiss(int result) {
        dismiss();
    }

    public void setDismissIsCancel(boolean dismissIsCancel) {
        this.mDismissIsCancel = dismissIsCancel;
    }

    public void setCannotClose(boolean cannotClose) {
        this.cannotClose = cannotClose;
        // This only stops the back key. Each subclass has to check isCannotClose for backdrop taps
        // itself.
        setCancelable(!cannotClose);
    }

    public boolean isCannotClose() {
        return cannotClose;
    }
}
