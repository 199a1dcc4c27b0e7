/*
 * Robolectric tests of the picture and video viewer opened from the family-moments list, run
 * against the local backend that AppRun.backend() provides and whose URLs img builds. The picture
 * test opens the newer of two moments and pages back. It then uses the long-press and download
 * menus to add the picture to the cloud, save it and delete it, and reads the share intent along
 * the way. The video test marks the viewer as the top task and taps the picture to download the
 * video. A download without duration metadata is dropped with a toast; once a duration is
 * registered for the download path, the player starts with that file. The touch helpers dispatch
 * raw events to the pager's current view.
 */
package com.minonix.aklpudding.gallery.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.PuddingGalleryMenuDialog;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivity;
import com.minonix.aklpudding.share.ShareEntryActivity;
import com.minonix.aklpudding.videoplayer.ui.PuddingVideoPlayerActivity;
import com.minonix.aklpudding.view.gallerywidget.GalleryViewPager;
import com.nordatra.commonapi.secure.MD5Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PuddingGalleryDetailActivityTest {

    @Test
    public void momentPictureIsAddedToTheAlbumSavedSharedAndDeleted() {
        String phone = "13810000031";
        // Returns the id of the first robot bound to the new account.
        final String robot = signIn(phone);
        String older = img("first.png");
        final String newer = img("second.png");
        // Moment kind 0 is used with picture URLs here, and kind 1 with the video URL in the other
        // test.
        AppRun.backend().addMoment(robot, 0, older);
        AppRun.backend().addMoment(robot, 0, newer);
        final FamilyDynamicsActivity moments = AppRun.launch(FamilyDynamicsActivity.class, null);
        final ListView list = (ListView) moments.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 3;
            }
        });
        // both pictures are in the image cache once the list has shown them
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File cached = ImageLoader.getInstance().getDiskCache().get(newer);
                return cached != null && cached.exists();
            }
        });
        // The third list row holds the newer picture, and the viewer opens on it as picture 2 of
        // 2.
        list.getChildAt(2).findViewById(R.id.show_image_one).performClick();
        final Activity viewer = AppRun.next(moments);
        assertTrue(viewer instanceof PuddingGalleryDetailActivity);
        TextView index = (TextView) viewer.findViewById(R.id.index_tv);
        assertEquals("2 / 2", index.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.minonix_gallery_detail_viewer)).setCurrentItem(0);
        AppRun.idle();
        // Turning to page 0 updates the index text once the looper has run.
        assertEquals("1 / 2", index.getText().toString());

        // Unlike for a local recording, this menu shows its first item, which adds the picture to
        // the cloud album.
        Dialog menu = longPressPicture(viewer);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_item1).getVisibility());
        menu.findViewById(R.id.menu_item1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getCloudCount("13810000031") == 1;
            }
        });

        viewer.findViewById(R.id.download_iv).performClick();
        menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.menu_item2).performClick();
        // The saved copy is named by the MD5 of the picture's URL, with ".jpg", inside the
        // snapshot directory.
        assertTrue(new File(Base.VIDEO_SNAPSHOT_CACHE_DIR + MD5Util.md5(newer) + ".jpg").exists());

        viewer.findViewById(R.id.im_friend).performClick();
        Intent share = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(newer, share.getStringExtra("EXTRA_CONTENT"));
        // The share type is read under the key spelled "share_ty0pe", and a picture share carries
        // 3.
        assertEquals(3, share.getIntExtra("share_ty0pe", 0));

        viewer.findViewById(R.id.download_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item3).performClick();
        // the viewer drops the picture on the server's answer; the list also reloads after the save above
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the index and the list must settle: the viewer drops the deleted page, and
                // the list loses a row.
                return "1 / 1".equals(index.getText().toString()) && list.getCount() == 2;
            }
        });
        assertEquals(1, AppRun.backend().getMomentCount(robot));
        // With one picture left, the viewer stays open.
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void remoteVideoIsDownloadedBeforeItPlaysAndABrokenDownloadIsDropped() {
        String robot = signIn("13810000032");
        String video = img("clip.mp4");
        AppRun.backend().addMoment(robot, 1, video);
        final FamilyDynamicsActivity moments = AppRun.launch(FamilyDynamicsActivity.class, null);
        final ListView list = (ListView) moments.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        list.getChildAt(1).findViewById(R.id.show_image_one).performClick();
        final Activity viewer = AppRun.next(moments);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(viewer, PuddingGalleryDetailActivity.class);
        // The fake task list reports the viewer as the top activity while the download finishes.
        Shadows.shadowOf(am).setTasks(Collections.singletonList(top));
        // The download path is the video temp directory plus the MD5 of the URL plus ".mp4".
        final File downloaded = new File(Base.VIDEO_TEMP_CACHE_DIR + MD5Util.md5(video) + ".mp4");

        // the file that came down is no video: it is dropped and the user told
        tapPicture(viewer);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return viewer.getString(R.string.download_play_video_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The rejected download is removed and no player is started.
        assertFalse(downloaded.exists());
        assertTrue(Shadows.shadowOf(viewer).getNextStartedActivity() == null);

        // Registering a duration for the download path makes the next downloaded file count as a
        // playable video.
        ShadowMediaMetadataRetriever.addMetadata(downloaded.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        tapPicture(viewer);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(viewer).peekNextStartedActivity() != null;
            }
        });
        // peek only looked at the started intent; get consumes it.
        Intent play = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(PuddingVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(downloaded.getAbsolutePath(), play.getStringExtra("EXTRA_PATH"));
        assertTrue(downloaded.exists());
    }

    // ---- helpers ----

    private static String signIn(String phone) {
        AppRun.signIn(phone, true);
        return AppRun.backend().getRobotIds(phone).get(0);
    }

    private static String img(String name) {
        // Builds a URL on the local backend's port under /img/.
        return "http://127.0.0.1:" + AppRun.backend().getPort() + "/img/" + name;
    }

    private static void waitFor(Callable<Boolean> condition) {
        // Fails the test when the condition never holds within AppRun.waitFor.
        assertTrue(AppRun.waitFor(condition));
    }

    private static View picture(Activity viewer) {
        // The view of the page the gallery pager currently shows.
        return ((GalleryViewPager) viewer.findViewById(R.id.minonix_gallery_detail_viewer)).mCurrentView;
    }

    /** A finger rests on the picture until the long press fires. */
    private static Dialog longPressPicture(Activity viewer) {
        View picture = picture(viewer);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Running the main looper for one second with the finger down lets the long-press timeout
        // pass before the up event.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 50, 0));
        AppRun.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PuddingGalleryMenuDialog && menu.isShowing());
        return menu;
    }

    /** One short tap on the picture. */
    private static void tapPicture(Activity viewer) {
        View picture = picture(viewer);
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The up event comes 50 ms after the down event, a tap rather than a long press; the
        // one-second idle then runs the tap's handlers and anything they post.
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
