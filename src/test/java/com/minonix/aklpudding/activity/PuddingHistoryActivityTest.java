/*
 * A single Robolectric test plays two tracks from the play page, then opens the play history
 * through the home page's collection screen. There it favourites a row, opens a row and
 * swipe-deletes a row, checking each step against the fake backend. Finally it stops the backend
 * from answering and reopens the history to check that the last list is shown from the cache.
 * HomeRun provides the home page, row texts, the swipe gesture and the robot id, while the two
 * private helpers hold the navigation steps.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.collection.ui.CollectionPlayMusicActivity;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;
import com.minonix.aklpudding.swipelist.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PuddingHistoryActivityTest {

    @Test
    public void historyListsWhatWasPlayedAndKeepsFavouritesAndDeletions() {
        final String phone = "13810000801";
        HomePageActivity home = HomeRun.home(phone);
        playTwoTracks(home, phone);

        final PuddingHistoryActivity screen = openHistory(home);
        final ListView list = (ListView) screen.findViewById(R.id.list);
        // Newest first: "Stories 2-2" was played after "Stories 2-1", so it heads the list.
        assertEquals(Arrays.asList("Stories 2-2", "Stories 2-1"), HomeRun.rows(list, R.id.tv_content));

        // a row's heart keeps the track as a favourite
        list.getChildAt(1).findViewById(R.id.im_collection).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getFavoriteResourceIds(phone).contains(1201)
                        && list.getAdapter().getView(1, null, list).findViewById(R.id.im_collection).isSelected();
            }
        }));

        // a row opens its play page
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(5, page.getIntExtra("KEY_FORM_TYPE", 0));
        assertEquals(1202, ((HomePageCenterData) page.getParcelableExtra("EXTRA_PLAY_DATA")).getId());

        // a swipe deletes a row
        HomeRun.swipeLeft(list, 0);
        ((SwipeMenuLayout) list.getChildAt(0)).getMenuView().getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRun.rows(list, R.id.tv_content).equals(Collections.singletonList("Stories 2-1"));
            }
        }));
        // The screen is finished so that the offline check opens a new one.
        screen.finish();

        // with the server down, the last list shows from the cache
        AppRun.backend().setAnswering(false);
        try {
            PuddingHistoryActivity offline = openHistory(home);
            ListView cached = (ListView) offline.findViewById(R.id.list);
            assertEquals(Collections.singletonList("Stories 2-1"), HomeRun.rows(cached, R.id.tv_content));
            assertEquals(View.VISIBLE, offline.findViewById(R.id.swipe).getVisibility());
        } finally {
            AppRun.backend().setAnswering(true);
        }
    }

    /** Plays a track from its play page, then the next one. */
    private static void playTwoTracks(HomePageActivity home, final String phone) {
        // Clicking the icon of "Stories 2-1" in the home grid gives the intent that the play page
        // is launched with.
        PlayPageActivity page = AppRun.launch(PlayPageActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), "Stories 2-1", R.id.im_icon));
        final View play = page.findViewById(R.id.play_page_play);
        play.performClick();
        // Waits until the play button turns selected, then skips ahead.
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return play.isSelected();
            }
        }));
        // Next moves the robot to 1202, which is why "Stories 2-2" shows as the newest history
        // row.
        page.findViewById(R.id.play_page_next).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getPlayingResourceId(HomeRun.robot(phone)) == 1202;
            }
        }));
        page.finish();
    }

    /** My collection, then its history button. */
    private static PuddingHistoryActivity openHistory(HomePageActivity home) {
        home.findViewById(R.id.iv_collection_play_music).performClick();
        // Robolectric only records started intents, so each screen on the way is launched by hand
        // from the intent its parent recorded.
        CollectionPlayMusicActivity collection = AppRun.launch(CollectionPlayMusicActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity());
        collection.findViewById(R.id.im_right).performClick();
        final PuddingHistoryActivity screen = AppRun.launch(PuddingHistoryActivity.class,
                Shadows.shadowOf(collection).getNextStartedActivity());
        // The result of this wait is ignored, and the caller's assertions catch an empty list
        // instead.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount() > 0;
            }
        });
        collection.finish();
        return screen;
    }
}
