/*
 * Robolectric tests of the favourites screen, CollectionPlayMusicActivity. It has a tab of tracks
 * (0) and a tab of albums (1), each a fragment with a ListView. The tests add favourites through
 * the play page and the play list reached from the home grid. They then check the backend's
 * favourite ids against the rows in each tab. Other cases: deleting a row by swiping it open,
 * reading the list from the local cache while the backend does not answer, and uploading
 * favourites that older versions of the app kept only in the local database. Two helpers depend on
 * the order of the fragment list: list maps tab 0 to tracks and tab 1 to albums, and emptyView
 * uses the same index.
 */
package com.minonix.aklpudding.collection.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.dao.CollectionPlayMusicManager;
import com.minonix.aklpudding.collection.dao.PlayMusicCollection;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.playlist.ui.PlayListActivity;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;
import com.minonix.aklpudding.swipelist.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectionPlayMusicActivityTest {

    @Test
    public void favouritesShowInTheirTabsAndASwipeRemovesOne() {
        final String phone = "13810000701";
        HomePageActivity home = HomeRun.home(phone);
        favouriteTrack(home, "Stories 2-1");
        favouriteAlbum(home, "Science topics");
        // The backend keeps the ids in the order they were added: 1201 for the track, then 41 for
        // the album.
        assertEquals(Arrays.asList(1201, 41), AppRun.backend().getFavoriteResourceIds(phone));

        final CollectionPlayMusicActivity screen = openCollection(home);
        assertEquals(Collections.singletonList("Stories 2-1"), rows(list(screen, 0)));
        // The albums tab loads after the tracks tab, which openCollection already waited for, so
        // the test waits again before reading it.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(list(screen, 1)).isEmpty();
            }
        }));
        assertEquals(Collections.singletonList("Science 1"), rows(list(screen, 1)));
        // The count shows the single track, in brackets.
        assertEquals("(1)", text(screen, R.id.tv_single_music_count));

        // swipe the track's row open and tap its delete button
        HomeRun.swipeLeft(list(screen, 0), 0);
        // The first child of the list is the row that was swiped. It must be open before its
        // menu's delete button is tapped.
        SwipeMenuLayout row = (SwipeMenuLayout) list(screen, 0).getChildAt(0);
        assertTrue(row.isOpen());
        row.getMenuView().getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The delete must reach the backend and also remove the row from the screen; the
                // test waits for both.
                return !AppRun.backend().getFavoriteResourceIds(phone).contains(1201) && rows(list(screen, 0)).isEmpty();
            }
        }));
        assertEquals(View.VISIBLE, emptyView(screen, 0).getVisibility());
        assertEquals(Collections.singletonList(41), AppRun.backend().getFavoriteResourceIds(phone));
    }

    @Test
    public void withTheServerDownTheListComesFromTheCache() {
        String phone = "13810000702";
        HomePageActivity home = HomeRun.home(phone);
        favouriteTrack(home, "Stories 2-1");
        // The first open, with the backend up, fills the local cache; that screen is then closed.
        openCollection(home).finish();

        // The backend stops answering. The finally block turns it back on even if the check fails.
        AppRun.backend().setAnswering(false);
        try {
            CollectionPlayMusicActivity screen = openCollection(home);
            assertEquals(Collections.singletonList("Stories 2-1"), rows(list(screen, 0)));
        } finally {
            AppRun.backend().setAnswering(true);
        }
    }

    @Test
    public void favouritesKeptByAnOlderVersionAreUploadedAtStart() {
        final String phone = "13810000703";
        // The account is signed up with 1 passed as the second argument, and is not logged in
        // until after the old row is written.
        HomeRun.signUp(phone, 1);
        // a favourite an older version of the app kept on the phone only (no version in its row)
        CollectionPlayMusicManager.getInstance(RuntimeEnvironment.getApplication()).getPlayMusicCollectionDao().insert(
                new PlayMusicCollection(null, 1301, 13, "leaf", "Stories 3-1", "", "", "", "", "Stories 3",
                        AppRun.backend().getUserId(phone), HomeRun.robot(phone), 90L, 1, null, 0, null));
        HomeRun.login(phone);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both are needed: the favourite reaches the backend, and the manager no longer
                // reports old data left to upload.
                return AppRun.backend().getFavoriteResourceIds(phone).contains(1301)
                        && !CollectionPlayMusicManager.getInstance(RuntimeEnvironment.getApplication()).isHasOldData();
            }
        }));
    }

    @Test
    public void favouritesKeptByTheFirstVersionAreUploadedAfterTheUpdate() {
        final String phone = "13810000704";
        HomeRun.signUp(phone, 1);
        // the phone as the first version of the app left it: its table without the later columns
        ReflectionHelpers.setStaticField(CollectionPlayMusicManager.class, "instance", null);
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("minonix_collection_play_music_db", 0, null);
        // The table lacks the columns added in later versions. Version 1 on the next line makes
        // the app upgrade it when it opens the file.
        db.execSQL("CREATE TABLE 'PLAY_MUSIC_COLLECTION' (\"PLAY_ID\" INTEGER PRIMARY KEY, \"ID\" INTEGER, \"PID\" INTEGER,"
                + " \"ACT\" TEXT, \"TITLE\" TEXT, \"DESCRIPTION\" TEXT, \"THUMB\" TEXT, \"URL\" TEXT, \"PLAY_TYPE\" TEXT,"
                + " \"CATETORY_NAME\" TEXT, \"USERID\" TEXT, \"MASTERID\" TEXT, \"LENGTH\" INTEGER)");
        db.execSQL("INSERT INTO PLAY_MUSIC_COLLECTION (ID, PID, ACT, TITLE, USERID, MASTERID, LENGTH) VALUES (1301, 13, 'leaf', 'Stories 3-1', ?, ?, 90)",
                new Object[]{AppRun.backend().getUserId(phone), HomeRun.robot(phone)});
        db.setVersion(1);
        // Closed so that the app, at login, opens the file on its own.
        db.close();
        HomeRun.login(phone);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getFavoriteResourceIds(phone).contains(1301);
            }
        }));
    }

    /** Opens the grid item's play page and taps its favourite button. */
    private static void favouriteTrack(HomePageActivity home, String title) {
        // clickRow taps the grid item's icon and returns the intent it started, which opens the
        // play page here.
        final PlayPageActivity page = AppRun.launch(PlayPageActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), title, R.id.im_icon));
        page.findViewById(R.id.play_page_collection).performClick();
        // The favourite button turns selected only after the change has gone through, so the test
        // waits for it before leaving the page.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.findViewById(R.id.play_page_collection).isSelected();
            }
        }));
        page.finish();
    }

    /** Opens the grid item's play list and taps its favourite button. */
    private static void favouriteAlbum(HomePageActivity home, String title) {
        PlayListActivity list = AppRun.launch(PlayListActivity.class, HomeRun.clickRow(home, HomeRun.grid(home), title, R.id.im_icon));
        final View favourite = list.findViewById(R.id.im_cate_favorite_1);
        // The favourite button is disabled until the list has loaded, and a click before then
        // would be lost.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourite.isEnabled();
            }
        });
        favourite.performClick();
        // The button is disabled again while the request runs. Enabled and selected together mean
        // it has finished and succeeded.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourite.isEnabled() && favourite.isSelected();
            }
        }));
        list.finish();
    }

    private static CollectionPlayMusicActivity openCollection(HomePageActivity home) {
        home.findViewById(R.id.iv_collection_play_music).performClick();
        // The favourites screen is launched from the intent the home screen started when its icon
        // was tapped.
        final CollectionPlayMusicActivity screen = AppRun.launch(CollectionPlayMusicActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity());
        // Waits until the tracks tab has rows. This times out on an empty tracks tab, but the
        // result of the wait is not checked.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(list(screen, 0)).isEmpty();
            }
        });
        return screen;
    }

    /** The list of the tab (0 tracks, 1 albums). */
    private static ListView list(CollectionPlayMusicActivity screen, int tab) {
        // The index into the fragment list is taken as the tab, so the order of the list decides
        // which tab is read.
        CollectionPlayMusicFragment fragment = (CollectionPlayMusicFragment)
                screen.getSupportFragmentManager().getFragments().get(tab);
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    private static View emptyView(CollectionPlayMusicActivity screen, int tab) {
        return screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.rl_empty);
    }

    private static List<String> rows(ListView list) {
        // Reads each row's tv_content text, in list order.
        return HomeRun.rows(list, R.id.tv_content);
    }

    private static String text(CollectionPlayMusicActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
