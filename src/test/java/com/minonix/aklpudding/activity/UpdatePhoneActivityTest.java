/*
 * A Robolectric test of changing the account's phone number from the user settings. It gives the
 * password and the new number, then asks for a code that is sent to the new number and types it
 * in. Afterwards the backend must hold the account under the new number only. The login data and
 * the settings screen must also show it, and login must work with the new number and the same
 * password.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneActivityTest {

    @Test
    public void changePhoneNumberWithCodeSentToNewNumber() {
        String phone = "13800000401";
        String newPhone = "13800000402";
        AppRun.signIn(phone, true);
        SettingUserActivity settings = AppRun.launch(SettingUserActivity.class, null);
        settings.findViewById(R.id.layout_update_phone).performClick();
        Activity screen = AppRun.next(settings);

        AccountSteps.type(screen, R.id.pwd, "secret1");
        AccountSteps.type(screen, R.id.phone, newPhone);
        // The code is requested for the new number, not the signed-in one. requestCode returns the
        // code sent, which is then typed in.
        String code = AccountSteps.requestCode(screen.findViewById(R.id.btn_resend_vcode), newPhone);
        AccountSteps.type(screen, R.id.input_vcode, code);
        assertEquals(screen.getString(R.string.update_phone_succeed, newPhone),
                AccountSteps.clickForToast(screen.findViewById(R.id.butn_login)));
        assertTrue(screen.isFinishing());
        // Lets pending main-thread work run, so that the settings screen under the finished one
        // has updated its phone label before the checks.
        AppRun.idle();

        assertTrue(AppRun.backend().hasAccount(newPhone));
        // The account moves to the new number: the old number no longer has an account.
        assertFalse(AppRun.backend().hasAccount(phone));
        assertEquals(newPhone, AccountUtil.getLoginData().getPhone());
        assertEquals(newPhone, ((TextView) settings.findViewById(R.id.phone)).getText().toString());
        assertTrue(AccountSteps.logsIn(newPhone, "secret1"));
    }
}
