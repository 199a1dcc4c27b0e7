/*
 * Drives sign-up from the pre-login screen on Robolectric. A code is requested for a phone number,
 * and a wrong code is refused. The right code creates the account and signs the user in, and the
 * name entered on the success screen is saved. AppRun launches and follows screens and exposes the
 * backend the app talks to. AccountSteps types into fields, requests the code and reads the
 * intents that screens start.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RegisterInputVCodeActivityTest {

    @Test
    public void registerWithSmsCodeThenSetName() {
        final String phone = "13800000101";
        // The returned backend is not kept; the call is made before any screen starts.
        AppRun.backend();
        PreLoginActivity pre = AppRun.launch(PreLoginActivity.class, null);
        pre.findViewById(R.id.to_regist).performClick();
        Activity reg = AppRun.next(pre);
        assertTrue(String.valueOf(reg), reg instanceof RegisterInputVCodeActivity);

        AccountSteps.type(reg, R.id.phone, phone);
        String code = AccountSteps.requestCode(reg.findViewById(R.id.btn_resend_vcode), phone);
        assertNotNull(code);

        // a wrong code is refused: no account, still on this screen
        String wrong = code.equals("1111") ? "2222" : "1111";
        // The typed code can never match: it is "1111" unless the real code is "1111", in which
        // case it is "2222".
        AccountSteps.type(reg, R.id.input_vcode, wrong);
        AccountSteps.type(reg, R.id.pwd, "secret1");
        AccountSteps.clickForToast(reg.findViewById(R.id.butn_finish));
        assertFalse(AppRun.backend().hasAccount(phone));
        // A null peek shows that the refused attempt started no other screen.
        assertNull(Shadows.shadowOf(reg).peekNextStartedActivity());

        AccountSteps.type(reg, R.id.input_vcode, code);
        reg.findViewById(R.id.butn_finish).performClick();
        AccountSteps.nextIntent(reg);
        Activity success = AppRun.next(reg);
        assertTrue(String.valueOf(success), success instanceof RegisterSuccessActivity);
        assertTrue(AppRun.backend().hasAccount(phone));
        // A successful sign-up also leaves the user logged in locally.
        assertTrue(AccountUtil.isLogin());

        AccountSteps.type(success, R.id.user_name, "Mum");
        success.findViewById(R.id.btn_next).performClick();
        Intent next = AccountSteps.nextIntent(success);
        assertEquals(PreAddPuddingActivity.class.getName(), next.getComponent().getClassName());
        // The name is checked both on the backend and in the login data held locally.
        assertEquals("Mum", AppRun.backend().getUserName(phone));
        assertEquals("Mum", AccountUtil.getLoginData().getName());
    }
}
