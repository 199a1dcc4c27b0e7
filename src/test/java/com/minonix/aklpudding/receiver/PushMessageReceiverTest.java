/*
 * Exercises push handling inside Robolectric. Each test signs in through AppRun, builds a JSON
 * message and hands it to push. push broadcasts the message to PushMessageReceiver and then runs,
 * by hand, each PushControllerService start the receiver recorded. The effects are read from
 * several places: the settings screen, the account's current robot, recorded broadcasts, the
 * notification manager's shadow and the latest dialog. Waits go through until, which fails with
 * "timed out" when AppRun.waitFor gives up.
 */
package com.minonix.aklpudding.receiver;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.activity.SettingNomalActivity;
import com.minonix.aklpudding.dialog.UpdateMasterDialog;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivity;
import com.minonix.aklpudding.service.PushControllerService;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.NotifyUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: the push id is bound to the account, and each message the push service hands to
 * the receiver is acted on by PushControllerService according to its type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    /** Robot commands are limited to one a second: lets that second pass before the looper is reset. */
    @After
    public void aSecondLater() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void thePushIdIsBoundAndTheRobotsStateReachesTheSettings() {
        final String phone = "13810900091";
        // Clearing the bind data means the wait below cannot pass on a value left over from an
        // earlier test. It passes only once sign-in has stored a bind whose user id matches the
        // push id the backend holds for this phone.
        Base.BaiduBindData = null;
        AppRun.signIn(phone, true);
        String robot = AccountUtil.getCurrentMasterId();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return Base.BaiduBindData.getUserId().equals(AppRun.backend().getPushId(phone));
            }
        });
        SettingNomalActivity settings = AppRun.launch(SettingNomalActivity.class, null);
        TextView wifi = (TextView) settings.findViewById(R.id.master_wifi);
        // The robot's Wi-Fi name as first shown is kept so that the online message later can be
        // checked against it.
        String ssid = wifi.getText().toString();

        // In type 56 the robot id travels in title. It must replace the Wi-Fi name with the
        // not-Wi-Fi text and mark the current robot offline, and type 83 must bring the saved name
        // back.
        push("{\"type\":56,\"title\":\"" + robot + "\",\"aps\":{\"content\":\"\"}}");
        assertEquals(settings.getString(R.string.not_wifi), wifi.getText().toString());
        assertFalse(AccountUtil.getCurrentMaster().isOnline());
        push("{\"type\":83,\"title\":\"" + robot + "\",\"aps\":{\"content\":\"\"}}");
        assertEquals(ssid, wifi.getText().toString());

        // the robot starts guarding the house: kept, and told in a notification that opens the app
        push("{\"type\":63,\"mcid\":\"" + robot + "\",\"aps\":{\"content\":\"Pudding is on guard\"}}");
        // In type 63 the robot id travels in mcid instead. The aps content becomes the text of the
        // notification posted under the base notification id.
        assertTrue(AccountUtil.getCurrentMaster().isAutoDenfense());
        Notification notification = notification(NotifyUtil.NOTIFY_ID_BASE);
        assertEquals("Pudding is on guard", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void newMomentsAreToldToTheHomeDotAndInANotification() {
        AppRun.signIn("13810900092", true);
        String robot = AccountUtil.getCurrentMasterId();
        // The data object's maxid of 12 is the value the moments broadcast below must carry as
        // EXTRA_ID.
        push("{\"type\":105,\"mcid\":\"" + robot + "\",\"aps\":{\"content\":\"New moments\"},\"data\":{\"maxid\":12}}");

        // the home screen's dot hears the newest moment id of that robot
        Intent dot = null;
        // Every recorded broadcast is scanned, so when several carry the moments action the last
        // one is the one checked.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (".action.receiver.familydynamics".equals(sent.getAction())) {
                dot = sent;
            }
        }
        assertNotNull(dot);
        assertEquals(12, dot.getIntExtra("EXTRA_ID", -1));
        assertEquals(robot, dot.getStringExtra("EXTRA_MASTER_ID"));

        // the notification opens the moments of that robot
        Notification notification = notification(NotifyUtil.NOTIFY_ID_FAMILY_DYNAMICS);
        assertEquals("New moments", shadowOf(notification).getContentText().toString());
        // The saved intent behind the notification's PendingIntent shows which screen a tap would
        // open and for which robot.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FamilyDynamicsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(robot, open.getStringExtra("EXTRA_MASTER_ID"));
    }

    @Test
    public void theRobotsUpdateResultIsShown() {
        String phone = "13810900093";
        AppRun.signIn(phone, true);
        String robot = AccountUtil.getCurrentMasterId();
        // The backend is told to offer version 1.2.0 with this description, and that description
        // is what the done message must show later.
        AppRun.backend().offerRobotUpdate(robot, "1.2.0", "Tells new stories", false);
        final SettingNomalActivity settings = AppRun.launch(SettingNomalActivity.class, null);
        final TextView tip = (TextView) settings.findViewById(R.id.update_tip);
        settings.findViewById(R.id.layout_master_update).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed, because the latest dialog may be some other dialog or
                // one already dismissed.
                return ShadowDialog.getLatestDialog() instanceof UpdateMasterDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Confirming sends the update command. Success is known only from the toast, and after it
        // the tip must show the updating text.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return settings.getString(R.string.send_master_update_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(settings.getString(R.string.master_updating), tip.getText().toString());

        // failed: said so, and the screen no longer waits for it
        push("{\"type\":1021,\"mcid\":\"" + robot + "\",\"aps\":{\"content\":\"\"}}");
        // push runs the service to its end and idles the looper, so the failure dialog is already
        // the latest one without a wait.
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertEquals(settings.getString(R.string.master_update_failed), message(failed));
        // The tip falls back to the no-update text asynchronously, so it is polled instead of
        // being asserted at once.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return settings.getString(R.string.master_need_not_update).equals(tip.getText().toString());
            }
        });
        failed.findViewById(R.id.confirm).performClick();

        // done: what the update brought is shown
        push("{\"type\":1020,\"mcid\":\"" + robot + "\",\"aps\":{\"content\":\"\"}}");
        until(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && "Tells new stories".equals(message(d));
            }
        });
    }

    /** Hands a message to the app as the push service does, and runs the service the receiver started for it. */
    static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName())
                .putExtra("message_string", message));
        // Idling delivers the broadcast to the receiver; under Robolectric the receiver's service
        // start is only recorded, not run.
        AppRun.idle();
        boolean handled = false;
        Intent started;
        // All recorded starts are drained so none is left over for the next call. Only
        // PushControllerService starts are run, each built as an IntentService and handled on this
        // thread.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (PushControllerService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(PushControllerService.class, started).create().handleIntent();
                handled = true;
            }
        }
        // Failing here means the receiver dropped the message, as opposed to the service
        // mishandling it.
        assertTrue("the receiver started no PushControllerService", handled);
        // The second idle runs what the service posted to the main looper, such as view updates,
        // toasts and dialogs.
        AppRun.idle();
    }

    private static Notification notification(int id) {
        // Reads the notification posted under the given id from the shadow of the app's
        // notification manager; nothing posted under that id fails the test here.
        Notification notification = shadowOf(NotifyUtil.mNotificationManager).getNotification(id);
        assertNotNull(notification);
        return notification;
    }

    private static String message(Dialog dialog) {
        // The dialog's layout must hold a TextView under the message id, since any other view type
        // throws ClassCastException on the cast.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static void until(Callable<Boolean> condition) {
        // waitFor returns false when the condition never holds, and the assertion turns that into
        // a failure with a clear message.
        assertTrue("timed out", AppRun.waitFor(condition));
    }
}
