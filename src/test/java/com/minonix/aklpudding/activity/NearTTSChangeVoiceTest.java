/*
 * Tests the talk screen's change-voice tab with the microphone, speaker and AMR-NB encoder
 * replaced. setUp gives each test a shadowed AudioRecord that produces a tone in real time and
 * registers a test encoder with MediaCodec, while the Speaker shadow counts the samples written to
 * AudioTrack. The tests press the record button through hold(), tap voices and read the static
 * played counter and tracks list to compare voices, to check the sent file's length and to see
 * that recorders and tracks are released. The static fields outlive each test, so speakerFails is
 * cleared in a finally block and tracks is emptied before it is checked.
 */
package com.minonix.aklpudding.activity;

import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.minonix.aklpudding.AppRun;
import com.minonix.aklpudding.R;
import com.minonix.aklpudding.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The talk screen's change-voice tab: hold to record from the microphone, try the voices, send the
 * recording in the chosen voice for the robot to play ("voice/fun").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NearTTSChangeVoiceTest.Speaker.class)
public class NearTTSChangeVoiceTest {

    /** Samples the speaker has played. */
    private static final AtomicInteger played = new AtomicInteger();

    /** Tracks the speaker has played through. */
    private static final List<AudioTrack> tracks = new CopyOnWriteArrayList<AudioTrack>();

    /** When set, the speaker fails as it is written to. */
    private static volatile boolean speakerFails;

    /** The phone's speaker: counts the samples it is given. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Robolectric injects the AudioTrack this shadow belongs to, which lets writes be tied to
         * the track that made them.
         */
        @RealObject
        private AudioTrack track;

