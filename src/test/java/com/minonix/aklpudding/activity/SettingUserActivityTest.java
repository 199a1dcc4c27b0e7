/*
 * Robolectric tests of the user settings screen for a signed-in account: a rename through a
 * dialog, and a new avatar taken from the gallery, cropped and uploaded. Each test signs in its
 * own phone number, launches SettingUserActivity and works its views and dialogs. It then checks
 * each place the change should reach: the screen's label, the backend's record and AccountUtil's
 * login data. On the avatar path the test passes intents and results between the settings screen
 * and the crop screen by hand through the ShadowActivity, so the order of peeking, launching and
 * receiving matters.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingUserActivityTest {

    @Test
    public void editNameAndAvatarFromGalleryThroughCrop() throws Exception {
        final String phone = "13800000501";
        // Signs in with true as the second argument; the second test passes false for its case
        // without a robot.
        AppRun.signIn(phone, true);
        final SettingUserActivity settings = AppRun.launch(SettingUserActivity.class, null);

        Dialog nameDialog = AccountSteps.clickForDialog(settings.findViewById(R.id.layout_user_name));
        ((EditText) nameDialog.findViewById(R.id.custom_input)).setText("Grandpa");
        nameDialog.findViewById(R.id.confirm).performClick();
        // The confirm click does not change the label at once, so the test polls until the label
        // shows the new name before it reads the backend and the login data.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Grandpa".equals(((TextView) settings.findViewById(R.id.user_name)).getText().toString());
            }
        });
        // The name must reach both the backend's record and the login data kept on the phone.
        assertEquals("Grandpa", AppRun.backend().getUserName(phone));
        assertEquals("Grandpa", AccountUtil.getLoginData().getName());

        // the gallery answers with a photo; the app turns and shrinks it and opens the crop screen
        File photo = new File(settings.getCacheDir(), "picked.jpg");
        // A solid blue 640x480 bitmap saved as a JPEG at quality 90 gives the screen a real image
        // file that it can decode.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Dialog avatarDialog = AccountSteps.clickForDialog(settings.findViewById(R.id.layout_avatar));
        avatarDialog.findViewById(R.id.butn_from_gallery).performClick();
        ShadowActivity shadow = Shadows.shadowOf(settings);
        // The pick intent is kept so that receiveResult can match the gallery's answer to the
        // request it started.
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop intent is read before AppRun.next launches the crop screen, so the same intent
        // can route the crop's result back later.
        Intent cropIntent = shadow.peekNextStartedActivityForResult().intent;
        CropImageActivity crop = (CropImageActivity) AppRun.next(settings);
        // butn_right confirms the crop. The crop screen must finish, and the file named by its
        // EXTRA_IMAGE extra must hold data.
        crop.findViewById(R.id.butn_right).performClick();
        assertTrue(crop.isFinishing());
        String cropped = Shadows.shadowOf(crop).getResultIntent().getStringExtra("EXTRA_IMAGE");
        assertTrue(new File(cropped).length() > 0);

        // the crop result is uploaded, then set as the avatar
        shadow.receiveResult(cropIntent, Shadows.shadowOf(crop).getResultCode(), Shadows.shadowOf(crop).getResultIntent());
        // The upload runs in the background, and its success toast is the signal that it has
        // ended.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getString(R.string.update_avatar_succeed)
                        .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        // The avatar must point at the /files/ path of the local test backend on its current port.
        // The first argument prints the actual value if the check fails.
        assertTrue(AccountUtil.getLoginData().getAvatar(),
                AccountUtil.getLoginData().getAvatar().startsWith("http://127.0.0.1:" + AppRun.backend().getPort() + "/files/"));
        // A fresh login with the account's password, followed by the same check, ties the avatar
        // to what the backend returns at login as well.
        assertTrue(AccountSteps.logsIn(phone, "secret1"));
        assertTrue(AccountUtil.getLoginData().getAvatar(),
                AccountUtil.getLoginData().getAvatar().startsWith("http://127.0.0.1:" + AppRun.backend().getPort() + "/files/"));
    }

    @Test
    public void aNewNameIsKeptWithoutARobot() {
        // false signs in without a robot. The rename must still reach the login data.
        AppRun.signIn("13800000502", false);
        final SettingUserActivity settings = AppRun.launch(SettingUserActivity.class, null);
        Dialog nameDialog = AccountSteps.clickForDialog(settings.findViewById(R.id.layout_user_name));
        ((EditText) nameDialog.findViewById(R.id.custom_input)).setText("Grandma");
        nameDialog.findViewById(R.id.confirm).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Grandma".equals(((TextView) settings.findViewById(R.id.user_name)).getText().toString());
            }
        });
        assertEquals("Grandma", AccountUtil.getLoginData().getName());
    }
}
