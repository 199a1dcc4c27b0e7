/*
 * Plays a pop-in notice. startAnimation fades the text in from transparent while scaling it from
 * 60% to full size, all over 600 ms. After a further 1200 ms hold it runs the caller's runnable.
 * The view does nothing else afterwards, so hiding it is left to that runnable.
 */
package com.minonix.aklpudding.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.minonix.aklpudding.R;

/**
 * Home page notice played after the baby's info changed: "updating the content for your baby"
 * pops in, stays for a moment and then calls the given runnable (which fades it out).
 */
public class HomePageBabyInfoChangeView extends TextView {
    private static final long POP_DURATION = 600;
    private static final long HOLD_DURATION = 1200;

    public HomePageBabyInfoChangeView(Context context) {
        this(context, null);
    }

    public HomePageBabyInfoChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Text set in XML is kept; only an empty view gets the default string.
        if (getText() == null || getText().length() == 0) {
            setText(R.string.views_baby_info_changed);
        }
    }

    public void startAnimation(final Runnable onEnd) {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.6f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.6f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, scaleX, scaleY);
        set.setDuration(POP_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The hold is posted through the view's message queue. onAnimationEnd also fires
                // when the set is cancelled, so onEnd still runs after the hold in that case.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }, HOLD_DURATION);
            }
        });
        set.start();
    }
}
