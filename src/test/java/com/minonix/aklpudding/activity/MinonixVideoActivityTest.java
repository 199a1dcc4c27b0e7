/*
 * Exercises the live video screen end to end under Robolectric. A SignalServer built on AppRun's
 * backend is started once for the class with 0 as its port argument, and its URL is published
 * through the pudding.video.url system property. Most tests call openLive, which signs in a phone
 * with a robot, sets up the activity and waits until it reports a connection with exactly one
 * LiveRenderView in its video container. Tests then drive buttons and listeners and observe
 * effects in three places: messages recorded by the signal server, commands recorded by the
 * backend, and LiveClient log lines read through ShadowLog. Every test pauses, stops and destroys
 * its activity controller.
 */
package com.minonix.aklpudding.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.gallery.adapter.PuddingGalleryAdapter;
import com.minonix.aklpudding.gallery.entity.MinonixImageEntity;
import com.minonix.aklpudding.gallery.helper.MinonixGalleryHepler;
import com.minonix.aklpudding.gallery.ui.PuddingGalleryActivity;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.live.player.view.LiveRenderView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.signal.SignalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The live video screen against the signalling stand-in and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MinonixVideoActivityTest {

    /**
     * A single server spans all tests in the class, started before the first test and stopped
     * after the last.
     */
    private static SignalServer signal;

    @BeforeClass
    public static void startSignal() throws Exception {
        signal = new SignalServer(AppRun.backend());
        signal.start(0);
        // The URL is read after start and set as a system property before any test opens the video
        // screen.
        System.setProperty("pudding.video.url", signal.getUrl());
    }

    @AfterClass
    public static void stopSignal() {
        signal.stop();
    }

    @Test
    public void watchRobotLiveThenHangUp() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070001");
        MinonixVideoActivity video = c.get();
        List<String> types = signal.getReceivedTypes();
        // Among the message types received, login must come before call. A missing call gives -1
        // from indexOf and fails the check.
        assertTrue(types.indexOf("login") < types.indexOf("call"));
        // The call must be addressed to the signed-in account's current robot, matched as a JSON
        // fragment in the received text.
        assertTrue(signal.getReceived().toString().contains("\"destId\":\"" + AccountUtil.getCurrentMasterId() + "\""));
        assertEquals(video.getString(R.string.video_connected),
                ((TextView) video.findViewById(R.id.tv_video_state)).getText().toString());

        // While connected, the back button reads as cancel and clicking it finishes the activity.
        // The checkout message is awaited only after the controller has been destroyed.
        assertEquals(video.getString(R.string.butn_cancel), ((TextView) video.findViewById(R.id.btn_back)).getText().toString());
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        c.pause().stop().destroy();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signal.getReceivedTypes().contains("checkout");
            }
        }));
    }

    @Test
    public void robotHangingUpEndsTheVideo() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070002");
        final MinonixVideoActivity video = c.get();
        // The server hangs up on behalf of this robot and must report 1 for the single call this
        // test opened.
        assertEquals(1, signal.hangUp(AccountUtil.getCurrentMasterId()));
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !video.isVideoConnected();
            }
        }));
        assertEquals(video.getString(R.string.video_hung_up),
                ((TextView) video.findViewById(R.id.tv_video_state)).getText().toString());
        // the controls wait for a connection again
        video.findViewById(R.id.btn_video_snapshot).performClick();
        // Once hung up, a snapshot is refused with the wait-for-connection toast instead of being
        // taken.
        assertEquals(video.getString(R.string.wait_for_video_connected), ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }

    @Test
    public void callToAnOfflineRobotIsRefused() {
        AppRun.signIn("13801070007", true);
        // The robot is marked offline on the backend before the activity is built, so the first
        // call attempt is the one that gets refused.
        AppRun.backend().setRobotOnline(AccountUtil.getCurrentMasterId(), false);
        // The activity is built directly instead of through openLive, because openLive's wait for
        // a connected stream cannot succeed here.
        ActivityController<MinonixVideoActivity> c = Robolectric.buildActivity(MinonixVideoActivity.class).setup();
        // the app tells the refusal back in its call report
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signal.getReceived().toString().contains("callee_offline");
            }
        }));
        MinonixVideoActivity video = c.get();
        // After the refusal the screen stays in its connecting state rather than showing the
        // hung-up text.
        assertFalse(video.isVideoConnected());
        assertEquals(video.getString(R.string.video_connecting),
                ((TextView) video.findViewById(R.id.tv_video_state)).getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void talkBothWaysWithMicSpeakerAndVolume() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070003");
        MinonixVideoActivity video = c.get();
        // watching only: the microphone stays off until talk is pressed
        assertEquals("audio send off", lastDeviceLog("audio send"));

        // Pressing talk turns audio sending on. stopCallAnim is then called directly, and ending
        // the talk must turn sending off again.
        video.findViewById(R.id.btn_video_talk).performClick();
        waitForDeviceLog("audio send", "audio send on");
        assertTrue(video.isCallEnabled());
        video.stopCallAnim();
        waitForDeviceLog("audio send", "audio send off");

        // Mute toggles playback: the first click turns it off and the second turns it back on.
        video.findViewById(R.id.btn_video_mute).performClick();
        waitForDeviceLog("audio play", "audio play off");
        video.findViewById(R.id.btn_video_mute).performClick();
        waitForDeviceLog("audio play", "audio play on");

        // the speaker follows the phone's media volume, never below 102 of 255
        AudioManager audio = (AudioManager) video.getSystemService(android.content.Context.AUDIO_SERVICE);
        // Maximum media volume is reported as 255 and zero volume as 102. The volume-changed
        // broadcast is sent by hand after each setStreamVolume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        video.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        waitForDeviceLog("audio volume", "audio volume 255 scale 1");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        video.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        waitForDeviceLog("audio volume", "audio volume 102 scale 1");
        c.pause().stop().destroy();
    }

    @Test
    public void snapshotAndRecordingAreListedInTheLocalAlbum() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070004");
        final MinonixVideoActivity video = c.get();
        // The cache directories may already hold files from earlier tests, so counts are taken
        // first and each action must add exactly one file.
        final int shotsBefore = count(Base.VIDEO_SNAPSHOT_CACHE_DIR);
        final int recordsBefore = count(Base.VIDEO_RECORD_CACHE_DIR);

        video.findViewById(R.id.btn_video_snapshot).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getString(R.string.video_snapshot_saved).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(shotsBefore + 1, count(Base.VIDEO_SNAPSHOT_CACHE_DIR));

        // Recording runs while the button is selected. The second click stops it, after which the
        // saved toast and one new clip file are expected.
        final View record = video.findViewById(R.id.btn_video_record);
        record.performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return record.isSelected();
            }
        }));
        record.performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !record.isSelected();
            }
        }));
        assertEquals(video.getString(R.string.video_has_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(recordsBefore + 1, count(Base.VIDEO_RECORD_CACHE_DIR));
        c.pause().stop().destroy();

        // the platform reads the clip's length from the file
        for (File clip : new File(Base.VIDEO_RECORD_CACHE_DIR).listFiles()) {
            // ShadowMediaMetadataRetriever returns only metadata registered for a path. Each clip
            // is given a duration of 3000 ms, which the album must format as 00:03.
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        }
        final MinonixGalleryHepler album = MinonixGalleryHepler.getInstance();
        // Loading is awaited by size: all earlier files plus the new snapshot and the new clip.
        album.loadAllMinonixImageEntity();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return album.getMinonixImageEntitys().size() == shotsBefore + recordsBefore + 2;
            }
        }));
        // Only entries flagged as video are counted. Each must resolve to a non-empty video path
        // and show the formatted duration, and their number must equal the clip files.
        int videos = 0;
        for (MinonixImageEntity entity : album.getMinonixImageEntitys()) {
            if (entity.isVideo()) {
                videos++;
                assertFalse(album.getVideoPath(entity.getImagePath()).isEmpty());
                assertEquals("00:03", entity.getVideoDuration());
            }
        }
        assertEquals(recordsBefore + 1, videos);
    }

    @Test
    public void snapshotIsSeenInTheAlbumOpenedFromTheVideoScreen() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070006");
        final MinonixVideoActivity video = c.get();
        // Names are listed before the snapshot, so removing them from the names listed afterwards
        // leaves the new file. get(0) takes the one name that remains.
        List<String> shots = new ArrayList<String>(Arrays.asList(new File(Base.VIDEO_SNAPSHOT_CACHE_DIR).list()));
        video.findViewById(R.id.btn_video_snapshot).performClick();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.getString(R.string.video_snapshot_saved).equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        List<String> taken = new ArrayList<String>(Arrays.asList(new File(Base.VIDEO_SNAPSHOT_CACHE_DIR).list()));
        taken.removeAll(shots);
        final String shot = new File(Base.VIDEO_SNAPSHOT_CACHE_DIR, taken.get(0)).getAbsolutePath();

        video.findViewById(R.id.btn_video_album).performClick();
        // AppRun.next gives the activity started from the video screen. It must be the gallery,
        // and its EXTRA_LAUNCHER_FROM extra must mark it as opened from video.
        Activity album = AppRun.next(video);
        assertTrue(album instanceof PuddingGalleryActivity);
        assertEquals("EXTRA_FROM_VIDEO", album.getIntent().getStringExtra("EXTRA_LAUNCHER_FROM"));
        final RecyclerView grid = (RecyclerView) album.findViewById(R.id.recycle_view);
        // A null adapter counts as not ready yet. The check passes once any cell's image path
        // equals the new snapshot's absolute path.
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<MinonixImageEntity> cells = grid.getAdapter() == null ? null
                        : ((PuddingGalleryAdapter) grid.getAdapter()).getData();
                for (int i = 0; cells != null && i < cells.size(); i++) {
                    if (shot.equals(cells.get(i).getImagePath())) {
                        return true;
                    }
                }
                return false;
            }
        }));
        c.pause().stop().destroy();
    }

    @Test
    public void driveTheRobotFromTheVideoScreen() {
        ActivityController<MinonixVideoActivity> c = openLive("13801070005");
        MinonixVideoActivity video = c.get();
        final String robot = AccountUtil.getCurrentMasterId();

        // turn: drag the bar 30 to the left and let go
        SeekBar bar = (SeekBar) video.findViewById(R.id.sb_rotate);
        // Moving the bar 30 below its current position and ending the touch must send a rotate
        // command with angle -30. Afterwards the bar must sit at max / 2.
        bar.setProgress(bar.getProgress() - 30);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getRobotCommands(robot).toString().contains("\"angle\":-30");
            }
        }));
        assertTrue(AppRun.backend().getRobotCommandActions(robot).contains("DeviceManage/motorRotate"));
        assertEquals(bar.getMax() / 2, bar.getProgress());

        // speak a line
        EditText input = (EditText) video.findViewById(R.id.btn_tts_input);
        input.setText("Hello Pudding");
        // The send action on the text field passes its text to the robot to be spoken.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRun.backend().getTtsTexts(robot).contains("Hello Pudding");
            }
        }));

        // play from the music panel: a category, then its item
        video.findViewById(R.id.im_music).performClick();
        // Idling lets the music panel show before its rows are searched.
        AppRun.idle();
        // Clicking the category row shows a second list. clickRow searches whichever list is
        // showing at that moment, so the next call finds the item there.
        clickRow(video, "故事");
        clickRow(video, "童话故事");
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "start".equals(AppRun.backend().getPlayStatus(robot));
            }
        }));
        c.pause().stop().destroy();
    }

    /** Signs in with a robot and opens the video screen until the robot's stream shows. */
    private static ActivityController<MinonixVideoActivity> openLive(String phone) {
        AppRun.signIn(phone, true);
        // setup drives the activity through create, start, resume and visible before the wait.
        ActivityController<MinonixVideoActivity> c = Robolectric.buildActivity(MinonixVideoActivity.class).setup();
        final MinonixVideoActivity video = c.get();
        assertTrue(AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A connected flag alone is not enough; the container must hold exactly one child,
                // and that child must be a LiveRenderView.
                ViewGroup container = (ViewGroup) video.findViewById(R.id.video_container);
                return video.isVideoConnected() && container.getChildCount() == 1
                        && container.getChildAt(0) instanceof LiveRenderView;
            }
        }));
        return c;
    }

    private static int count(String dir) {
        // File.list returns null when the directory does not exist, which is counted as 0.
        String[] names = new File(dir).list();
        return names == null ? 0 : names.length;
    }

    /** The last thing the live engine's audio device was told about the given setting. */
    private static String lastDeviceLog(String setting) {
        String last = null;
        // The log list is copied before iterating, so the loop does not walk the live list. The
        // last matching line wins, and null means nothing has been logged for that setting yet.
        for (ShadowLog.LogItem item : new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag("LiveClient"))) {
            if (item.msg.startsWith(setting)) {
                last = item.msg;
            }
        }
        return last;
    }

    private static void waitForDeviceLog(final String setting, final String expected) {
        // The wait's own result is not asserted; the assertEquals after it reports both the
        // expected line and the last one seen.
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(lastDeviceLog(setting));
            }
        });
        assertEquals(expected, lastDeviceLog(setting));
    }

    /** Clicks the row with the given title in the music list that is showing. */
    private static void clickRow(final MinonixVideoActivity video, final String title) {
        // The title doubles as the assertion message. Each poll looks up the visible list again,
        // so a list that replaces the previous one after a click is picked up.
        assertTrue(title, AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = shownList(video.findViewById(R.id.content_container));
                if (list == null) {
                    return false;
                }
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    // Rows are built with getView(i, null, list) instead of being read from the
                    // list's children, so rows that are not laid out are checked too. The built
                    // row is the view passed to performItemClick.
                    View row = list.getAdapter().getView(i, null, list);
                    if (title.equals(((TextView) row.findViewById(R.id.item_tv_content)).getText().toString())) {
                        list.performItemClick(row, i, i);
                        AppRun.idle();
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Searches depth-first and skips invisible views along with everything under them. Children
     * are tried from last to first, so a later child, which draws above the earlier ones, wins.
     */
    private static ListView shownList(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                ListView found = shownList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
