package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test steps for the reminder and talk screens: waits that also let the main looper's clock run
 * (the screens post delayed work), and handing a result back to the screen that asked for it.
 */
final class Steps {

    private Steps() {
    }

    /** Like AppRun.waitFor, with the main looper's clock moving on 100 ms a round; fails when it times out. */
    static void waitFor(final Callable<Boolean> condition) {
        boolean held = AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each round moves the clock on, so work a screen posted with a delay comes due
                // while waiting. Without it, a condition that needs that work would never hold.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
        // AppRun.waitFor returns false when it times out. It is turned into a failure here so
        // callers need no assert.
        if (!held) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** Lets the one-second window between robot commands pass. */
    static void aSecondLater() {
        // 1100 rather than 1000, so the clock lands past the window and not on its edge.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** The intent as the other side gets it: written to a parcel and read back, as the system does. */
    static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinds the parcel; otherwise reading would start at the end of what was written.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // In finally, so the parcel is recycled even if reading throws.
            parcel.recycle();
        }
    }

    /** Starts the screen that the given one started last for a result, from its parcelled intent. */
    static <T extends Activity> T startedForResult(Activity from, Class<T> cls) {
        // Peek leaves the intent queued. returnResult later takes it with getNextStartedActivity,
        // so the order of these two calls matters.
        Intent intent = Shadows.shadowOf(from).peekNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return AppRun.launch(cls, parcelled(intent));
    }

    /** Waits until the screen finishes, then hands its (parcelled) result to the screen that started it. */
    static void returnResult(final Activity caller, final Activity callee) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return callee.isFinishing();
            }
        });
        // A null result is passed on as null; any other result goes through a parcel first.
        Intent result = Shadows.shadowOf(callee).getResultIntent();
        Shadows.shadowOf(caller).receiveResult(Shadows.shadowOf(caller).getNextStartedActivity(),
                Shadows.shadowOf(callee).getResultCode(), result == null ? null : parcelled(result));
        // Lets the caller handle the result before the test looks at it.
        AppRun.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows this text, or null. */
    static View findText(View root, String text) {
        // Depth first: a view is checked before its children, and the children in order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
