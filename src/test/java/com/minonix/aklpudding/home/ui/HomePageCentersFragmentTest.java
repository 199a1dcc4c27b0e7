/*
 * Robolectric test that signs a phone number in through HomeRun and waits until the home grid
 * holds the "Daily" title. It then clicks grid items and checks the Intent each one starts. The
 * helpers find an item by scanning the adapter for a title item or category item with a matching
 * title, scroll to it, let the looper run, click a view in its holder and take the next started
 * activity from the Robolectric shadow. The "play" shortcut starts no screen, so its effect is
 * checked by polling the AppRun backend for the robot's commands and play status.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.MorningCallActivity;
import com.minonix.aklpudding.activity.NightCallActivity;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.adapter.HomePageCentersAdapter;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.model.HomePageRsp;
import com.minonix.aklpudding.newstructure.view.interactivestory.InteractiveStoryListActivity;
import com.minonix.aklpudding.playlist.ui.PlayListActivity;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;
import com.minonix.aklpudding.util.SerialUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomePageCentersFragmentTest {

    @Test
    public void gridShowsTheModulesAndEachItemDoesWhatItsActSays() {
        String phone = "13810000201";
        final HomePageActivity home = HomeRun.home(phone);
        final String robot = HomeRun.robot(phone);
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycle_view);
        // The grid fills asynchronously, so position returns -1 until the home data has arrived
        // and been bound.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return position(grid, "Daily") >= 0;
            }
        }));
        // kept for this robot for the next start
        HomePageRsp.HomePageData cached = SerialUtil.readHomepageData();
        // The home response saved through SerialUtil must hold all six modules, not just the ones
        // shown so far.
        assertEquals(6, cached.getModules().size());

        // a category opens its play list
        Intent list = clickIcon(home, grid, "Songs 3");
        assertEquals(PlayListActivity.class.getName(), list.getComponent().getClassName());
        // The tapped category travels as a parcelable under "EXTRA_PLAY_DATA"; "Songs 3" carries
        // id 23.
        assertEquals(23, ((HomePageCenterData) list.getParcelableExtra("EXTRA_PLAY_DATA")).getId());
        // "All" of a module opens the filter screen of that module
        Intent all = HomeRun.clickRow(home, grid, "Songs", R.id.tv_all);
        assertEquals(AllResourceSelectActivity.class.getName(), all.getComponent().getClassName());
        // The "All" button passes the module's own title item, here the "Songs" module with id 2.
        assertEquals(2, ((HomePageCentersAdapter.HomepageTitleItem)
                all.getParcelableExtra(AllResourceSelectActivity.KEY_TITLE_MODULES_ITEM)).getId());
        // the shortcuts of the daily module
        assertEquals(MorningCallActivity.class.getName(), clickIcon(home, grid, "Morning call").getComponent().getClassName());
        assertEquals(NightCallActivity.class.getName(), clickIcon(home, grid, "Bedtime").getComponent().getClassName());
        assertEquals(InteractiveStoryListActivity.class.getName(),
                clickIcon(home, grid, "Interactive stories").getComponent().getClassName());
        Intent page = clickIcon(home, grid, "Stories 2-1");
        assertEquals(PlayPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1201, ((HomePageCenterData) page.getParcelableExtra("EXTRA_PLAY_DATA")).getId());
        // "play" tells the robot to play that category at once
        assertEquals(null, clickIcon(home, grid, "Play Songs 1"));
        // Polls until the robot has received a "user/shortcut" action and the backend reports its
        // play status as "start".
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<String> actions = AppRun.backend().getRobotCommandActions(robot);
                return actions.contains("user/shortcut") && "start".equals(AppRun.backend().getPlayStatus(robot));
            }
        }));
    }

    /** Adapter position of the grid item (title or icon) with this title, or -1. */
    private static int position(RecyclerView grid, String title) {
        HomePageCentersAdapter adapter = (HomePageCentersAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object data = adapter.getItem(i).getData();
            // Since && binds tighter than ||, this reads as a title item with this title or a
            // category item with this title; the first match in adapter order wins.
            if (data instanceof HomePageCentersAdapter.HomepageTitleItem
                    && title.equals(((HomePageCentersAdapter.HomepageTitleItem) data).getTitle())
                    || data instanceof HomePageRsp.HomePageCateItem
                    && title.equals(((HomePageRsp.HomePageCateItem) data).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent clickIcon(HomePageActivity home, RecyclerView grid, String title) {
        // The title must exist in the grid, because this helper does no check of its own before
        // clicking.
        return click(home, grid, position(grid, title), R.id.im_icon);
    }

    private static Intent click(HomePageActivity home, RecyclerView grid, int position, int viewId) {
        // RecyclerView only binds holders for rows it has laid out, so the row is scrolled into
        // view and the looper idled before the holder is looked up.
        grid.scrollToPosition(position);
        AppRun.idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(viewId).performClick();
        AppRun.idle();
        // Reading the next started activity also removes it from the shadow's queue, so each
        // click's Intent is read once; it is null when nothing was started.
        return Shadows.shadowOf(home).getNextStartedActivity();
    }
}
