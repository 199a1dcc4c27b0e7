/*
 * Robolectric tests of the children wake-up history list, opened with KEY_FROM_MORNING set,
 * against a backend seeded through AppRun.backend().addRemindHistory for the signed-in account's
 * robot. The first test checks paging (a first page of 20 rows, then the rest), the total label,
 * favouriting a row and opening a row in PlayPageActivity. The second checks that after the last
 * page gives the no-more-data toast, a refresh picks up new entries and paging works again. Both
 * scroll by selecting the last row, and both count rows with countRows so that header or footer
 * views are left out.
 */
package com.minonix.aklpudding.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.home.model.HomePageCenterData;
import com.minonix.aklpudding.playlist.ui.PlayPageActivity;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChildrenWakeUpHistoryActivityTest {

    @Test
    public void listLoadMoreFavouriteAndOpen() {
        String phone = "13810400021";
        AppRun.signIn(phone, true);
        String robot = AccountUtil.getCurrentMasterId();
        for (int n = 1; n <= 22; n++) {
            // n % 6 cycles the resource ids through 2101..2106; for the newest entry, n = 22, it
            // gives 2100 + 4 + 1 = 2105, which the favourite and play checks below expect.
            AppRun.backend().addRemindHistory(robot, 1, 2100 + n % 6 + 1);
        }
        // The total asserted below is 22, not 23, so this entry with the other first argument is
        // expected to stay out of this list.
        AppRun.backend().addRemindHistory(robot, 2, 1101);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenWakeUpHistoryActivity.class).putExtra(ChildrenWakeUpHistoryActivity.KEY_FROM_MORNING, true);
        final ChildrenWakeUpHistoryActivity history = AppRun.launch(ChildrenWakeUpHistoryActivity.class, intent);
        final ListView list = (ListView) history.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets it, so it is checked first; 20 rows is
                // the first page.
                return list.getAdapter() != null && countRows(list) == 20;
            }
        });
        assertEquals(history.getString(R.string.play_list_fragment_total_count, 22), Steps.text(history, R.id.tv_total));

        // scrolled to the end, the second page is added below the first
        list.setSelection(19);
        // Selecting index 19, the last row of the first page, is what makes the screen load the
        // second page, which brings the count to 22.
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countRows(list) == 22;
            }
        });
        assertEquals(22, countRows(list));

        // favourite the newest row: the backend keeps it and the row shows it
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.im_collection).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row view is built again, because the view clicked above is not expected to
                // change once the favourite request returns.
                return list.getAdapter().getView(0, null, list).findViewById(R.id.im_collection).isSelected();
            }
        });
        // Row 0 holds the newest entry (n = 22), so its resource id is 2105.
        assertTrue(AppRun.backend().getFavoriteResourceIds(phone).contains(2100 + 22 % 6 + 1));

        // opening a row plays it in the play page, as a children-history track
        list.performItemClick(row, 0, 0);
        // Robolectric records the intent of each activity the screen starts; this takes the one
        // from the item click.
        Intent play = Shadows.shadowOf(history).getNextStartedActivity();
        assertEquals(PlayPageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(3, play.getIntExtra("KEY_FORM_TYPE", -1));
        HomePageCenterData data = play.getParcelableExtra("EXTRA_PLAY_DATA");
        // The parcelled play data carries the same id as the clicked row, 2105.
        assertEquals(2100 + 22 % 6 + 1, data.getId());
    }

    @Test
    public void afterTheLastPageAPullRefreshLetsLaterPagesLoad() {
        AppRun.signIn("13810400022", true);
        String robot = AccountUtil.getCurrentMasterId();
        for (int n = 1; n <= 22; n++) {
            AppRun.backend().addRemindHistory(robot, 1, 2101);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenWakeUpHistoryActivity.class).putExtra(ChildrenWakeUpHistoryActivity.KEY_FROM_MORNING, true);
        final ChildrenWakeUpHistoryActivity history = AppRun.launch(ChildrenWakeUpHistoryActivity.class, intent);
        final ListView list = (ListView) history.findViewById(R.id.list);
        // All 22 entries share one resource id, so only the row count shows that both pages
        // arrived.
        scrollUntilRows(list, 22);
        // one more scroll finds nothing more
        list.setSelection(21);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getString(R.string.collection_has_no_more_data).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // These 20 entries are added only after the list has reported that nothing more is left.
        for (int n = 1; n <= 20; n++) {
            AppRun.backend().addRemindHistory(robot, 1, 2102);
        }
        // The refresh reloads from the first page; the new total is 22 + 20 = 42.
        history.refresh();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return history.getString(R.string.play_list_fragment_total_count, 42).equals(Steps.text(history, R.id.tv_total));
            }
        });
        // Reaching 42 rows shows that the refresh cleared the no-more-data state, so later pages
        // load again.
        scrollUntilRows(list, 42);
    }

    /**
     * On each poll it selects the current last row, which asks for the next page, until the count
     * equals rows. The count > 0 check keeps setSelection from getting -1 while the list is empty.
     */
    private static void scrollUntilRows(final ListView list, final int rows) {
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter() != null && countRows(list) > 0) {
                    list.setSelection(countRows(list) - 1);
                }
                return list.getAdapter() != null && countRows(list) == rows;
            }
        });
    }

    private static int countRows(ListView list) {
        // The adapter count includes header and footer views, so they are subtracted; with one
        // footer, an adapter count of 21 gives 20 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }
}
