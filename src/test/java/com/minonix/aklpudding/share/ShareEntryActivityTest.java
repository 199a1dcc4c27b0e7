/*
 * Opens the share screen for a cloud video moment the way the moments screen does, then checks
 * where two share rows send it. The media and image URLs point at the backend's local port, so the
 * shared links can be predicted from base. The chooser test reads the send intent wrapped inside
 * the next started activity. The timeline test clears the log and reads the single request line
 * logged under the WXAPI tag.
 */
package com.minonix.aklpudding.share;

import android.app.Activity;
import android.content.Intent;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.dynamics.ui.FamilyDynamicsActivity;
import com.minonix.aklpudding.util.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Test
    public void cloudVideoGoesToTheChooserWithTheSharedLink() {
        String base = "http://127.0.0.1:" + AppRun.backend().getPort();
        final Activity share = openShareForCloudVideo("13800000821", base);

        // ll3 leads to the system chooser. The start is asynchronous, so the test waits until an
        // activity start has been recorded.
        share.findViewById(R.id.ll3).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(share).peekNextStartedActivity() != null;
            }
        }));
        // peek left the recorded start in place, and this call consumes it.
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // There is no separator between the phrase and the base URL. The share path carries an id
        // from the server, so only the start of the text is compared.
        assertTrue(text, text.startsWith("Shared from the robot" + base + "/share/"));
    }

    @Test
    public void cloudVideoGoesToTheWeChatTimelineWithTheSharedLink() {
        String base = "http://127.0.0.1:" + AppRun.backend().getPort();
        final Activity share = openShareForCloudVideo("13800000822", base);
        // Clearing the log drops entries written during sign-in and launch, so exactly one WXAPI
        // entry is expected.
        ShadowLog.clear();

        share.findViewById(R.id.ll1).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishing after the click marks the point by which the log entry
                // should be written.
                return share.isFinishing();
            }
        }));
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
        assertEquals(1, sent.size());
        // video\d+ and the \d+ after /share/ accept any number, since those ids vary.
        // Pattern.quote keeps the URLs' dots and colons literal, and [1-9]\d* rules out a
        // thumbnail of 0 bytes.
        String req = sent.get(0).msg;
        // to the timeline (scene 1): the server's title, the moment as description, its link, a thumbnail
        assertTrue(req, req.matches(ShareConstant.WX_APP_ID + " video\\d+ scene 1: Shared from the robot / "
                + Pattern.quote(base + "/files/clip.mp4 / " + base + "/share/") + "\\d+ / thumb [1-9]\\d* bytes"));
    }

    /** The share screen for a video moment, opened from the moments as they share one. */
    private static Activity openShareForCloudVideo(String phone, String base) {
        AppRun.signIn(phone, true);
        Activity moments = AppRun.launch(FamilyDynamicsActivity.class, null);
        // The content type marks the item as a cloud video whose media and image URLs are served
        // by the backend on base.
        IntentUtil.showShareEntryActivity(moments, null, null, base + "/files/clip.mp4", base + "/img/clip.png",
                ShareConstant.CLOUD_VIDEO_CONTENTTYPE, 12);
        // The share screen is taken from what the moments screen started, and the assertion
        // message prints it if it is some other activity.
        Activity share = AppRun.next(moments);
        assertTrue(String.valueOf(share), share instanceof ShareEntryActivity);
        return share;
    }
}
