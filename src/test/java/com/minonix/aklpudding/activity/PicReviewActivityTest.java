/*
 * Robolectric tests follow a message's pictures from the fake backend's /img/ URLs. The pictures
 * are downloaded into FileUtil's download files and shown on the review screen, then opened in the
 * zoom gallery and saved from the dialog a long press opens. Shared storage is set to mounted
 * before each test. A save counts as successful when the success toast shows and the shadow media
 * scanner records the saved path. longPressPicture fakes the gesture with a down event, one second
 * of main-looper time and an up event, then returns the latest dialog. waitForToast polls the
 * latest toast's text.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.SavePicDialog;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.FileUtil;
import com.minonix.aklpudding.view.gallerywidget.GalleryViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pictures of a message: review, zoom pager, and saving one to the phone's gallery. */
@RunWith(RobolectricTestRunner.class)
public class PicReviewActivityTest {

    /** The phone's shared storage is there (Robolectric starts without it). */
    @Before
    public void storageMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void messagePicturesAreDownloadedShownAndSavedToTheGallery() {
        AppRun.signIn("13810000053", true);
        final String one = img("review1.png");
        final String two = img("review2.png");
        // Adds a message for the robot whose JSON body lists both image URLs under "images".
        AppRun.backend().addMessage(AccountUtil.getCurrentMasterId(), 9, "Someone is at home",
                "{\"images\":[\"" + one + "\",\"" + two + "\"]}");
        final MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, null);
        final ListView list = (ListView) center.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list should hold three rows, and the added message sits at position 1, where
                // its first thumbnail is tapped.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        list.getAdapter().getView(1, null, list).findViewById(R.id.show_image_one).performClick();

        // AppRun.next returns the activity that the message center started.
        final PicReviewActivity review = (PicReviewActivity) AppRun.next(center);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until both images are downloaded and the large picture has a drawable.
                // Only then are the taps that follow meaningful.
                return FileUtil.fileExists(FileUtil.getDownloadImageFile(one))
                        && FileUtil.fileExists(FileUtil.getDownloadImageFile(two))
                        && ((ImageView) review.findViewById(R.id.show_pic)).getDrawable() != null;
            }
        });
        // Choosing the second thumbnail before tapping the large picture makes the gallery open on
        // it, which is why the counter reads "2/2".
        review.findViewById(R.id.layout_pic_two).performClick();
        review.findViewById(R.id.show_pic).performClick();

        Activity gallery = AppRun.next(review);
        assertTrue(gallery instanceof GalleryActivity);
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.show_item)).getText().toString());
        Dialog dialog = longPressPicture(gallery);
        assertTrue(dialog instanceof SavePicDialog);
        dialog.findViewById(R.id.save_pic).performClick();
        // Runs one second of posted main-looper work, so the save finishes and the dialog closes
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertEquals(gallery.getString(R.string.save_pic_success), ShadowToast.getTextOfLatestToast());
        // The scanner received the already-downloaded file of the second image.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(FileUtil.getDownloadImageFile(two)));
    }

    @Test
    public void aPictureNotYetDownloadedIsDownloadedWhenSavedAndAFailedDownloadIsReported() {
        String good = img("unseen.png");
        // A URL under /files/ that this test expects to fail to download.
        String missing = "http://127.0.0.1:" + AppRun.backend().getPort() + "/files/none.jpg";
        final File goodFile = new File(FileUtil.getDownloadImageFile(good));
        // Removes any earlier copy so the save has to download the picture first. The result of
        // delete() is ignored, so an absent file is fine.
        goodFile.delete();
        // A bare Activity hosts the gallery call, which opens on index 0 with the good URL first.
        final Activity host = AppRun.launch(Activity.class, null);
        com.minonix.aklpudding.util.IntentUtil.showGalleryActivity(host, new ArrayList<String>(Arrays.asList(good, missing)), 0);
        final Activity gallery = AppRun.next(host);

        longPressPicture(gallery).findViewById(R.id.save_pic).performClick();
        waitForToast(gallery.getString(R.string.save_pic_success));
        // The save downloaded the picture into a non-empty file and passed that path to the
        // scanner.
        assertTrue(goodFile.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(goodFile.getAbsolutePath()));

        ((GalleryViewPager) gallery.findViewById(R.id.viewer)).setCurrentItem(1);
        AppRun.idle();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.show_item)).getText().toString());
        longPressPicture(gallery).findViewById(R.id.save_pic).performClick();
        waitForToast(gallery.getString(R.string.save_pic_failed));
        // The failed download leaves no file behind for the missing URL.
        assertFalse(new File(FileUtil.getDownloadImageFile(missing)).exists());
    }

    // ---- helpers ----

    private static String img(String name) {
        return "http://127.0.0.1:" + AppRun.backend().getPort() + "/img/" + name;
    }

    /** A finger rests on the shown picture until the long press fires; returns the dialog it opened. */
    private static Dialog longPressPicture(Activity gallery) {
        // mCurrentView is the view of the page the pager is showing, so the touch lands on the
        // visible picture.
        View picture = ((GalleryViewPager) gallery.findViewById(R.id.viewer)).mCurrentView;
        long t = SystemClock.uptimeMillis();
        // The down event at (50,50) is followed by one second of looper time, longer than the
        // platform's long-press timeout, so the long press fires before the up event ends the
        // gesture.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
        AppRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits (with the slide-out animation's clock running) until this toast shows. */
    private static void waitForToast(final String text) {
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
