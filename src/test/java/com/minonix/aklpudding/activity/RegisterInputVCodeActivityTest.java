package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.view.CustomEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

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
        AppRun.backend();
        PreLoginActivity pre = AppRun.launch(PreLoginActivity.class, null);
        pre.findViewById(R.id.to_regist).performClick();
        final RegisterInputVCodeActivity reg = (RegisterInputVCodeActivity) AppRun.next(pre);

        ((CustomEditText) reg.findViewById(R.id.phone)).setText(phone);
        reg.findViewById(R.id.btn_resend_vcode).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getLastSmsCode(phone) != null;
            }
        });
        String code = AppRun.backend().getLastSmsCode(phone);
        assertNotNull(code);

        // a wrong code is refused: no account, still on this screen
        String wrong = code.equals("1111") ? "2222" : "1111";
        ((CustomEditText) reg.findViewById(R.id.input_vcode)).setText(wrong);
        ((CustomEditText) reg.findViewById(R.id.pwd)).setText("secret1");
        ShadowToast.reset();
        reg.findViewById(R.id.butn_finish).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertFalse(AppRun.backend().hasAccount(phone));
        assertNull(Shadows.shadowOf(reg).peekNextStartedActivity());

        ((CustomEditText) reg.findViewById(R.id.input_vcode)).setText(code);
        reg.findViewById(R.id.butn_finish).performClick();
        Activity success = AppRun.next(waitForNext(reg));
        assertTrue(String.valueOf(success), success instanceof RegisterSuccessActivity);
        assertTrue(AppRun.backend().hasAccount(phone));
        assertTrue(AccountUtil.isLogin());

        ((CustomEditText) success.findViewById(R.id.user_name)).setText("Mum");
        success.findViewById(R.id.btn_next).performClick();
        Intent next = Shadows.shadowOf(waitForNext(success)).peekNextStartedActivity();
        assertEquals(PreAddPuddingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Mum", AppRun.backend().getUserName(phone));
        assertEquals("Mum", AccountUtil.getLoginData().getName());
    }

    private static Activity waitForNext(final Activity from) {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return from;
    }
}
