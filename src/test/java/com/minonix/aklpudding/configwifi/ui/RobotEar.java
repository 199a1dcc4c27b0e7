package com.minonix.aklpudding.configwifi.ui;

import com.nordatra.lib.voicecodec.CodingHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Test helper: what the robot hears from the phone's sound wave. Reads the tones of the WAV
 * the app wrote (48 kHz mono 16-bit; a start tone, one 80 ms tone per digit with 20 ms gaps,
 * an end tone) and turns the digits back into the text the app sent.
 */
final class RobotEar {

    private static final int RATE = 48000;
    /**
     * 180 ms at 48 kHz is 8640 samples; digit symbols are 4800 samples, of which the first 3840
     * hold the tone.
     */
    private static final int MARK = RATE * 180 / 1000;   // start or end tone with its gap
    private static final int SYMBOL = RATE * 100 / 1000; // digit tone with its gap
    private static final int TONE = RATE * 80 / 1000;

    private RobotEar() {
    }

    static String hear(File wav) throws IOException {
        byte[] b = Files.readAllBytes(wav.toPath());
        // Skips the 44-byte WAV header; each mono 16-bit sample takes 2 bytes.
        int samples = (b.length - 44) / 2;
        // Ten digits make 2 * 8640 + 10 * 4800 = 65280 samples. The integer division drops any
        // tail shorter than one symbol.
        int digits = (samples - 2 * MARK) / SYMBOL;
        StringBuilder payload = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            int start = MARK + i * SYMBOL;
            int best = 0;
            double bestPower = -1;
            for (int d = 0; d < 10; d++) {
                // Measures only the inner 70 ms of each tone, skipping 240 samples (5 ms) at each
                // edge. Digit d is expected at 2000 + 375 * d Hz, from 2000 Hz for 0 up to 5375 Hz
                // for 9.
                double power = power(b, start + RATE / 200, start + TONE - RATE / 200, 2000.0 + 375.0 * d);
                if (power > bestPower) {
                    bestPower = power;
                    best = d;
                }
            }
            payload.append(best);
        }
        return CodingHelper.decode(payload.toString());
    }

    /** Goertzel power of one frequency over samples [from, to). */
    private static double power(byte[] b, int from, int to, double hz) {
        double coeff = 2 * Math.cos(2 * Math.PI * hz / RATE);
        double s1 = 0;
        double s2 = 0;
        for (int i = from; i < to; i++) {
            int at = 44 + 2 * i;
            // Little-endian signed sample: the low byte is masked, and the high byte keeps the
            // sign through the short cast.
            double x = (short) ((b[at] & 0xff) | (b[at + 1] << 8));
            double s = x + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        // Squared magnitude at hz; only its size relative to the other digits matters.
        return s1 * s1 + s2 * s2 - coeff * s1 * s2;
    }
}
