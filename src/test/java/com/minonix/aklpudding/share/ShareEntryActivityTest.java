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
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareEntryActivityTest {

    @Test
    public void cloudVideoGoesToTheChooserWithTheSharedLinkWhileWeChatIsNotInstalled() {
        AppRun.signIn("13800000821", true);
        String base = "http://127.0.0.1:" + AppRun.backend().getPort();
        // shared from the moments, as a video moment is
        Activity moments = AppRun.launch(FamilyDynamicsActivity.class, null);
        IntentUtil.showShareEntryActivity(moments, null, null, base + "/files/clip.mp4", base + "/img/clip.png",
                ShareConstant.CLOUD_VIDEO_CONTENTTYPE, 12);
        final Activity share = AppRun.next(moments);
        assertTrue(String.valueOf(share), share instanceof ShareEntryActivity);

        ShadowToast.reset();
        share.findViewById(R.id.ll2).performClick();
        assertEquals(share.getString(R.string.not_install_weixin), ShadowToast.getTextOfLatestToast());
        assertFalse(share.isFinishing());

        share.findViewById(R.id.ll3).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(share).peekNextStartedActivity() != null;
            }
        }));
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Shared from the robot" + base + "/share/"));
    }
}
