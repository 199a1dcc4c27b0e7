/*
 * Tests of the interactive story screens. The list test reaches the story list through the home
 * grid's icon, then checks the first page of 20 stories, the paging at the bottom, and the play
 * page a story opens. It also checks that a state-change broadcast marks the playing story. The
 * sample test plays and stops the sample story and compares the play icon's drawable resource with
 * the backend's play status. The last test feeds a one-question sample model straight into
 * setData.
 */
package com.minonix.aklpudding.newstructure.view.interactivestory;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.newstructure.http.resultmodel.SampleStoryModel;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InteractiveStoryListActivityTest {

    @Test
    public void storyListPagesOpensAStoryAndMarksItPlaying() {
        final String phone = "13810000901";
        HomePageActivity home = HomeRun.home(phone);
        // The Intent produced by clicking the grid's "Interactive stories" icon is used to launch
        // the list screen.
        final InteractiveStoryListActivity screen = AppRun.launch(InteractiveStoryListActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), "Interactive stories", R.id.im_icon));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_list);
        // a first page of 20 stories and the "more" row
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 21 rows are the 20 stories of the first page plus the "more" row.
                return list.getAdapter().getItemCount() == 21;
            }
        }));
        List<String> rows = HomeRun.rows(list);
        // A row reads as its visible texts joined by "|": age, title, interaction types, duration
        // and a percentage.
        assertEquals("5岁以上|Story 1|Questions、Choices|2:10|51%", rows.get(0));
        assertEquals(screen.getString(R.string.loading_more), rows.get(20));

        // at the bottom the next page comes, and the last row says that all are there
        list.scrollToPosition(0);
        AppRun.idle();
        // Scrolling far past the end reaches the bottom and asks for the next page; 26 rows are 25
        // stories plus the footer, so that page brings 5.
        list.scrollBy(0, 100000);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 26;
            }
        }));
        assertEquals(screen.getString(R.string.loaded_all), HomeRun.rows(list).get(25));

        // a story opens its play page, which plays it as an interactive story
        Intent page = HomeRun.clickRow(screen, list, "Story 3", 0);
        assertEquals(PlayPageActivity.class.getName(), page.getComponent().getClassName());
        // KEY_FORM_TYPE falls back to 0, so the value 4 proves the screen set it.
        assertEquals(4, page.getIntExtra("KEY_FORM_TYPE", 0));
        HomePageCenterData story = page.getParcelableExtra("EXTRA_PLAY_DATA");
        assertEquals(5003, story.getId());
        // The story carries its own id, 5003, and its parent id, 50.
        assertEquals(50, story.getPid());
        final PlayPageActivity player = AppRun.launch(PlayPageActivity.class, page);
        player.findViewById(R.id.play_page_play).performClick();
        // Polls until the play button turns selected after the click.
        assertTrue(HomeRun.waitWithClock(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.findViewById(R.id.play_page_play).isSelected();
            }
        }));
        // The play page is closed before the list receives the push.
        player.finish();

        // told by a push that the robot's state changed, the list marks the story playing
        screen.sendBroadcast(new Intent("BROADCAST_STATE_CHANGE_PUSH_INCOMING"));
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to and binds position 2, the row of "Story 3", before reading
                // its play marker.
                list.scrollToPosition(2);
                AppRun.idle();
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(2);
                return holder != null && holder.itemView.findViewById(R.id.iv_play).getVisibility() == View.VISIBLE;
            }
        }));
    }

    @Test
    public void sampleStoryPlaysAndStopsOnTheRobot() {
        final String phone = "13810000902";
        HomePageActivity home = HomeRun.home(phone);
        InteractiveStoryListActivity list = AppRun.launch(InteractiveStoryListActivity.class,
                HomeRun.clickRow(home, HomeRun.grid(home), "Interactive stories", R.id.im_icon));
        list.findViewById(R.id.ll_top_item).performClick();
        // Clicking the top item starts the sample screen; that Intent is taken from HomeRun and
        // used to launch it.
        final SampleStoryActivity sample = AppRun.launch(SampleStoryActivity.class, HomeRun.nextStarted());
        // only the screen's own title bar shows
        assertNull(sample.getSupportActionBar());
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Story 1".equals(((TextView) sample.findViewById(R.id.tv_title)).getText().toString());
            }
        }));
        assertEquals("Where did the rabbit go?", ((TextView) sample.findViewById(R.id.tv_title_one)).getText().toString());
        // The icon is compared by the drawable resource it was created from.
        assertEquals(R.mipmap.icon_story_sample_play, icon(sample));

        sample.findViewById(R.id.iv_play_stop).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(sample) == R.mipmap.icon_story_sample_stop;
            }
        }));
        assertEquals("start", AppRun.backend().getPlayStatus(HomeRun.robot(phone)));
        // The backend reports the sample story, resource 5001, as playing on this phone's robot.
        assertEquals(5001, AppRun.backend().getPlayingResourceId(HomeRun.robot(phone)));

        sample.findViewById(R.id.iv_play_stop).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(sample) == R.mipmap.icon_story_sample_play;
            }
        }));
        assertEquals("stop", AppRun.backend().getPlayStatus(HomeRun.robot(phone)));
    }

    @Test
    public void sampleStoryWithASingleQuestionIsShown() {
        AppRun.signIn("13810000903", true);
        // Launched with no Intent; the data comes straight from setData, so nothing is loaded from
        // the backend.
        SampleStoryActivity sample = AppRun.launch(SampleStoryActivity.class, null);
        // A demo with an empty inter_type list and exactly one question.
        sample.setData(new Gson().fromJson("{\"demo\":{\"name\":\"Story 9\",\"inter_type\":[]},"
                + "\"questions\":[{\"question\":\"Why?\",\"answer\":\"Because\"}]}", SampleStoryModel.Data.class));
        assertEquals("Why?", ((TextView) sample.findViewById(R.id.tv_title_one)).getText().toString());
    }

    private static int icon(SampleStoryActivity sample) {
        ImageView view = (ImageView) sample.findViewById(R.id.iv_play_stop);
        // The Robolectric drawable shadow records the resource id the drawable was inflated from.
        return Shadows.shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
