/*
 * Drives the growth-plan screen end to end under Robolectric. It opens the screen from the home
 * page's "Growth plan" row and waits for the chart's bars and the album rows to load. It then
 * switches bars, checks that a bar view handed back to the adapter is rebound, and taps an album
 * to follow the resulting intent into the play-list screen. The title helper forces a layout pass,
 * so list rows exist to be read after each data change.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.adapter.GrowthPlanAdapter;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.playlist.ui.PlayListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GrowthPlanActivityTest {

    @Test
    public void growthPlanBarsShowTheirAlbumsWhichOpenAsPlayLists() {
        String phone = "13810001001";
        HomePageActivity home = HomeRun.home(phone);
        // The intent comes from tapping the tv_all view of the grid row, so the screen opens the
        // way a user reaches it.
        final GrowthPlanActivity screen = AppRun.launch(GrowthPlanActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), "Growth plan", R.id.tv_all));
        final ViewGroup chart = (ViewGroup) screen.findViewById(R.id.growth_plan_chart);
        final ListView list = (ListView) screen.findViewById(R.id.growth_plan_list);
        // one bar a module; the first is chosen and its albums listed
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four bars and two album rows mean both loads have finished; the rows belong to
                // the bar at position 0, which starts selected.
                return chart.getChildCount() == 4 && list.getChildCount() == 2;
            }
        }));
        assertEquals("Stories", ((TextView) chart.getChildAt(0).findViewById(R.id.head_name)).getText().toString());
        assertEquals("Stories 1", title(list, 0));

        // another bar lists its own albums in the same rows
        chart.getChildAt(2).performClick();
        AppRun.idle();
        assertEquals("English 1", title(list, 0));
        assertEquals("English 2", title(list, 1));
        // a bar's view handed back for another module shows that module, chosen
        GrowthPlanAdapter bars = ReflectionHelpers.getField(screen, "chartAdapter");
        // The first bar's view is passed as convertView, so the adapter has to replace both the
        // name and the colour of the old bar; position 2 must take Colors[2].
        TextView reused = (TextView) bars.getView(2, chart.getChildAt(0), chart).findViewById(R.id.head_name);
        assertEquals("English", reused.getText().toString());
        assertEquals(Color.parseColor(GrowthPlanActivity.Colors[2]), reused.getCurrentTextColor());

        // an album opens as a play list found by its name
        list.getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayListActivity.class.getName(), next.getComponent().getClassName());
        // The album travels as a parcelable extra, and its title is what the play-list screen is
        // opened with.
        HomePageCenterData album = next.getParcelableExtra("EXTRA_PLAY_DATA");
        assertEquals("English 2", album.getTitle());
        final PlayListActivity playList = AppRun.launch(PlayListActivity.class, next);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView rows = (ListView) playList.findViewById(R.id.playlist_lv);
                // Footer views are subtracted so that only the album's tracks are counted.
                return rows.getAdapter().getCount() - rows.getFooterViewsCount() == 6;
            }
        }));
        assertEquals("English 2-1", HomeRun.rows((ListView) playList.findViewById(R.id.playlist_lv), R.id.item_tv2).get(0));
    }

    /**
     * A ListView creates its child views only during layout, so each read first measures the list
     * at an exact 480 by 800 and lays it out.
     */
    private static String title(ListView list, int row) {
        // Without this pass, getChildAt could return rows bound to the previous bar's albums, or
        // null, right after the adapter changes.
        list.measure(ListView.MeasureSpec.makeMeasureSpec(480, ListView.MeasureSpec.EXACTLY),
                ListView.MeasureSpec.makeMeasureSpec(800, ListView.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }
}
