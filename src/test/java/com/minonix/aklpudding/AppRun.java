package com.minonix.aklpudding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import stubs.backend.BackendStub;

/**
 * Test helper: runs the app under Robolectric against the backend stand-in the way a user would,
 * from one screen to the next one that it starts.
 */
public final class AppRun {

    /** The backend stand-in, on the port that the surefire setting pudding.host names. */
    public static BackendStub backend;

    /**
     * Static helpers only.
     */
    private AppRun() {
    }

    /**
     * One backend per JVM, started on first use and shared by all tests. A start failure, such as
     * a port already in use, fails the test.
     */
    public static synchronized BackendStub backend() {
        if (backend == null) {
            try {
                backend = BackendStub.start(Integer.parseInt(System.getProperty("pudding.port", "8099")));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        return backend;
    }

    /** The windows of the test under way (Robolectric gives each test a new WindowManagerGlobal). */
    private static android.view.WindowManagerGlobal display;

    /**
     * Takes the screens and dialogs of the test before off the display (FreshStart calls this before each
     * test), so that no late answer lays them out while the next test's application is not yet there.
     */
    static void newDisplay() {
        if (display != null) {
            java.util.List<Object> roots = ReflectionHelpers.getField(display, "mRoots");
            for (Object root : roots) {
                // as after a window's removal: its root no longer traverses
                ReflectionHelpers.setField(root, "mAdded", false);
            }
        }
        // Kept so the next call can stop this test's windows from traversing.
        display = android.view.WindowManagerGlobal.getInstance();
    }

    /**
     * Puts back, as a new start of the app has them, the statics that outlive a test in the one sandbox
     * (FreshStart calls this before each test), once the statistics of the test before are written:
     * signed out; no answer still on its way to the screens of the test before; ApiHelper's
     * one-command-a-second window and ButterKnife's click debounce open (both re-open from a post on the
     * main looper, whose queue is dropped between tests); no play command counted as under way; no
     * screens counted as running; no local broadcast receivers (screens of earlier tests, never
     * destroyed, would still answer).
     */
    public static void freshStart() {
        // null when the app never created the statistics handler, so there is nothing to wait for.
        android.os.Handler statistics = ReflectionHelpers.getStaticField(com.minonix.aklpudding.receiver.StatisticsBroadCastReceive.class, "handler");
        if (statistics != null) {
            final java.util.concurrent.CountDownLatch written = new java.util.concurrent.CountDownLatch(1);
            // The runnable runs only after everything posted before it, so its countdown means the
            // earlier statistics work is done.
            statistics.post(new Runnable() {
                @Override
                public void run() {
                    written.countDown();
                }
            });
            try {
                // The result is not checked: after 10 seconds the reset goes on anyway.
                written.await(10, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        com.minonix.aklpudding.util.AccountUtil.clearCache();
        // A filter that accepts every request cancels every request still queued.
        GlobalApplication.getVolleyRequestQueue().cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });
        ReflectionHelpers.setField(com.minonix.aklpudding.network.api.ApiHelper.getInstance(), "sendEnabled", true);
        com.minonix.aklpudding.util.Util.isPlayingCommand = false;
        ReflectionHelpers.setStaticField(BaseHelper.class, "runningActivities", null);
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // The next getInstance() builds a manager with no receivers registered.
        ReflectionHelpers.setStaticField(android.support.v4.content.LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Signs in through the real login screen as a new account (with one robot bound when withRobot),
     * and returns the intent of the screen the app went on to (not yet started).
     */
    public static Intent signIn(String phone, boolean withRobot) {
        // The backend stores the password as getJuanPassword gives it, while the screen is typed
        // the plain "secret1".
        backend().addAccount(phone, com.minonix.aklpudding.util.PasswordUtil.getJuanPassword("secret1"));
        if (withRobot) {
            backend().bindRobot(phone);
        }
        final com.minonix.aklpudding.activity.LoginActivity login = launch(com.minonix.aklpudding.activity.LoginActivity.class, null);
        ((com.minonix.aklpudding.view.CustomEditText) login.findViewById(R.id.phone)).setText(phone);
        ((com.minonix.aklpudding.view.CustomEditText) login.findViewById(R.id.pwd)).setText("secret1");
        // If login never finishes within waitFor's 10 seconds, the intent read below may be null.
        login.findViewById(R.id.butn_login).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        // This reads the intent off the queue, so a later read does not return it again.
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the screen through create, start and resume to visible. idle() then runs
        // what that posted.
        ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        T activity = c.setup().get();
        idle();
        return activity;
    }

    /** Builds the screen that the given one started last, or returns null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // An intent without a component cannot be built into a screen here.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run, with real time passing for the network threads, until the condition holds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        // Polls every 20 ms for at most 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(20);
            }
            // One last check after the deadline, so a condition that came true during the final
            // sleep still counts.
            return Boolean.TRUE.equals(condition.call());
        } catch (Exception e) {
            // An exception from the condition, or an interrupted sleep, fails the test.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper with real time passing for the given milliseconds. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without failing.
                return;
            }
        }
    }

    /** The visible text of a screen, one view per line. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t == null || t.length() == 0) {
                // Empty fields show their hint instead, so empty inputs still appear in the text.
                t = ((TextView) v).getHint();
            }
            if (t != null && t.length() > 0) {
                sb.append(t).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Saves a PNG of the screen under target/screens/. */
    public static File png(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // A screen not laid out yet has size 0, so 480×800 is used instead.
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        // The same name overwrites the earlier PNG. The quality 100 does not affect PNG, which is
        // lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
