/*
 * Shows a bottom panel with a save-picture action and a cancel action that slides in and out
 * vertically. initViews starts the panel AppConfig.WINDOW_HEIGHT below its resting place and
 * animates it up. Each close path goes through dismissWithResult, which sets the dismissed flag,
 * plays the reverse slide, and only when that slide ends dismisses the dialog and calls the
 * listener for the result code. Listeners are stored by setters and read only at the end of the
 * slide.
 */
package com.minonix.aklpudding.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.R;

@SuppressLint("NewApi")
public class SavePicDialog extends BaseDialog {
    /**
     * Used both as the internal result code and as the which argument passed to savePicListener,
     * in place of a DialogInterface button constant.
     */
    public static final int DIALOG_CLICK_SAVE_PIC = 101;
    private View windowView;
    private View layoutView;
    private View cancelView;
    private View savePicView;
    
    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener savePicListener;
    /**
     * Set when the exit animation starts, so taps during the 500 ms slide-out are ignored. It is
     * reset on each show.
     */
    boolean dismissed = false;

    @Override
    public void show() {
        dismissed = false;
        super.show();
    }

    public SavePicDialog(Context mContext) {
        super(mContext);
        // Stores the context in mContext.
        this.mContext = mContext;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public int getContentResourceId() {
        return R.layout.dialog_save_pic_view;
    }

    @Override
    public void initViews() {
        windowView = findViewById(R.id.window);
        layoutView = findViewById(R.id.layout);
        cancelView = findViewById(R.id.cancel);
        savePicView = findViewById(R.id.save_pic);

        // Taps on the window, on the panel and on the cancel view all pass code 3. A cancel tap
        // therefore reaches cancelListener only when mDismissIsCancel is set.
        windowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });
        
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });
        
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(3);
            }
        });

        savePicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithResult(DIALOG_CLICK_SAVE_PIC);
            }
        });
        
        // Slides the panel from WINDOW_HEIGHT pixels down to 0 over 500 ms. The overshoot
        // interpolator carries it slightly past 0 before it settles.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutView, "translationY", AppConfig.WINDOW_HEIGHT, 0);
        animator.setInterpolator(new OvershootInterpolator(1.0f));
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onBackPressed() {
        dismissWithResult(3);
    }
    
    // Slides the panel out, then dismisses and notifies the matching listener
    private void dismissWithResult(final int result) {
        if (dismissed) {
            return;
        }
        
        dismissed = true;
        // The reverse slide, from 0 to WINDOW_HEIGHT. The anticipate interpolator first moves the
        // panel slightly the other way before it drops.
        ObjectAnimator animator = ObjectAnimator.ofFloat(layoutView, "translationY", 0, AppConfig.WINDOW_HEIGHT);
        animator.setInterpolator(new AnticipateInterpolator(1.0f));
        animator.setDuration(500);
        animator.start();
        
        // Only onAnimationEnd does any work. Dismissing there keeps the window open until the
        // panel has left the screen.
        animator.addListener(new Animator.AnimatorListener() {            
            @Override
            public void onAnimationStart(Animator animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
            
            @Override
            public void onAnimationEnd(Animator animation) {
                SavePicDialog.this.dismiss();
                
                // Code 2 calls cancelListener. DIALOG_CLICK_SAVE_PIC calls savePicListener. Any
                // other code, such as 3, falls to the mDismissIsCancel check.
                if (result == 2) {
                    if (cancelListener != null) {
                        cancelListener.onClick(SavePicDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                } else if (result == DIALOG_CLICK_SAVE_PIC) {
                    if (savePicListener != null) {
                        savePicListener.onClick(SavePicDialog.this, DIALOG_CLICK_SAVE_PIC);
                    }
                } else {
                    if (mDismissIsCancel && cancelListener != null) {
                        cancelListener.onClick(SavePicDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            }
            
            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    /**
     * The listener is read when the exit slide ends, so one set during the 500 ms slide is the one
     * called.
     */
    public void setCancel(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }
    
    public void setSavePic(DialogInterface.OnClickListener listener) {
        savePicListener = listener;
    }

}
