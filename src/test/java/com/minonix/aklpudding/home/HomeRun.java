package com.minonix.aklpudding.home;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.LoginActivity;
import com.minonix.aklpudding.home.ui.HomePageActivity;
import com.minonix.aklpudding.service.PollingQueryService;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.view.CustomEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helper of the home area: signs in and opens the home page, and runs the polling service
 * that the home page starts (Robolectric only records started services).
 */
public final class HomeRun {

    /**
     * Robolectric makes a new Application per test; a change of it drops the service kept from an
     * earlier test.
     */
    private static Application app;
    private static ServiceController<PollingQueryService> polling;

    private HomeRun() {
    }

    /** Signs in a new account with one robot and opens the home page the app goes on to. */
    public static HomePageActivity home(String phone) {
        // signIn returns the intent the app goes on to, used to open the home page.
        Intent intent = AppRun.signIn(phone, true);
        HomePageActivity home = AppRun.launch(HomePageActivity.class, intent);
        // The home page starts the polling service; Robolectric only records that start.
        runServices();
        return home;
    }

    /**
     * Signs in through the real login screen as a new account with the given number of robots,
     * and opens the home page the app goes on to.
     */
    public static HomePageActivity home(String phone, int robots) {
        signUp(phone, robots);
        return login(phone);
    }

    /** Adds an account (password "secret1") with the given number of robots to the backend. */
    public static void signUp(String phone, int robots) {
        // The backend stores the password in the form PasswordUtil gives; the login screen is
        // typed the plain "secret1".
        AppRun.backend().addAccount(phone, PasswordUtil.getJuanPassword("secret1"));
        for (int i = 0; i < robots; i++) {
            AppRun.backend().bindRobot(phone);
        }
    }

    /** Signs in through the real login screen and opens the home page the app goes on to. */
    public static HomePageActivity login(String phone) {
        final LoginActivity login = AppRun.launch(LoginActivity.class, null);
        ((CustomEditText) login.findViewById(R.id.phone)).setText(phone);
        ((CustomEditText) login.findViewById(R.id.pwd)).setText("secret1");
        login.findViewById(R.id.butn_login).performClick();
        // The login screen finishes once sign-in succeeds; the screen it started is then built as
        // the home page.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        HomePageActivity home = AppRun.launch(HomePageActivity.class, Shadows.shadowOf(login).getNextStartedActivity());
        runServices();
        return home;
    }

    /** The home page's grid, once it shows the modules. */
    public static RecyclerView grid(HomePageActivity home) {
        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycle_view);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0;
            }
        });
        return grid;
    }

    /** The screen started last by any screen of the app (not yet built), or null. */
    public static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The id of the first robot of the account with this phone. */
    public static String robot(String phone) {
        return AppRun.backend().getRobotIds(phone).get(0);
    }

    /**
     * Clicks the view with the given id in the row of a list whose text (or whose child's text)
     * is the given one, and returns the screen that the activity started then, or null.
     */
    public static Intent clickRow(Activity activity, RecyclerView list, String text, int viewId) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // The recycler binds only rows on screen, so each row is scrolled into view and laid
            // out first.
            list.scrollToPosition(i);
            AppRun.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && hasText(holder.itemView, text)) {
                // A viewId of 0 clicks the whole row.
                View target = viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
                target.performClick();
                AppRun.idle();
                return Shadows.shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** The texts of a list's rows, in order (each row's texts joined by "|"). */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppRun.idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            StringBuilder sb = new StringBuilder();
            if (holder != null) {
                texts(holder.itemView, sb);
            }
            out.add(sb.toString());
        }
        return out;
    }

    /** The text of the given view in each row of a list view (rows made afresh from its adapter). */
    public static List<String> rows(ListView list, int textViewId) {
        List<String> out = new ArrayList<String>();
        // Header and footer positions are skipped; a null convert view makes each row built
        // afresh.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(textViewId)).getText().toString());
        }
        return out;
    }

    /** Drags a row of a list from its right edge to its left edge, as a finger does to open its swipe menu. */
    public static void swipeLeft(ListView list, int position) {
        // getChildAt counts from the first visible row, not from the adapter's start.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        int right = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // Steps of 20 px; on a 480 px list: down at 470, moves at 450 down to 10 (23 moves), up at
        // 10.
        for (int x = right - 20; x >= 10; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        AppRun.idle();
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(View v, StringBuilder sb) {
        // Hidden subtrees add nothing, so rows hold only the texts a user sees.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Empty texts are skipped; "|" goes only between two texts.
            sb.append(sb.length() > 0 ? "|" : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /**
     * Like AppRun.waitFor, but the main looper's clock moves on too (100 ms a round), so delayed
     * messages such as a status query posted for later run as well.
     */
    public static boolean waitWithClock(final Callable<Boolean> condition) {
        return AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Each round the clock moves 100 ms before the check.
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                return condition.call();
            }
        });
    }

    /** Hands each start of the polling service recorded so far to one running service, as Android does. */
    public static void runServices() {
        Application current = RuntimeEnvironment.getApplication();
        if (current != app) {
            app = current;
            polling = null;
        }
        Intent intent;
        // Each recorded start is taken off the list, so a later call hands on only new ones.
        while ((intent = Shadows.shadowOf(current).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && PollingQueryService.class.getName().equals(intent.getComponent().getClassName())) {
                // One service per application: the first start creates it, later ones only reach
                // its start command.
                if (polling == null) {
                    polling = Robolectric.buildService(PollingQueryService.class, intent).create();
                }
                polling.withIntent(intent).startCommand(0, 1);
            }
        }
        // Lets work the service posted run before the caller goes on.
        AppRun.idle();
    }
}
