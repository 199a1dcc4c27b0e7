/*
 * Robolectric tests of the local album screen. Each test first calls clearAlbum, which empties the
 * three cache directories and registers a media-store provider that records deletions. The test
 * then writes small files with chosen modification times and gives each video a duration through
 * the shadow metadata retriever. It launches the screen and polls the grid adapter's data until
 * the list of cell types matches an expected string. The first test checks date grouping, the
 * video cell's thumbnail and duration, and multi-select deletion; the second deletes a recording
 * from the detail viewer.
 */
package com.minonix.aklpudding.gallery.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local album of video-call snapshots and recordings. */
@RunWith(RobolectricTestRunner.class)
public class PuddingGalleryActivityTest {

    /**
     * One day in milliseconds; subtracting 3 * DAY puts old.jpg on an earlier date than every
     * other file, so it falls under a header of its own.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void gridGroupsByDateAndDeletesTheSelectedFiles() throws IOException {
        AppRun.signIn("13810000041", true);
        clearAlbum();
        // All times are offsets from one reading of the clock, so their order is fixed: the
        // recording and its thumbnail are 1 s old, snapA 2 s, snapB 3 s and old.jpg three days.
        long now = System.currentTimeMillis();
        File snapA = file(Base.VIDEO_SNAPSHOT_CACHE_DIR + "a.jpg", now - 2000);
        File snapB = file(Base.VIDEO_SNAPSHOT_CACHE_DIR + "b.jpg", now - 3000);
        File old = file(Base.VIDEO_SNAPSHOT_CACHE_DIR + "old.jpg", now - 3 * DAY);
        // The recording's thumbnail keeps the video's base name but sits in its own directory; the
        // video cell is expected to show this thumbnail path.
        File video = file(Base.VIDEO_RECORD_CACHE_DIR + "rec.mp4", now - 1000);
        File thumb = file(Base.VIDEO_RECORD_THUM_CACHE_DIR + "rec.jpg", now - 1000);
        // Without a registered duration the retriever has no metadata for the video path; here it
        // reports 65000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

        final PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycle_view);
        // The expected list is a type-0 header, three type-1 cells for today (the recording first,
        // then snapA, snapB), another header, then old.jpg, as the later assertions on positions 1
        // and 2 confirm.
        waitCells(grid, "[0, 1, 1, 1, 0, 1]");
        List<MinonixImageEntity> cells = cells(grid);
        assertTrue(cells.get(1).isVideo());
        assertEquals(thumb.getAbsolutePath(), cells.get(1).getImagePath());
        // Positions 0 and 4 are the two headers, and each must show the date title of the first
        // cell beneath it.
        assertEquals(cells.get(1).getDateTitle(), text(grid, 0, R.id.title));
        assertEquals(cells.get(5).getDateTitle(), text(grid, 4, R.id.title));
        assertEquals(cells.get(1).getVideoDuration(), text(grid, 1, R.id.item_tv1));
        // the family tab (no cloud pictures here) has had its answer, which leaves any edit mode
        final View cloudEmpty = cloudPage(screen).findViewById(R.id.rl_empty);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The cloud page's empty view only becomes visible once that page has its answer,
                // so after this wait no late reply can reset the edit mode switched on below.
                return cloudEmpty.getVisibility() == View.VISIBLE;
            }
        }));

        // select the recording and one snapshot, then delete them
        screen.findViewById(R.id.butn_right).performClick();
        // Idling applies the edit mode before the taps, so the taps select cells rather than open
        // the viewer, as a tap does in the other test.
        AppRun.idle();
        cell(grid, 1).findViewById(R.id.image).performClick();
        cell(grid, 2).findViewById(R.id.image).performClick();
        View delete = screen.findViewById(R.id.layout_delete_msg);
        assertTrue(delete.isClickable());
        delete.performClick();
        // Only snapB stays under today's header, giving header, cell, header, cell.
        waitCells(grid, "[0, 1, 0, 1]");
        assertFalse(video.exists());
        assertFalse(thumb.exists());
        assertFalse(snapA.exists());
        assertTrue(snapB.exists());
        assertTrue(old.exists());
        assertFalse(delete.isClickable());
        // The provider recorded the thumbnail path, not the video path, then snapA, in that order;
        // MediaProvider.delete stores each call's first selection argument.
        assertEquals("[" + thumb.getAbsolutePath() + ", " + snapA.getAbsolutePath() + "]", MediaProvider.deleted.toString());
    }

    @Test
    public void recordingDeletedInTheViewerTakesItsVideoFileAlong() throws IOException {
        AppRun.signIn("13810000042", true);
        clearAlbum();
        // Both files get the same current time, so they land in one group.
        File video = file(Base.VIDEO_RECORD_CACHE_DIR + "call.mp4", System.currentTimeMillis());
        File thumb = file(Base.VIDEO_RECORD_THUM_CACHE_DIR + "call.jpg", System.currentTimeMillis());
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        final PuddingGalleryActivity screen = AppRun.launch(PuddingGalleryActivity.class, null);
        final RecyclerView grid = (RecyclerView) screen.findViewById(R.id.recycle_view);
        // One header and the single recording cell.
        waitCells(grid, "[0, 1]");

        cell(grid, 1).findViewById(R.id.image).performClick();
        Activity viewer = AppRun.next(screen);
        assertTrue(viewer instanceof PuddingGalleryDetailActivity);
        viewer.findViewById(R.id.download_iv).performClick();
        // For a local recording the viewer's menu hides its first item; the third item deletes.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.menu_item1).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.menu_item3).performClick();
        assertTrue(viewer.isFinishing());
        assertFalse(thumb.exists());
        assertFalse(video.exists());
        // Once the viewer has deleted the only recording, the grid data must be empty and the
        // empty view shown.
        waitCells(grid, "[]");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_empty).getVisibility());
    }

    // ---- helpers ----

    /** The phone's media store (the system provides it; Robolectric has none): records what is removed. */
    public static class MediaProvider extends ContentProvider {
        /**
         * A static list shared by every test in the run; clearAlbum empties it so each test sees
         * only its own deletions.
         */
        static final List<String> deleted = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Keeps the first selection argument and reports one row removed.
            deleted.add(selectionArgs[0]);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no stored rows, every query gets null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** The album starts from the files written here alone (other tests save pictures too). */
    static void clearAlbum() {
        MediaProvider.deleted.clear();
        // Registers the provider under the media store's authority, so the app's media-store calls
        // reach it instead of finding no provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        for (String dir : new String[]{Base.VIDEO_SNAPSHOT_CACHE_DIR, Base.VIDEO_RECORD_CACHE_DIR, Base.VIDEO_RECORD_THUM_CACHE_DIR}) {
            File[] files = new File(dir).listFiles();
            // listFiles returns null for a directory that does not exist yet, and the null check
            // skips it.
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
    }

