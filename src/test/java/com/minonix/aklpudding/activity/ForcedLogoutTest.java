package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CustomDialog;
import com.minonix.aklpudding.model.data.LoginData;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.util.PasswordUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server ends the session (token expired, or the account logged in on another phone): a notice, then the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {

    @Test
    public void expiredTokenLeadsThroughTheNoticeToLogin() {
        String phone = "13800000801";
        AppRun.signIn(phone, true);
        // From here the server refuses the account's token, so the next request with it gets the
        // timeout answer.
        AppRun.backend().expireSession(phone);

        Activity screen = AppRun.launch(UpdatePasswordActivity.class, null);
        Dialog notice = noticeAfterRequest(screen);
        assertEquals(screen.getString(R.string.token_timeout), message(notice));
        notice.findViewById(R.id.confirm).performClick();
        // Lets the confirm click's work run before the started screens are read.
        AppRun.idle();

        Intent login = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EXTRA_START_LOGIN_FOR_LOGOUT", false));
        assertFalse(AccountUtil.isLogin());
    }

    @Test
    public void loginOnAnotherPhoneLeadsThroughTheNoticeToLogin() throws Exception {
        String phone = "13800000802";
        AppRun.signIn(phone, true);
        // the same account logs in on another phone
        HttpURLConnection other = (HttpURLConnection) new URL(AppConfig.URL_HOST + "/users/login").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write(("{\"action\":\"login\",\"data\":{\"phonenum\":\"" + phone + "\",\"passwd\":\""
                + PasswordUtil.getJuanPassword("secret1") + "\"}}").getBytes(StandardCharsets.UTF_8));
        // The other login must succeed first, or the app's request would not meet the other-login
        // answer.
        assertTrue(new Scanner(other.getInputStream()).nextLine().startsWith("{\"result\":0"));

        Activity screen = AppRun.launch(UpdatePasswordActivity.class, null);
        Dialog notice = noticeAfterRequest(screen);
        assertEquals(screen.getString(R.string.token_has_other_login), message(notice));
        notice.findViewById(R.id.confirm).performClick();
        AppRun.idle();

        Intent login = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(AccountUtil.isLogin());
    }

    /** A log-out holds at once: the read right after it finds no account, though the background save of that log-out has not run yet. */
    @Test
    public void noAccountIsReadRightAfterLogOut() {
        AppRun.signIn("13800000803", false);
        LoginData account = AccountUtil.getLoginData();
        // The file where the account is saved in the background.
        final File saved = new File(FileUtil.getNewSerialPath() + "login_data.ser");
        // Repeated ten times so the check runs at different points of the background save.
        for (int i = 0; i < 10; i++) {
            // waits until the account's file is there, that is, its background save has begun writing
            AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return saved.exists();
                }
            });
            // Logging out must hold even while a save begun by setLoginData is still writing.
            AccountUtil.clearCache();
            assertFalse(AccountUtil.isLogin());
            // Restores the account, which starts another background save for the next round.
            AccountUtil.setLoginData(account);
        }
    }

    /** An account that an older version of the app kept in the cache directory is gone too after a log-out. */
    @Test
    public void anAccountKeptByAnOlderVersionIsGoneAfterLogOut() throws Exception {
        AppRun.signIn("13800000804", false);
        // Writes the account where an older version kept it; the log-out must remove this copy
        // too, or isLogin would find it.
        ObjectOutputStream old = new ObjectOutputStream(new FileOutputStream(FileUtil.getOldSerialPath() + "login_data.ser"));
        old.writeObject(AccountUtil.getLoginData());
        old.close();
        AccountUtil.clearCache();
        assertFalse(AccountUtil.isLogin());
    }

    /** Changes the password on the screen (a request with the account's token) and waits for the notice it leads to. */
    private static Dialog noticeAfterRequest(Activity screen) {
        AccountSteps.type(screen, R.id.old_pwd, "secret1");
        AccountSteps.type(screen, R.id.new_password, "changed1");
        screen.findViewById(R.id.btn_finish).performClick();
        // Exactly one notice; a second would mean the answer was handled twice.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices().size() == 1;
            }
        }));
        // Drains screens started before the notice, so the test's next read of started screens
        // finds only the login screen.
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) {
            // screens started before
        }
        return notices().get(0);
    }

    /** The notices showing now. */
    private static List<Dialog> notices() {
        List<Dialog> out = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in getShownDialogs, so only the ones still showing count.
            if (d instanceof CustomDialog && d.isShowing()) {
                out.add(d);
            }
        }
        return out;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }
}
