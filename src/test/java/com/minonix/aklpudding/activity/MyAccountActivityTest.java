/*
 * Checks the account menu under Robolectric after AppRun.signIn: its entries open the profile, the
 * bundled instructions page, the about screen, feedback and logout, and one entry clears the
 * cache. Tests click an entry, then take the started activity from AppRun.next or from the
 * shadow's next started intent. AccountSteps is used to open dialogs, type and click for toasts.
 * Results are checked on views, on files in the cache dir, on the backend's feedback count and on
 * AccountUtil's login state.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyAccountActivityTest {

    @Test
    public void menuOpensProfileInstructionsAndAbout() throws Exception {
        AppRun.signIn("13800000601", true);
        MyAccountActivity menu = AppRun.launch(MyAccountActivity.class, null);

        menu.findViewById(R.id.ll_personal).performClick();
        assertTrue(AppRun.next(menu) instanceof SettingUserActivity);

        menu.findViewById(R.id.ll_use).performClick();
        // The web page is checked through its intent only: the target component and the URL extra.
        Intent web = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(MinonixWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(menu.getString(R.string.use_instructions_url), web.getStringExtra(MinonixWebViewActivity.EXTRA_URL));
        // the page ships with the app and says how it is used
        String page = new Scanner(menu.getAssets().open(menu.getString(R.string.use_instructions_url)
                .replace("file:///android_asset/", "")), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("添加布丁") && page.contains("照片和视频"));
        AppRun.idle();

        menu.findViewById(R.id.ll_about_app).performClick();
        final Activity about = AppRun.next(menu);
        // String.valueOf(about) is the failure message, naming whatever was started instead.
        assertTrue(String.valueOf(about), about instanceof AboutMeActivity);
        // the stand-in publishes no newer app
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return about.getString(R.string.version_is_last_new).equals(
                        ((TextView) about.findViewById(R.id.tv_version_new)).getText().toString());
            }
        }));
    }

    @Test
    public void clearCacheEmptiesTheCacheDirs() throws Exception {
        AppRun.signIn("13800000602", true);
        // The first launch only supplies the cache dir. The 4096-byte file is written before the
        // second launch, so the size that menu shows is not 0K.
        File junk = new File(AppRun.launch(MyAccountActivity.class, null).getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        MyAccountActivity menu = AppRun.launch(MyAccountActivity.class, null);
        TextView size = (TextView) menu.findViewById(R.id.tv_cache);
        assertNotEquals("0K", size.getText().toString());

        // After the confirm and an idle, the file must be gone and the label must read 0K.
        Dialog dialog = AccountSteps.clickForDialog(menu.findViewById(R.id.ll_clear_cache));
        dialog.findViewById(R.id.confirm).performClick();
        AppRun.idle();
        assertFalse(junk.exists());
        assertEquals("0K", size.getText().toString());
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        AppRun.signIn("13800000603", true);
        MyAccountActivity menu = AppRun.launch(MyAccountActivity.class, null);
        menu.findViewById(R.id.ll_advice).performClick();
        Activity opinion = AppRun.next(menu);
        int before = AppRun.backend().getFeedbackCount();

        // With only the contact filled in, submit shows a toast and the screen stays open. Once
        // the suggestion text is added, the screen finishes and the backend's feedback count rises
        // by one.
        AccountSteps.type(opinion, R.id.contact, "13800000603");
        AccountSteps.clickForToast(opinion.findViewById(R.id.btn_submit));
        assertFalse(opinion.isFinishing());

        ((EditText) opinion.findViewById(R.id.suggest)).setText("The robot should sing more");
        AccountSteps.clickForToast(opinion.findViewById(R.id.btn_submit));
        assertTrue(opinion.isFinishing());
        assertEquals(before + 1, AppRun.backend().getFeedbackCount());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheAccount() {
        AppRun.signIn("13800000604", true);
        final MyAccountActivity menu = AppRun.launch(MyAccountActivity.class, null);
        Dialog dialog = AccountSteps.clickForDialog(menu.findViewById(R.id.ll_login_out));
        dialog.findViewById(R.id.confirm).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 100 ms, so delayed work posted by logout
                // can run. The intent checks below fail if no activity was started.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return Shadows.shadowOf(menu).peekNextStartedActivity() != null;
            }
        });
        Intent login = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen must be told it was started for a logout, and AccountUtil must no
        // longer report a login.
        assertTrue(login.getBooleanExtra("EXTRA_START_LOGIN_FOR_LOGOUT", false));
        assertFalse(AccountUtil.isLogin());
    }
}
