/*
 * Tests of the play list screen, opened from a home grid item. The category test checks the track
 * rows and makes the backend play a track. After a state-change broadcast it checks that the
 * playing row is marked, then checks the extras a track click passes to the play page. The tag
 * test toggles the album favourite on and off and checks the backend's favourite ids. The rows
 * helper builds each adapter row fresh and joins its visible texts, so a hidden text drops out of
 * the row string.
 */
package com.minonix.aklpudding.playlist.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.ui.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    @Test
    public void categoryListMarksWhatTheRobotPlaysAndOpensATrack() {
        String phone = "13810000401";
        HomePageActivity home = HomeRun.home(phone);
        // open returns once the list shows at least one row.
        final PlayListActivity screen = open(home, "Songs 3");
        // Each row is "index|title", taken from item_tv1 and item_tv2.
        assertEquals(Arrays.asList("1|Songs 3-1", "2|Songs 3-2", "3|Songs 3-3", "4|Songs 3-4", "5|Songs 3-5",
                "6|Songs 3-6"), rows(screen));

        // a push says the robot's state changed: the list asks for it and marks the playing track
        AppRun.backend().playOnRobot(HomeRun.robot(phone), 2302);
        screen.sendBroadcast(new Intent("BROADCAST_STATE_CHANGE_PUSH_INCOMING"));
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The playing row loses its "2|" index text, so only its title is joined.
                return rows(screen).get(1).equals("Songs 3-2");
            }
        }));
        // In its place the row shows the item_iv1 marker; the view is built fresh from the adapter
        // rather than taken from the screen.
        assertEquals(View.VISIBLE, list(screen).getAdapter().getView(1, null, list(screen))
                .findViewById(R.id.item_iv1).getVisibility());

        // a track opens the play page
        list(screen).performItemClick(list(screen).getChildAt(0), 0, 0);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayPageActivity.class.getName(), page.getComponent().getClassName());
        HomePageCenterData track = page.getParcelableExtra("EXTRA_PLAY_DATA");
        // The first row opens track 2301, whose parent is category 23, and the category name and
        // FORM_LIST flag travel with it.
        assertEquals(2301, track.getId());
        assertEquals(23, track.getPid());
        assertEquals("Songs 3", page.getStringExtra("EXTRA_PLAY_CATEGORY_NAME"));
        assertTrue(page.getBooleanExtra("FORM_LIST", false));
    }

    @Test
    public void tagListIsAnAlbumToKeepAsFavourite() {
        final String phone = "13810000402";
        HomePageActivity home = HomeRun.home(phone);
        final PlayListActivity screen = open(home, "Science topics");
        assertEquals(6, rows(screen).size());
        assertEquals("1|Science 1-1", rows(screen).get(0));
        // The count label is the play_list_total_count string formatted with the six rows.
        assertEquals(screen.getString(R.string.play_list_total_count, 6), ((TextView) screen.findViewById(R.id.playlist_count1)).getText().toString());

        final View favourite = screen.findViewById(R.id.im_cate_favorite_1);
        assertTrue(favourite.isEnabled());
        assertFalse(favourite.isSelected());
        // Each click is followed by polling until the button is enabled again and shows the new
        // selected state.
        favourite.performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourite.isEnabled() && favourite.isSelected();
            }
        }));
        // After the first click the phone's favourites hold only album 41.
        assertEquals(Arrays.asList(41), AppRun.backend().getFavoriteResourceIds(phone));

        favourite.performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return favourite.isEnabled() && !favourite.isSelected();
            }
        }));
        assertTrue(AppRun.backend().getFavoriteResourceIds(phone).isEmpty());
    }

    private static PlayListActivity open(HomePageActivity home, String title) {
        final PlayListActivity screen = AppRun.launch(PlayListActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), title, R.id.im_icon));
        // The result of waitFor is not asserted here, so if no rows arrive the checks in the
        // calling test fail instead.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !rows(screen).isEmpty();
            }
        });
        return screen;
    }

    private static ListView list(PlayListActivity screen) {
        return (ListView) screen.findViewById(R.id.playlist_lv);
    }

    /** The rows' visible texts, joined by "|". */
    private static List<String> rows(PlayListActivity screen) {
        ListView list = list(screen);
        // The list is measured at exactly 480 px wide with an unspecified height before its rows
        // are built.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        List<String> out = new ArrayList<String>();
        // Footer views are left out, so only track rows are read.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder sb = new StringBuilder();
            for (int id : new int[]{R.id.item_tv1, R.id.item_tv2}) {
                TextView t = (TextView) row.findViewById(id);
                if (t.getVisibility() == View.VISIBLE) {
                    // A separator goes only between texts: "1" and "Songs 3-1" give "1|Songs 3-1",
                    // while a hidden item_tv1 leaves just "Songs 3-2".
                    sb.append(sb.length() > 0 ? "|" : "").append(t.getText());
                }
            }
            out.add(sb.toString());
        }
        return out;
    }
}
