/*
 * Tests for the long-press menu of moment rows and for deleting selected moments, built on the
 * helpers of FamilyDynamicsActivityTest. longPress opens a row's menu and returns it only once it
 * is a CommonMenuDialog that is showing. The delete test first pages the whole list in, because
 * select all can only cover rows that are loaded, then polls with the main looper clock moving.
 */
package com.minonix.aklpudding.dynamics.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dialog.CommonMenuDialog;
import com.minonix.aklpudding.share.ShareEntryActivity;
import com.nordatra.commonapi.secure.MD5Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivityTest.img;
import static com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivityTest.rows;
import static com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivityTest.signIn;
import static com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivityTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Managing moments in the list: the long-press menu and deleting what is selected. */
@RunWith(RobolectricTestRunner.class)
public class FamilyDynamicsManageTest {

    @Test
    public void longPressMenuSharesAndSavesAPictureAndOffersOnlyDeleteForVoice() {
        String robot = signIn("13810000021");
        // The voice moment is added before the picture, so the picture is newer and sits at row 1
        // and the voice at row 2, under the header at row 0.
        AppRun.backend().addMoment(robot, 3, img("voice2.wav"));
        final String picture = img("pic21.png");
        AppRun.backend().addMoment(robot, 0, picture);
        FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, null);
        waitRows(screen, 3);
        ListView list = (ListView) screen.findViewById(R.id.list);

        Dialog menu = longPress(list.getChildAt(1).findViewById(R.id.show_image_one));
        // In the picture's menu, menu_item3 starts ShareEntryActivity with the picture URL and
        // content type 3.
        menu.findViewById(R.id.menu_item3).performClick();
        Intent share = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareEntryActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(picture, share.getStringExtra("EXTRA_CONTENT"));
        assertEquals(3, share.getIntExtra("EXTRA_CONTENTTYPE", 0));

        // Saving copies the picture from the image loader's disk cache, so the test waits until
        // the downloaded file is there before it saves.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File cached = ImageLoader.getInstance().getDiskCache().get(picture);
                return cached != null && cached.exists();
            }
        }));
        menu = longPress(list.getChildAt(1).findViewById(R.id.show_image_one));
        menu.findViewById(R.id.menu_item1).performClick();
        // The saved copy is named by the MD5 of the picture URL with a .jpg suffix, inside the
        // snapshot cache directory.
        assertTrue(new File(Base.VIDEO_SNAPSHOT_CACHE_DIR + MD5Util.md5(picture) + ".jpg").exists());

        menu = longPress(list.getChildAt(2).findViewById(R.id.rl_voice));
        // A voice moment's menu offers only menu_item2, the entry that starts deleting.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_item1).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_item2).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menu_item3).getVisibility());
    }

    @Test
    public void deletesEverySelectedMomentInBatchesOfAHundred() {
        final String robot = signIn("13810000022");
        // 105 moments all fall under one date header, so the rows are 1 + 105 = 106 once every
        // page is in.
        for (int i = 0; i < 105; i++) {
            AppRun.backend().addMoment(robot, 0, img("many" + i + ".png"));
        }
        final FamilyDynamicsActivity screen = AppRun.launch(FamilyDynamicsActivity.class, null);
        ListView list = (ListView) screen.findViewById(R.id.list);
        // Pages hold 20 moments, so the row count goes 21, 41, 61, 81, 101; after each step the
        // list scrolls to its end to fetch the next page, and the last page of 5 brings it to 106.
        for (int shown = 21; shown < 106; shown += 20) {
            waitRows(screen, shown);
            list.setSelection(list.getCount() - 1);
        }
        waitRows(screen, 106);

        // select the long-pressed row, then all of them
        list.setSelection(0);
        AppRun.idle();
        // menu_item2 turns on selection with the long-pressed row already selected, which makes
        // the delete bar visible and clickable.
        longPress(list.getChildAt(1).findViewById(R.id.show_image_one)).findViewById(R.id.menu_item2).performClick();
        View delete = screen.findViewById(R.id.layout_delete_msg);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(delete.isClickable());
        screen.findViewById(R.id.tv_select).performClick();
        delete.performClick();

        // Deleting 105 moments takes two batches, 100 then 5, which is why the count on the
        // backend must come down to zero.
        assertTrue(waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getMomentCount(robot) == 0 && rows(screen).isEmpty();
            }
        }));
    }

    private static Dialog longPress(View view) {
        // Idling after the long click lets the menu dialog be shown before it is looked up.
        view.performLongClick();
        AppRun.idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CommonMenuDialog && menu.isShowing());
        return menu;
    }

    /** Like AppRun.waitFor, with the main looper's clock moving too (the screen posts with delays). */
    private static boolean waitWithClock(Callable<Boolean> condition) {
        // A 10 second wall-clock limit; each round moves the main looper 50 ms, checks, then
        // sleeps 20 ms so background threads can progress, and one last check runs after the
        // deadline.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                if (condition.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
            return condition.call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
