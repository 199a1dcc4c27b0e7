/*
 * A Robolectric test of the baby profile page reached from the general settings. It fills in a
 * name, picks a birthday two years back and checks the advice shown for that age. It picks girl as
 * the sex, and picks a gallery photo that is cropped and uploaded. The test passes each intent and
 * result between the profile page and the crop screen through the ShadowActivity by hand. After
 * finish it checks that every field reached the backend under the current robot's id, that the
 * cached baby info agrees, and that the home screen was started with a flag saying the baby info
 * changed.
 */
package com.minonix.aklpudding.configwifi.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.CropImageActivity;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.configwifi.data.BabyInfoData;
import com.minonix.aklpudding.dialog.BirthdayPickerDialog;
import com.minonix.aklpudding.dialog.UploadAvatarDialog;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddBabyInfoActivityTest {

    /** From the settings: name, birthday (with the advice for that age), sex and a cropped gallery photo reach the robot's profile. */
    @Test
    public void babyProfileSavesNameBirthdaySexAndAvatar() throws Exception {
        AppRun.signIn("13800000921", true);
        // The profile belongs to the current robot, so its id is read right after sign-in and used
        // later to query the backend.
        final String robotId = AccountUtil.getCurrentMasterId();
        SettingNomalActivity settings = AppRun.launch(SettingNomalActivity.class, null);
        settings.findViewById(R.id.layout_baby).performClick();
        final AddBabyInfoActivity page = (AddBabyInfoActivity) AppRun.next(settings);
        ShadowActivity shadow = Shadows.shadowOf(page);

        ((EditText) page.findViewById(R.id.baby_name)).setText("Doudou");
        EditText birthday = (EditText) page.findViewById(R.id.baby_birthday);
        // The birthday field responds to a touch-up event rather than a click, so a MotionEvent is
        // dispatched to open the picker.
        birthday.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 1, 1, 0));
        BirthdayPickerDialog picker = latest(BirthdayPickerDialog.class);
        Calendar twoYearsAgo = Calendar.getInstance();
        twoYearsAgo.add(Calendar.YEAR, -2);
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(twoYearsAgo.get(Calendar.YEAR),
                twoYearsAgo.get(Calendar.MONTH), 1);
        picker.findViewById(R.id.confirm).performClick();
        // Calendar counts months from 0, hence the +1. Two years before a March gives a date such
        // as YYYY-03-01, with two digits for the month.
        String date = String.format("%04d-%02d-01", twoYearsAgo.get(Calendar.YEAR), twoYearsAgo.get(Calendar.MONTH) + 1);
        assertEquals(date, birthday.getText().toString());
        // 24 months: the "toddler" advice of json/baby.json
        assertEquals("和宝宝一起读短小的绘本故事。", ((TextView) page.findViewById(R.id.tv_advice)).getText().toString());
        page.findViewById(R.id.ll_girl).performClick();

        // avatar: a gallery photo, cropped, uploaded
        page.findViewById(R.id.profile_image).performClick();
        latest(UploadAvatarDialog.class).findViewById(R.id.butn_from_gallery).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(page.getCacheDir(), "gallery.jpg");
        // A 300x300 RGB BufferedImage starts out black. It is written as a JPEG with ImageIO, so
        // no Android bitmap is needed.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadow.getNextStartedActivity();
        CropImageActivity crop = AppRun.launch(CropImageActivity.class, cropIntent);
        crop.findViewById(R.id.butn_right).performClick();
        assertTrue(crop.isFinishing());
        // The crop's result is returned with a fixed RESULT_OK and the crop's result intent.
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, Shadows.shadowOf(crop).getResultIntent());
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The upload runs in the background; the backend's upload count rising shows that
                // it happened.
                return AppRun.backend().getUploadCount() > 0;
            }
        }));

        page.findViewById(R.id.butn_finish).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The main looper's clock is moved 100 ms a round, so delayed work the page posts
                // after saving can run and finish it.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return page.isFinishing();
            }
        }));
        assertEquals("Doudou", AppRun.backend().getBabyField(robotId, "nickname"));
        assertEquals(date, AppRun.backend().getBabyField(robotId, "birthday"));
        assertEquals("girl", AppRun.backend().getBabyField(robotId, "sex"));
        // The image field holds a URL under the backend's /files/ path, so the cropped photo was
        // uploaded and its address saved.
        assertTrue(AppRun.backend().getBabyField(robotId, "img").contains("/files/"));
        BabyInfoData cached = AccountUtil.getCurrentBabyInfoData(robotId);
        assertEquals("Doudou", cached.getNickname());
        assertEquals("girl", cached.getSex());
        Intent home = shadow.getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The home screen is started with key_baby_info_changed set to true.
        assertTrue(home.getBooleanExtra("key_baby_info_changed", false));
    }

    /**
     * Takes the dialog shown last and fails unless it is of the given type and showing, then
     * returns it cast to that type.
     */
    private static <T extends Dialog> T latest(Class<T> type) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), type.isInstance(d) && d.isShowing());
        return type.cast(d);
    }
}
