/*
 * Tests for the family (cloud) tab of the album screen, which loads the phone's cloud items from
 * the backend into a grid. Grids are checked by their list of cell types, as header(int) builds
 * it: 0 for a date header and 1 for each picture or video cell. Cells, the wait on them and the
 * page lookup come from PuddingGalleryActivityTest; cloudGrid unwraps the grid of the family page.
 * Each test switches to the family tab before reading the grid.
 */
package com.minonix.aklpudding.gallery.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.minonix.aklpudding.AppConfig;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.views.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.minonix.aklpudding.gallery.ui.PuddingGalleryActivityTest.cell;
import static com.minonix.aklpudding.gallery.ui.PuddingGalleryActivityTest.cells;
import static com.minonix.aklpudding.gallery.ui.PuddingGalleryActivityTest.clearAlbum;
import static com.minonix.aklpudding.gallery.ui.PuddingGalleryActivityTest.waitCells;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The family (cloud) album tab of the album screen. */
@RunWith(RobolectricTestRunner.class)
public class PuddingCloudFragmentTest {

    /**
     * One day in milliseconds, 86,400,000, so items placed 3 * DAY back get their own date header.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void familyTabPagesTheCloudAlbumAndDeletesTheSelected() {
        String phone = "13810000051";
        AppRun.signIn(phone, true);
        long now = System.currentTimeMillis();
        // Cloud items are stored per phone, not per robot; the id of the oldest is kept to check
        // that it ends up last.
        int oldest = AppRun.backend().addCloudItem(phone, 0, img("cloud_old.png"), now - 3 * DAY);
        AppRun.backend().addCloudItem(phone, 1, img("cloud_old.mp4"), now - 3 * DAY + 1000);
        // These 20 items, from now - 20000 to now - 1000, are the newest and exactly fill the
        // first page.
        for (int i = 0; i < 20; i++) {
            AppRun.backend().addCloudItem(phone, 0, img("cloud" + i + ".png"), now - 1000 * (20 - i));
        }
        PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        assertTrue(screen.findViewById(R.id.tab_local).isSelected());
        screen.findViewById(R.id.tab_family).performClick();
        AppRun.idle();
        // The family tab is page 1 of the view pager.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewpage)).getCurrentItem());
        assertFalse(screen.findViewById(R.id.tab_local).isSelected());

        // the first page holds the 20 newest under today; scrolling to its end brings the next page
        RecyclerView grid = cloudGrid(screen);
        waitCells(grid, header(20));
        // Scrolling far past the end loads the next page, which appends a header and the two old
        // items: header(20) with "]" replaced by ", 0, 1, 1]" gives 24 cells.
        grid.scrollBy(0, 100000);
        waitCells(grid, header(20).replace("]", ", 0, 1, 1]"));
        // The video is one second newer than the oldest item, so with the newest first it comes at
        // cell 22 and the oldest at 23.
        assertTrue(cells(grid).get(22).isVideo());
        assertEquals(oldest, cells(grid).get(23).getId());

        grid.scrollToPosition(0);
        // butn_right turns on selection; cells 1 and 2 are the two newest items under today's
        // header.
        screen.findViewById(R.id.butn_right).performClick();
        cell(grid, 1).findViewById(R.id.image).performClick();
        cell(grid, 2).findViewById(R.id.image).performClick();
        screen.findViewById(R.id.layout_delete_msg).performClick();
        // Two of the 20 are gone from today's group, the older day is unchanged and the backend
        // holds 22 - 2 = 20.
        waitCells(grid, header(18).replace("]", ", 0, 1, 1]"));
        assertEquals(20, AppRun.backend().getCloudCount(phone));
        // With nothing left selected, the delete bar no longer takes clicks.
        assertFalse(screen.findViewById(R.id.layout_delete_msg).isClickable());
    }

    @Test
    public void aFailedDeleteKeepsThePicturesAndIsNotSentAgainWithTheNextOne() {
        String phone = "13810000052";
        AppRun.signIn(phone, true);
        long now = System.currentTimeMillis();
        int first = AppRun.backend().addCloudItem(phone, 0, img("keep1.png"), now - 3000);
        int second = AppRun.backend().addCloudItem(phone, 0, img("keep2.png"), now - 2000);
        // With the newest first, the grid order is gone.png, keep2.png, keep1.png in cells 1 to 3.
        AppRun.backend().addCloudItem(phone, 0, img("gone.png"), now - 1000);
        PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        screen.findViewById(R.id.tab_family).performClick();
        RecyclerView grid = cloudGrid(screen);
        waitCells(grid, "[0, 1, 1, 1]");

        screen.findViewById(R.id.butn_right).performClick();
        // Cell 2, keep2.png, is selected for the delete that is made to fail.
        cell(grid, 2).findViewById(R.id.image).performClick();
        String host = AppConfig.URL_HOST;
        // The host is pointed at port 1 on the loopback address so that the delete request fails;
        // the finally block restores it so later requests reach the backend again.
        AppConfig.URL_HOST = "http://127.0.0.1:1";
        try {
            screen.findViewById(R.id.layout_delete_msg).performClick();
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The test waits for the app's delete-failure toast text.
                    return "删除失败".equals(ShadowToast.getTextOfLatestToast());
                }
            }));
        } finally {
            AppConfig.URL_HOST = host;
        }
        waitCells(grid, "[0, 1, 1, 1]");
        assertEquals(3, AppRun.backend().getCloudCount(phone));

        // Only gone.png is selected now; keep2.png, which failed before, must not go along with
        // it, so after this delete both keep items remain.
        cell(grid, 1).findViewById(R.id.image).performClick();
        screen.findViewById(R.id.layout_delete_msg).performClick();
        waitCells(grid, "[0, 1, 1]");
        assertEquals(2, AppRun.backend().getCloudCount(phone));
        assertEquals(second, cells(grid).get(1).getId());
        assertEquals(first, cells(grid).get(2).getId());
    }

    @Test
    public void aPictureDeletedInTheViewerLeavesTheFamilyTabEditableThoughTheLocalAlbumIsEmpty() {
        String phone = "13810000054";
        AppRun.signIn(phone, true);
        // With the local album emptied, the select button is hidden while the local tab shows.
        clearAlbum();
        long now = System.currentTimeMillis();
        int kept = AppRun.backend().addCloudItem(phone, 0, img("kept.png"), now - 2000);
        AppRun.backend().addCloudItem(phone, 0, img("viewed.png"), now - 1000);
        final PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        final View select = screen.findViewById(R.id.butn_right);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.getVisibility() == View.GONE;
            }
        }));
        screen.findViewById(R.id.tab_family).performClick();
        // On the family tab the select button shows, since the cloud album has items.
        assertEquals(View.VISIBLE, select.getVisibility());
        RecyclerView grid = cloudGrid(screen);
        waitCells(grid, "[0, 1, 1]");

        cell(grid, 1).findViewById(R.id.image).performClick();
        // AppRun.next returns the activity that the album screen started, here the viewer for the
        // cell that was clicked.
        Activity viewer = AppRun.next(screen);
        assertTrue(viewer instanceof PuddingGalleryDetailActivity);
        viewer.findViewById(R.id.download_iv).performClick();
        // menu_item3 of the viewer's menu deletes the picture from the cloud album.
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item3).performClick();
        waitCells(grid, "[0, 1]");
        assertEquals(kept, cells(grid).get(1).getId());
        assertEquals(1, AppRun.backend().getCloudCount(phone));
        // the local album has reloaded (empty) meanwhile
        AppRun.run(500);
        assertEquals(View.VISIBLE, select.getVisibility());
        screen.findViewById(R.id.tab_local).performClick();
        assertEquals(View.GONE, select.getVisibility());
    }

    @Test
    public void anAlbumRefreshDuringLoadMoreKeepsTheFirstPage() {
        String phone = "13810000055";
        AppRun.signIn(phone, true);
        long now = System.currentTimeMillis();
        AppRun.backend().addCloudItem(phone, 0, img("more_old1.png"), now - 3 * DAY);
        AppRun.backend().addCloudItem(phone, 0, img("more_old2.png"), now - 3 * DAY + 1000);
        for (int i = 0; i < 20; i++) {
            AppRun.backend().addCloudItem(phone, 0, img("more" + i + ".png"), now - 1000 * (20 - i));
        }
        PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        screen.findViewById(R.id.tab_family).performClick();
        RecyclerView grid = cloudGrid(screen);
        waitCells(grid, header(20));

        // a saved picture asks the album to refresh while the next page is on its way
        grid.scrollBy(0, 100000);
        // sendBroadcastSync delivers the refresh on this thread at once, while the next page is
        // still being fetched.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent("BROADCAST_REFRESH_MINONIX_GALLERY_DATA"));
        // The end state must be the full first page followed by the next one, so the refresh
        // neither loses the first page nor adds it twice.
        waitCells(grid, header(20).replace("]", ", 0, 1, 1]"));
    }

    // ---- helpers ----

    private static String img(String name) {
        return "http://127.0.0.1:" + AppRun.backend().getPort() + "/img/" + name;
    }

    /** The cell types of one date header over this many pictures. */
    private static String header(int pictures) {
        // For example header(2) gives "[0, 1, 1]".
        StringBuilder sb = new StringBuilder("[0");
        for (int i = 0; i < pictures; i++) {
            sb.append(", 1");
        }
        return sb.append(']').toString();
    }

    private static RecyclerView cloudGrid(PuddingGalleryActivity screen) {
        // The family page holds a PullLoadMoreRecyclerView; the RecyclerView inside it is the one
        // that holds the cells.
        return ((PullLoadMoreRecyclerView) PuddingGalleryActivityTest.cloudPage(screen).findViewById(R.id.recycle_view)).getRecyclerView();
    }
}