        /**
         * Replaces the native write of 16-bit samples; returning size reports every sample as
         * written, so playback runs to its end with no device.
         */
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // The throw reaches the app's playback code, which the failing-speaker test relies on.
            if (speakerFails) {
                throw new IllegalStateException("the speaker failed");
            }
            // Each track is listed once however many writes it gets, so the release test checks
            // every track exactly once.
            if (!tracks.contains(track)) {
                tracks.add(track);
            }
            // size counts shorts, so played is a number of samples rather than bytes.
            played.addAndGet(size);
            return size;
        }
    }

    /** Samples the microphone has handed out. */
    private final AtomicInteger heard = new AtomicInteger();
    /** When set, the microphone fails to read. */
    private volatile boolean micFails;

    /**
     * Runs before each test on a fresh instance, so every test's microphone starts its heard count
     * at zero.
     */
    @Before
    public void setUp() {
        // the microphone: a tone, 100 ms a read, in real time as a microphone gives it
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (micFails) {
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
                // 800 samples at the 8000 Hz rate used in the formula below are 100 ms of sound,
                // matching the sleep.
                int n = Math.min(size, 800);
                for (int i = 0; i < n; i++) {
                    // A 440 Hz sine at amplitude 8000; adding heard.get() keeps the phase
                    // continuous across reads, so the second read starts at sample 800.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (heard.get() + i) / 8000));
                }
                heard.addAndGet(n);
                try {
                    // The sleep paces reads in wall-clock time, so heard grows as a real recording
                    // would and hold() can wait on it.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again for the caller, and the samples already
                    // generated are still returned.
                    Thread.currentThread().interrupt();
                }
                return n;
            }
        });
        installPhoneAmrEncoder();
    }

    @Test
    public void aRecordingIsTriedInTheVoicesAndSentInTheChosenOne() {
        AppRun.signIn("13810800081", true);
        final String robot = AccountUtil.getCurrentMasterId();
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        talk.findViewById(R.id.im_change_voice).performClick();
        AppRun.idle();
        View record = talk.findViewById(R.id.record_container);
        assertTrue(record.isShown());

        // hold for a second and a half
        hold(record, 4000);
        // Releasing a long enough press replaces the record button with the voice menu.
        assertTrue(talk.findViewById(R.id.tts_menu).isShown());
        assertFalse(record.isShown());

        // a tap on a voice plays the recording in it (once the recorder has handed it over), to the end
        final ImageView monster = (ImageView) talk.findViewById(R.id.btn_voice_monster);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is retried inside the wait until it takes effect; a drawable appearing
                // marks the voice as playing, and its clearing later marks the end.
                monster.performClick();
                return monster.getDrawable() != null;
            }
        });
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return monster.getDrawable() == null;
            }
        });
        // another voice gives the same recording another length
        int monsterPlayed = played.getAndSet(0);
        // getAndSet(0) keeps the monster voice's total and zeroes the counter, so played then
        // holds only the uncle voice's samples.
        final ImageView uncle = (ImageView) talk.findViewById(R.id.btn_voice_uncle);
        uncle.performClick();
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return uncle.getDrawable() == null;
            }
        });
        int unclePlayed = played.get();
        assertTrue(monsterPlayed > 0 && unclePlayed > 0);
        // The same recording giving two different sample counts shows that the voices change its
        // length.
        assertNotEquals(monsterPlayed, unclePlayed);

        talk.findViewById(R.id.tts_menu).findViewById(R.id.btn_send).performClick();
        // Sending brings the record button back at once, while the upload itself is awaited below.
        assertTrue(record.isShown());
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait needs both the stored voice and the success toast, so it covers the
                // upload finishing and the user being told.
                return AppRun.backend().getVoices(robot).size() == 1
                        && talk.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // the robot got it in the chosen voice, as it was played: "#!AMR\n", then one 20 ms frame for
        // each 160 samples of the WAV (its 44-byte header included)
        List<byte[]> voices = AppRun.backend().getVoices(robot);
        // Two bytes for each 16-bit sample, plus the 44-byte WAV header; for example, 4000 samples
        // give 8044 bytes.
        int pcmBytes = 44 + 2 * unclePlayed;
        // Each started 320-byte block becomes one 32-byte frame: 8044 bytes need (8044 + 319) /
        // 320 = 26 frames, which is 832 bytes, plus 6 for the header, 838 in all.
        assertEquals(6 + 32 * ((pcmBytes + 319) / 320), voices.get(0).length);
    }

    @Test
    public void aShortOrFailedRecordingIsNotKept() {
        AppRun.signIn("13810800082", true);
        final NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        talk.findViewById(R.id.im_change_voice).performClick();
        AppRun.idle();
        View record = talk.findViewById(R.id.record_container);

        // under a second
        touch(record, MotionEvent.ACTION_DOWN);
        // Half a second of main-looper time is under the one-second minimum, so the release must
        // show the too-short toast.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals(talk.getString(R.string.recorder_duration_tooshort), ShadowToast.getTextOfLatestToast());
        assertTrue(record.isShown());

        // the microphone fails: that is said, not "too short", also when the finger is lifted
        micFails = true;
        touch(record, MotionEvent.ACTION_DOWN);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talk.getString(R.string.recorder_failed_for_exception).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Moving the looper 1.5 s makes the press long enough that its length alone would not
        // bring the too-short toast.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals(talk.getString(R.string.recorder_failed_for_exception), ShadowToast.getTextOfLatestToast());
        assertTrue(record.isShown());
    }

    @Test
    public void aVoiceThatFailsToPlayIsShownAsEnded() {
        AppRun.signIn("13810800084", true);
        NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        talk.findViewById(R.id.im_change_voice).performClick();
        AppRun.idle();
        View record = talk.findViewById(R.id.record_container);
        hold(record, 4000);
        // Set only after recording, so only playback fails; being static, the flag would carry
        // into later tests if the finally block did not clear it.
        speakerFails = true;
        try {
            final ImageView monster = (ImageView) talk.findViewById(R.id.btn_voice_monster);
            Steps.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    monster.performClick();
                    return monster.getDrawable() != null;
                }
            });
            // The drawable clearing shows that a voice whose playback throws is still shown as
            // ended rather than left playing.
            Steps.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return monster.getDrawable() == null;
                }
            });
        } finally {
            speakerFails = false;
        }
    }

    @Test
    public void theMicrophoneAndTheSpeakerAreLetGoOnceUsed() {
        final List<AudioRecord> mics = new CopyOnWriteArrayList<AudioRecord>();
        // The provider is called with each AudioRecord the app creates, so every microphone opened
        // in this test is collected.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord mic) {
                mics.add(mic);
                // silence, 100 ms a read
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                        // The buffer is left as it is; only the count and the timing of reads
                        // matter here.
                        int n = Math.min(size, 800);
                        heard.addAndGet(n);
                        return n;
                    }
                };
            }
        });
        // tracks is static and can hold tracks from earlier tests, so it is emptied to limit the
        // check to this test's playback.
        tracks.clear();
        AppRun.signIn("13810800083", true);
        NearTTSActivity talk = AppRun.launch(NearTTSActivity.class, null);
        talk.findViewById(R.id.im_change_voice).performClick();
        AppRun.idle();
        View record = talk.findViewById(R.id.record_container);
        // 1600 samples are two 800-sample reads.
        hold(record, 1600);
        final ImageView loli = (ImageView) talk.findViewById(R.id.btn_voice_loli);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                loli.performClick();
                return loli.getDrawable() != null;
            }
        });
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loli.getDrawable() == null;
            }
        });

        // once the recording and the playing are over, both are given back to the phone
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // release() leaves an AudioRecord or AudioTrack in STATE_UNINITIALIZED, so this
                // state marks each one as let go.
                for (AudioRecord mic : mics) {
                    if (mic.getState() != AudioRecord.STATE_UNINITIALIZED) {
                        return false;
                    }
                }
                for (AudioTrack track : tracks) {
                    if (track.getState() != AudioTrack.STATE_UNINITIALIZED) {
                        return false;
                    }
                }
                // Without the non-empty checks the wait could pass before any microphone or track
                // had been used.
                return !mics.isEmpty() && !tracks.isEmpty();
            }
        });
    }

    /** Holds the record button until the microphone has handed out the samples, and a second and a half. */
    private void hold(View record, final int samples) {
        touch(record, MotionEvent.ACTION_DOWN);
        Steps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on samples read rather than time; for example, 4000 samples take five
                // 800-sample reads, about half a second of sleeps.
                return heard.get() >= samples;
            }
        });
        // The main looper's clock does not move with the recorder's real sleeps, so it is moved on
        // 1.5 s before the finger is lifted.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        touch(record, MotionEvent.ACTION_UP);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, at (10, 10) with no meta state; the idle
        // then runs whatever the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        AppRun.idle();
    }

    /**
     * The phone's AMR-NB encoder (MediaCodec, which AmrInputStream uses): one 12.2 kbit/s frame of
     * 32 bytes for each 320 bytes of samples; the frame carries its mode header, not real speech
     * coding.
     */
    private static void installPhoneAmrEncoder() {
        String name = "test.amrnb.encoder";
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        // 8000 Hz mono, the same rate the tone source uses.
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        MediaCodecInfo info = MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(true)
                        .build())
                .build();
        ShadowMediaCodecList.addCodec(info);
        // the list is read once per process: tests before this one may have read it without the encoder
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
        ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        // The input and output buffers are 320 and 32 bytes, so each process call sees at most one
        // frame's worth of samples.
        ShadowMediaCodec.addEncoder(name, new ShadowMediaCodec.CodecConfig(320, 32,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // An empty input buffer yields no frame, so the frame count equals the
                        // number of non-empty 320-byte blocks.
                        if (!in.hasRemaining()) {
                            return;
                        }
                        // One fixed first byte, then 31 bytes copied from the input, or zeros once
                        // it runs short, make each 32-byte frame.
                        out.put((byte) 0x3C);
                        for (int i = 0; i < 31; i++) {
                            out.put(in.hasRemaining() ? in.get() : 0);
                        }
                        // The rest of the block is marked as consumed, so the codec moves on to
                        // the next input buffer.
                        in.position(in.limit());
                    }
                }));
    }
}
