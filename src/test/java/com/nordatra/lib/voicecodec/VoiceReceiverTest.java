/*
 * Round-trips text through the sound-wave library under Robolectric. Each sample text is rendered
 * to a WAV file, and its PCM body is served as microphone input through ShadowAudioRecord's
 * source. The test then waits until the receiver's callback delivers a string that decodes back to
 * the original. A second test checks CodingHelper's encode and decode pair on its own with
 * accented characters.
 */
package com.nordatra.lib.voicecodec;

import com.minonix.aklpudding.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The receiving side of the sound-wave library: what VoiceSender turns into tones, VoiceReceiver
 * hears through the microphone and hands back, and CodingHelper.decode gives the text again.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceReceiverTest {

    @After
    public void tearDown() {
        // The audio source is static on ShadowAudioRecord, so leaving it set would feed this
        // test's audio to later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void receiverHearsWhatTheSenderPlays() throws Exception {
        // One ASCII string with punctuation and spaces and one non-Latin string, so that both
        // single-byte and multi-byte characters pass through the tones.
        for (String text : Arrays.asList("ssid:Home-5G;pwd:secret 123", "家里的网络")) {
            File wav = File.createTempFile("voice", ".wav");
            assertTrue(VoiceSender.createWav(text, wav.getAbsolutePath()));
            final byte[] all = Files.readAllBytes(wav.toPath());
            // the microphone hears the tones (the samples after the 44-byte header), then silence
            final byte[] pcm = Arrays.copyOfRange(all, 44, all.length + 48000);
            ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
                int pos;

                @Override
                public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                    // Hands out the bytes in order and returns 0 once pcm is used up; pos is the
                    // read position kept across calls.
                    int n = Math.min(size, pcm.length - pos);
                    System.arraycopy(pcm, pos, buf, offset, n);
                    pos += n;
                    return n;
                }
            });

            // A one-element array lets the anonymous callback store the result in a final local,
            // which the wait loop polls.
            final String[] heard = new String[1];
            final VoiceReceiver receiver = new VoiceReceiver(RuntimeEnvironment.getApplication(),
                    new VoiceReceiver.ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            heard[0] = result;
                        }
                    });
            receiver.startListen();
            assertTrue(AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return heard[0] != null;
                }
            }));
            // After a result, the status must be 1, and getStringResult must hold the same raw
            // string the callback got, not the decoded text.
            assertEquals(1, receiver.getStatus());
            assertEquals(text, CodingHelper.decode(heard[0]));
            assertEquals(heard[0], receiver.getStringResult());
        }
    }

    @Test
    public void accentedWifiNameSurvivesTheCode() {
        String text = "ssid:Café;pwd:crème brûlée";
        assertEquals(text, CodingHelper.decode(CodingHelper.encode(text)));
    }
}
