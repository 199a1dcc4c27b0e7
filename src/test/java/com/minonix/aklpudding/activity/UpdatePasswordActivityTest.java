/*
 * A Robolectric test of changing the password from the user settings. A wrong old password must be
 * refused with a toast while the screen stays open. The right old password must save the new one,
 * so that only the new one logs in afterwards.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    @Test
    public void changePasswordRefusesWrongOldOne() {
        String phone = "13800000301";
        AppRun.signIn(phone, true);
        SettingUserActivity settings = AppRun.launch(SettingUserActivity.class, null);
        settings.findViewById(R.id.layout_update_pwd).performClick();
        Activity screen = AppRun.next(settings);

        // "wrong12" is not the account's password; sign-in sets "secret1", which the test types
        // later.
        AccountSteps.type(screen, R.id.old_pwd, "wrong12");
        AccountSteps.type(screen, R.id.new_password, "changed1");
        assertEquals(screen.getString(R.string.old_pwd_error),
                AccountSteps.clickForToast(screen.findViewById(R.id.btn_finish)));
        assertFalse(screen.isFinishing());

        // Only the old password is typed again; the new password field still holds "changed1".
        AccountSteps.type(screen, R.id.old_pwd, "secret1");
        assertEquals(screen.getString(R.string.update_pwd_succeed),
                AccountSteps.clickForToast(screen.findViewById(R.id.btn_finish)));
        assertTrue(screen.isFinishing());
        // Both logins are checked, so the change must replace the old password, not just add the
        // new one.
        assertTrue(AccountSteps.logsIn(phone, "changed1"));
        assertFalse(AccountSteps.logsIn(phone, "secret1"));
    }
}
