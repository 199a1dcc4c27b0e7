package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.view.CustomEditText;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Steps the account tests share: waiting for the next screen, a toast, a dialog; a login through the real screen. */
final class AccountSteps {

    private AccountSteps() {
    }

    /**
     * The view must be a CustomEditText, otherwise the cast throws.
     */
    static void type(Activity screen, int id, String text) {
        ((CustomEditText) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen started another one and returns the intent (left for AppRun.next). */
    static Intent nextIntent(final Activity from) {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued for AppRun.next to take.
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        // null when nothing was started within waitFor's 10 seconds.
        return Shadows.shadowOf(from).peekNextStartedActivity();
    }

    /** Clicks the view and waits for the toast it leads to; returns the toast text. */
    static String clickForToast(View view) {
        // Cleared first so a toast from an earlier step cannot end the wait at once.
        ShadowToast.reset();
        view.performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        // null when no toast came within 10 seconds.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and returns the dialog it opened. */
    static Dialog clickForDialog(View view) {
        view.performClick();
        // Only the main looper runs, with no real time, so the dialog must open from posted work
        // alone. Otherwise an older dialog may be returned.
        AppRun.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sends a code by the button and waits until the screen has its reply (its toast, which would
     * otherwise land on the next step); returns the code the stand-in "sent" by SMS.
     */
    static String requestCode(View button, String phone) {
        // Fails the step unless the reply toast is the success message.
        assertEquals(button.getContext().getString(R.string.send_verification_succeed), clickForToast(button));
        return AppRun.backend().getLastSmsCode(phone);
    }

    /** Logs in through the real login screen; true when it went on (finished itself). */
    static boolean logsIn(String phone, String pwd) {
        final LoginActivity login = AppRun.launch(LoginActivity.class, null);
        type(login, R.id.phone, phone);
        type(login, R.id.pwd, pwd);
        // Cleared so only a toast from this click counts as the screen's answer.
        ShadowToast.reset();
        login.findViewById(R.id.butn_login).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A rejected login shows a toast instead of finishing, so the wait ends without
                // running the full 10 seconds.
                return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        return login.isFinishing();
    }
}
