/*
 * Tests the promotion overlay on the home screen. The backend is told to offer a promotion, and
 * the test waits until the overlay and its fragment show. It checks that there are two pager pages
 * with two indicator dots and that tapping each page's image opens its screen or web page. It then
 * checks the back order: the first back hides the overlay, then two backs within 1.5 s leave the
 * app. homeWithPromotion is package-visible and static, so other tests in this package can reuse
 * the setup.
 */
package com.minonix.aklpudding.home.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.GrowthPlanActivity;
import com.minonix.aklpudding.home.HomeRun;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OperaitonFragmentTest {

    @Test
    public void promotionPagesOpenTheirScreenAndBackClosesThemBeforeLeaving() {
        HomePageActivity home = homeWithPromotion("13810001101");
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage);
        assertEquals(2, pager.getAdapter().getCount());
        // The indicator holds one child per pager page.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.home_operate_index)).getChildCount());

        // a page with a screen of the app opens it; one with a web address opens the web page
        page(pager, "Your baby's growth plan").findViewById(R.id.imageview).performClick();
        assertEquals(GrowthPlanActivity.class.getName(), next(home).getComponent().getClassName());
        // Moving to page 1 and idling makes the ViewPager attach that page's view, since page()
        // only searches attached children.
        pager.setCurrentItem(1);
        AppRun.idle();
        page(pager, "New stories every week").findViewById(R.id.imageview).performClick();
        Intent web = next(home);
        assertEquals(MinonixWebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the end of the address is checked: "/news/stories".
        assertTrue(web.getStringExtra(MinonixWebViewActivity.EXTRA_URL).endsWith("/news/stories"));

        // back closes the promotion first
        home.onBackPressed();
        // Gives the overlay 500 ms to hide before its visibility is checked.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, home.findViewById(R.id.fl_operatio).getVisibility());
        assertFalse(home.isFinishing());

        // then a first back only warns, a second one within 1.5 s leaves, a later one warns again
        home.onBackPressed();
        AppRun.idle();
        assertEquals(home.getString(R.string.msg_exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        AppRun.idle();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Returns the first attached pager child whose tv_title matches; pages that are not attached
     * cannot be found and lead to the AssertionError.
     */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(R.id.tv_title);
            if (t != null && title.equals(t.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    private static Intent next(HomePageActivity home) {
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    /** Signs in with a robot while the backend offers a promotion, and waits until the home screen shows it. */
    static HomePageActivity homeWithPromotion(String phone) {
        // The promotion flag is cleared in finally, so a failed sign-in or wait does not leave the
        // backend offering promotions to later tests.
        AppRun.backend().setPromotion(true);
        final HomePageActivity home;
        try {
            home = HomeRun.home(phone);
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Ready only when the overlay container is visible and the fragment tagged
                    // "OperaitonFragment" has been added.
                    return home.findViewById(R.id.fl_operatio).getVisibility() == View.VISIBLE
                            && home.getSupportFragmentManager().findFragmentByTag("OperaitonFragment") != null;
                }
            }));
        } finally {
            AppRun.backend().setPromotion(false);
        }
        return home;
    }
}
