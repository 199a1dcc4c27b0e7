/*
 * Tests the filtered resource list opened from the "all" link of the home grid's Songs row. The
 * test waits until the filter button is enabled and four rows are loaded. It then opens the filter
 * board, picks the age 6+, which changes the offered types, and picks English. After checking the
 * filtered list and the label, it opens the play list for one row and reads the id in the intent.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.playlist.ui.PlayListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllResourceSelectActivityTest {

    @Test
    public void filterByAgeAndTypeListsThatModule() {
        HomePageActivity home = HomeRun.home("13810000301");
        Intent all = HomeRun.clickRow(home, HomeRun.grid(home), "Songs", R.id.tv_all);
        final AllResourceSelectActivity screen = AppRun.launch(AllResourceSelectActivity.class, all);
        final View filter = screen.findViewById(R.id.butn_right);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return filter.isEnabled() && list(screen) != null && list(screen).getAdapter().getItemCount() == 4;
            }
        }));
        // HomeRun.rows joins a row's visible texts with "|", so each row reads as its name, then
        // "|", then the total-count string formatted with 6.
        String items = "|" + screen.getString(R.string.total_count, 6);
        assertEquals(Arrays.asList("Songs 1" + items, "Songs 2" + items, "Songs 3" + items,
                "Songs 4" + items), HomeRun.rows(list(screen)));

        // the board offers the ages and the types of the robot's age (0: stories and songs only)
        filter.performClick();
        AppRun.idle();
        RecyclerView board = (RecyclerView) screen.findViewById(R.id.select_board).findViewById(R.id.recycle_view);
        List<String> chips = HomeRun.rows(board);
        // The empty string is a board row with no visible text, between the age chips and the type
        // chips.
        assertEquals(Arrays.asList(screen.getString(R.string.by_age), "0-3", "3-6", "6+", "",
                screen.getString(R.string.by_type), "Stories", "Songs"), chips);

        // another age brings its types; a type applies the filter
        HomeRun.clickRow(screen, board, "6+", 0);
        // Skipping the six entries before the types, positions 6 to 9 hold the four types offered
        // for 6+.
        assertEquals(Arrays.asList("Stories", "Songs", "English", "Science"), HomeRun.rows(board).subList(6, 10));
        HomeRun.clickRow(screen, board, "English", 0);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeRun.rows(list(screen)).get(0).startsWith("English 1");
            }
        }));
        assertEquals(4, list(screen).getAdapter().getItemCount());
        assertTrue(((TextView) screen.findViewById(R.id.tv_age)).getText().toString().endsWith("6+ English"));

        // a category of the list opens its play list
        Intent next = HomeRun.clickRow(screen, list(screen), "English 2", R.id.rl_root);
        assertEquals(PlayListActivity.class.getName(), next.getComponent().getClassName());
        // The play list receives the row's data with id 32 for "English 2".
        assertEquals(32, ((HomePageCenterData) next.getParcelableExtra("EXTRA_PLAY_DATA")).getId());
    }

    private static RecyclerView list(AllResourceSelectActivity screen) {
        // The list's recycler is looked up inside fl_list, because the board has a view with the
        // same recycle_view id.
        return (RecyclerView) screen.findViewById(R.id.fl_list).findViewById(R.id.recycle_view);
    }
}
