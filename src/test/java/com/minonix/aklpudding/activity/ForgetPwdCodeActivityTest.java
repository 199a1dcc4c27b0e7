/*
 * A full forgotten-password reset against the test backend. An account is added with its password
 * hashed by PasswordUtil.getJuanPassword. The test then goes from the login screen's forget link
 * to the phone screen, requests an SMS code, enters the code and a new password on
 * ForgetPwdCodeActivity, and expects a success toast and the login screen. It ends by checking
 * that only the new password logs in.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdCodeActivityTest {

    @Test
    public void resetForgottenPasswordBySmsCode() {
        String phone = "13800000201";
        AppRun.backend().addAccount(phone, PasswordUtil.getJuanPassword("oldpass1"));
        LoginActivity login = AppRun.launch(LoginActivity.class, null);
        login.findViewById(R.id.forget_pwd).performClick();
        Activity phoneScreen = AppRun.next(login);
        AccountSteps.type(phoneScreen, R.id.phone, phone);
        // requestCode clicks the send button and returns the code sent for this phone.
        String code = AccountSteps.requestCode(phoneScreen.findViewById(R.id.btn_send_code), phone);

        AccountSteps.nextIntent(phoneScreen);
        Activity codeScreen = AppRun.next(phoneScreen);
        // The message shows which screen was started instead when it is not the code screen.
        assertTrue(String.valueOf(codeScreen), codeScreen instanceof ForgetPwdCodeActivity);
        AccountSteps.type(codeScreen, R.id.input_vcode, code);
        AccountSteps.type(codeScreen, R.id.pwd, "newpass1");
        assertEquals(codeScreen.getString(R.string.reset_pwd_succeed),
                AccountSteps.clickForToast(codeScreen.findViewById(R.id.btn_reset_pwd)));
        assertEquals(LoginActivity.class.getName(),
                AccountSteps.nextIntent(codeScreen).getComponent().getClassName());

        // Both logins run against the backend, so they show that the reset replaced the old
        // password and did not add a new one.
        assertTrue(AccountSteps.logsIn(phone, "newpass1"));
        assertFalse(AccountSteps.logsIn(phone, "oldpass1"));
    }
}
