/*
 * Login tests: signing in with or without a robot leads to the home page or to adding a robot, and
 * an empty form or a wrong password keeps the user on the login screen.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.view.CustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginWithRobotGoesHome() {
        // signIn returns the intent of the screen that follows the login.
        Intent next = AppRun.signIn("13800000001", true);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AccountUtil.isLogin());
        // An account signed in with a robot has exactly one master.
        assertEquals(1, AccountUtil.getMasterCount());
    }

    @Test
    public void loginWithoutRobotGoesToAddRobot() {
        // Without a robot, the next screen is the one for adding one.
        Intent next = AppRun.signIn("13800000002", false);
        assertEquals(PreAddPuddingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        AppRun.backend().addAccount("13800000003", PasswordUtil.getJuanPassword("secret1"));
        final LoginActivity login = AppRun.launch(LoginActivity.class, null);
        login.findViewById(R.id.butn_login).performClick();
        // With both fields empty, the click is refused on the spot with the empty-phone toast.
        assertEquals(login.getString(R.string.login_check_phone_empty), ShadowToast.getTextOfLatestToast());

        ((CustomEditText) login.findViewById(R.id.phone)).setText("13800000003");
        ((CustomEditText) login.findViewById(R.id.pwd)).setText("wrong12");
        login.findViewById(R.id.butn_login).performClick();
        // The refusal arrives after a server round trip, so the test waits for a toast other than
        // the empty-phone one.
        AppRun.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && !ShadowToast.getTextOfLatestToast().equals(login.getString(R.string.login_check_phone_empty));
            }
        });
        assertFalse(login.isFinishing());
        // No activity was started, so the wrong password did not move past the login screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