    /** A file a video call left on the phone, with its time. */
    private static File file(String path, long time) throws IOException {
        File f = new File(path);
        // Creates the cache directory the first time a file goes into it.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // The modification time is what the tests set to control ordering and date grouping.
        f.setLastModified(time);
        return f;
    }

    static List<MinonixImageEntity> cells(RecyclerView grid) {
        List<MinonixImageEntity> data = ((com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter) grid.getAdapter()).getData();
        // Adapter data that is still null counts as no cells, so types gives "[]" instead of
        // throwing.
        return data == null ? new ArrayList<MinonixImageEntity>() : data;
    }

    static String types(RecyclerView grid) {
        List<Integer> out = new ArrayList<Integer>();
        for (MinonixImageEntity e : cells(grid)) {
            out.add(e.getType());
        }
        return out.toString();
    }

    static void waitCells(final RecyclerView grid, final String types) {
        boolean reached = AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter may not be attached yet while the screen loads.
                return grid.getAdapter() != null && types.equals(types(grid));
            }
        });
        // On a timeout the failure message is the grid's current type list.
        assertTrue(types(grid), reached);
    }

    static View cloudPage(PuddingGalleryActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PuddingCloudFragment) {
                return f.getView();
            }
        }
        // Fails the test when no fragment of that type has been added to the activity.
        throw new AssertionError("no cloud album page");
    }

    static View cell(RecyclerView grid, int position) {
        // Idling lets the grid lay out, because findViewHolderForAdapterPosition has no holder for
        // a position that is not laid out yet.
        AppRun.idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView grid, int position, int id) {
        return ((TextView) cell(grid, position).findViewById(id)).getText().toString();
    }
}
