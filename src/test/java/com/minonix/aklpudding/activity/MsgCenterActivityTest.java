/*
 * Exercises the message centre against the app's backend: messages with different payloads are
 * added for a robot, the screen loads them, and each tap is checked through the next intent the
 * screen started. Other tests cover deleting everything in edit mode, opening a robot's messages
 * from a notification both on a fresh screen and as a new intent on an open one, and recovering
 * from a reply without data. The rest cover paging through and deleting over a hundred messages,
 * and a link message with an empty link list. Each test signs in with its own phone number, so no
 * test sees another's messages.
 */
package com.minonix.aklpudding.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.ui.PuddingGalleryDetailActivity;
import com.minonix.aklpudding.model.data.Msg;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.NotifyUtil;
import com.minonix.aklpudding.util.PasswordUtil;
import com.minonix.aklpudding.view.CustomEditText;
import com.minonix.aklpudding.web.ui.MinonixWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void openEachKindOfMessageThenDeleteThemAll() {
        String phone = "13810400061";
        AppRun.signIn(phone, true);
        final String robot = AccountUtil.getCurrentMasterId();
        // Each message pairs a type number with a JSON payload; the payload key (images, articles,
        // videos or urls) decides what a tap on that row opens.
        AppRun.backend().addMessage(robot, 9, "Someone is at home", "{\"images\":[\"http://127.0.0.1/img/p1.png\"]}");
        AppRun.backend().addMessage(robot, 1030, "", "{\"articles\":[{\"url\":\"http://127.0.0.1/a1\","
                + "\"imgurl\":\"http://127.0.0.1/img/a1.png\",\"title\":\"Sleep tips\",\"content\":\"Five tips\"}]}");
        AppRun.backend().addMessage(robot, 1031, "", "{\"videos\":[{\"img\":\"http://127.0.0.1/img/v1.png\","
                + "\"video\":\"http://127.0.0.1/v1.mp4\",\"content\":\"Baby video\"}]}");
        AppRun.backend().addMessage(robot, 1032, "", "{\"urls\":[{\"content\":\"New stories\",\"url\":\"http://127.0.0.1/l1\"}]}");

        final MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, null);
        final ListView list = (ListView) center.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Six rows are one date row plus five messages, so the four messages added here
                // sit at positions 1 to 4.
                return list.getAdapter() != null && list.getAdapter().getCount() == 6;
            }
        });
        // newest first under one date: link, video, article, picture, welcome
        assertEquals("New stories", Steps.text(row(list, 1), R.id.msg_content));

        // row() inflates a fresh view from the adapter, so the click reaches that view's listener
        // without the list being laid out.
        row(list, 1).findViewById(R.id.layout_item).performClick();
        assertEquals("http://127.0.0.1/l1", next(center, MinonixWebViewActivity.class).getStringExtra(MinonixWebViewActivity.EXTRA_URL));
        row(list, 2).findViewById(R.id.layout_item).performClick();
        // The video row opens the gallery detail screen, carrying the video's address as the first
        // entry's content.
        ArrayList<MinonixImageEntity> video = next(center, PuddingGalleryDetailActivity.class).getParcelableArrayListExtra("EXTRA_LIST");
        assertEquals("http://127.0.0.1/v1.mp4", video.get(0).getContent());
        row(list, 3).findViewById(R.id.layout_item).performClick();
        assertEquals("http://127.0.0.1/a1", next(center, MinonixWebViewActivity.class).getStringExtra(MinonixWebViewActivity.EXTRA_URL));
        // The picture row is opened through its first thumbnail rather than the row layout, and
        // its image addresses travel as a string list.
        row(list, 4).findViewById(R.id.show_image_one).performClick();
        assertEquals("[http://127.0.0.1/img/p1.png]",
                next(center, PicReviewActivity.class).getStringArrayListExtra("EXTRA_URLS").toString());

        // edit, select all, delete
        center.findViewById(R.id.butn_right).performClick();
        // After the right title button enters edit mode, tv_select marks every message and
        // layout_delete_msg deletes them.
        center.findViewById(R.id.tv_select).performClick();
        center.findViewById(R.id.layout_delete_msg).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deletion finishes asynchronously, so the backend count is polled; the empty view
                // is then awaited as the screen's own sign that nothing is left.
                return AppRun.backend().getMessageCount(robot) == 0;
            }
        });
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aNotificationOpensThatRobotsMessages() {
        String phone = "13810400062";
        String second = signInWithTwoRobots(phone);
        Notification notification = notifyMessage(second, "Battery low");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // notifyMessage returns null when no notification with its id was posted, so this check
        // guards every step below.
        assertNotNull(notification);
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MsgCenterActivity.class.getName(), open.getComponent().getClassName());

        final MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, open);
        // Opening the screen from the notification removes that notification.
        assertNull(Shadows.shadowOf(manager).getNotification(103));
        // The notification's intent names the second robot, and the screen makes it the current
        // one, so the list below holds that robot's messages.
        assertEquals(second, AccountUtil.getCurrentMasterId());
        final ListView list = (ListView) center.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Three rows: the date, the pushed message, which is newest and so at position 1,
                // and one earlier message.
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("Battery low", Steps.text(row(list, 1), R.id.msg_content));
    }

    @Test
    public void aNotificationForAnotherRobotReloadsTheOpenList() {
        String second = signInWithTwoRobots("13810400065");
        // The activity is built with a controller rather than AppRun.launch, so newIntent can
        // later be delivered to this same instance.
        ActivityController<MsgCenterActivity> center = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        final ListView list = (ListView) center.get().findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows belong to the first robot before the notification arrives.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        // the screen is on top, so the tapped notification comes to it as a new intent
        center.newIntent(Shadows.shadowOf(notifyMessage(second, "Battery low").contentIntent).getSavedIntent());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A third row shows the open list was reloaded for the second robot rather than
                // left on the first.
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals(second, AccountUtil.getCurrentMasterId());
        assertEquals("Battery low", Steps.text(row(list, 1), R.id.msg_content));
    }

    @Test
    public void aListAnsweredWithoutDataLeavesTheScreenWorking() {
        AppRun.signIn("13810400066", true);
        // The first request to msg/gethistorybytime is answered as a success that carries no data.
        AppRun.backend().answerWithoutData("msg/gethistorybytime", 1);
        final MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, null);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No dataless replies left means the screen's first load has used it up.
                return AppRun.backend().getRepliesWithoutData("msg/gethistorybytime") == 0;
            }
        });
        // Half a second of app work lets the handling of the empty reply settle before the list is
        // refreshed.
        AppRun.run(500);
        center.refresh();
        final ListView list = (ListView) center.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two rows after the refresh show the screen still loads normally after the empty
                // answer.
                return list.getAdapter().getCount() == 2;
            }
        });
    }

    @Test
    public void moreThanAHundredAreDeletedInBatchesTheServerTakes() {
        AppRun.signIn("13810400063", true);
        final String robot = AccountUtil.getCurrentMasterId();
        // The 120 messages added here plus the one the account already has make 121.
        for (int n = 1; n <= 120; n++) {
            AppRun.backend().addMessage(robot, "Message " + n);
        }
        final MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, null);
        final ListView list = (ListView) center.findViewById(R.id.list);
        // 121 messages under one date, loaded 20 at a time as the list is scrolled down
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                    // Selecting the last row on every check scrolls to the end, which makes the
                    // screen ask for its next page; without it only the first page would ever
                    // load.
                    list.setSelection(list.getAdapter().getCount() - 1);
                }
                // 122 is one date row plus 121 messages, with the loading footer left out of the
                // count.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getFooterViewsCount() == 122;
            }
        });
        // The same edit, select-all and delete steps as the first test, now over all 121 loaded
        // messages.
        center.findViewById(R.id.butn_right).performClick();
        center.findViewById(R.id.tv_select).performClick();
        center.findViewById(R.id.layout_delete_msg).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getMessageCount(robot) == 0;
            }
        });
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return center.findViewById(R.id.msg_empty).getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void aLinkMessageWithoutLinksStillShows() {
        AppRun.signIn("13810400064", true);
        // The urls array is empty, yet the message text must still be shown.
        AppRun.backend().addMessage(AccountUtil.getCurrentMasterId(), 1032, "New stories", "{\"urls\":[]}");
        MsgCenterActivity center = AppRun.launch(MsgCenterActivity.class, null);
        final ListView list = (ListView) center.findViewById(R.id.list);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("New stories", Steps.text(row(list, 1), R.id.msg_content));
        // The existing row view is passed back as convertView to check that rebinding gives the
        // same text as a new row.
        assertEquals("New stories", Steps.text(list.getAdapter().getView(1, row(list, 1), list), R.id.msg_content));
    }

    /** Signs in through the login screen to an account with two robots; returns the second one. */
    private static String signInWithTwoRobots(String phone) {
        // The account's password is stored as PasswordUtil.getJuanPassword returns it for the same
        // text that is typed into the form below.
        AppRun.backend().addAccount(phone, PasswordUtil.getJuanPassword("secret1"));
        AppRun.backend().bindRobot(phone);
        // Two robots are bound to the account, and only the second id is kept and returned.
        String second = AppRun.backend().bindRobot(phone);
        final LoginActivity login = AppRun.launch(LoginActivity.class, null);
        ((CustomEditText) login.findViewById(R.id.phone)).setText(phone);
        ((CustomEditText) login.findViewById(R.id.pwd)).setText("secret1");
        login.findViewById(R.id.butn_login).performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login screen finishing marks a successful login; the master count then
                // confirms that both robots came with the account.
                return login.isFinishing();
            }
        });
        assertEquals(2, AccountUtil.getMasterCount());
        return second;
    }

    /** The robot gets a message and the push shows it as the message-centre notification, which is returned. */
    private static Notification notifyMessage(String robot, String content) {
        // The message is stored on the backend too, so the list the notification opens contains
        // it.
        AppRun.backend().addMessage(robot, content);
        Msg msg = new Msg();
        msg.setContent(content);
        msg.setMasterId(robot);
        // Posts the notification as a pushed message would; it is read back from the shadow
        // notification manager under the id the tests check.
        NotifyUtil.showBaseNotifierToMsgCenter(msg);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getNotification(103);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row, so the result does not depend on
        // which rows the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent next(MsgCenterActivity center, Class<?> screen) {
        // Each call consumes one started intent, so each tap is checked right after it.
        Intent intent = Shadows.shadowOf(center).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
