/*
 * Stand-in for the native sound-wave encoder libenvoice, which is not to be had: a small
 * replacement written from its one caller (com.nordatra.lib.voicecodec.VoiceSender.encode_str).
 * It turns the digit payload made by CodingHelper into a WAV file: 48 kHz, mono, 16-bit PCM; a
 * start tone, then one tone burst per digit (frequency by digit value) with a short gap after
 * each burst, then an end tone.
 *
 * Return codes (VoiceSender reads them back through getErrorCode): 0 success, 101 the payload is
 * empty or holds something other than the digits 0-9, 102 the file cannot be opened, 103 the
 * file cannot be written.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define SAMPLE_RATE 48000
#define SYMBOL_MS 80
#define GAP_MS 20
#define MARK_MS 160
#define FADE_MS 5
#define AMPLITUDE 16000.0
#define START_HZ 1500.0
#define END_HZ 6000.0
#define DIGIT_BASE_HZ 2000.0
#define DIGIT_STEP_HZ 375.0

static void put_le16(unsigned char *p, uint16_t v) {
    p[0] = (unsigned char) (v & 0xff);
    p[1] = (unsigned char) (v >> 8);
}

static void put_le32(unsigned char *p, uint32_t v) {
    p[0] = (unsigned char) (v & 0xff);
    p[1] = (unsigned char) ((v >> 8) & 0xff);
    p[2] = (unsigned char) ((v >> 16) & 0xff);
    p[3] = (unsigned char) (v >> 24);
}

static uint32_t samples_of(int ms) {
    return (uint32_t) SAMPLE_RATE * (uint32_t) ms / 1000u;
}

/* Writes a tone (hz > 0) or silence (hz == 0) with short fades; returns 0 on success. */
static int write_tone(FILE *f, double hz, int ms) {
    uint32_t n = samples_of(ms);
    uint32_t fade = samples_of(FADE_MS);
    unsigned char b[2];
    uint32_t i;
    for (i = 0; i < n; i++) {
        double v = 0.0;
        if (hz > 0.0) {
            double gain = 1.0;
            if (i < fade) {
                gain = (double) i / fade;
            } else if (n - i < fade) {
                gain = (double) (n - i) / fade;
            }
            v = AMPLITUDE * gain * sin(2.0 * M_PI * hz * (double) i / SAMPLE_RATE);
        }
        put_le16(b, (uint16_t) (int16_t) v);
        if (fwrite(b, 1, 2, f) != 2) {
            return -1;
        }
    }
    return 0;
}

static int encode(const char *payload, const char *path) {
    size_t len = strlen(payload);
    size_t i;
    uint32_t data_samples;
    unsigned char header[44];
    FILE *f;
    int failed = 0;

    if (len == 0) {
        return 101;
    }
    for (i = 0; i < len; i++) {
        if (payload[i] < '0' || payload[i] > '9') {
            return 101;
        }
    }
    data_samples = 2 * (samples_of(MARK_MS) + samples_of(GAP_MS))
                   + (uint32_t) len * (samples_of(SYMBOL_MS) + samples_of(GAP_MS));

    f = fopen(path, "wb");
    if (f == NULL) {
        return 102;
    }
    memcpy(header, "RIFF", 4);
    put_le32(header + 4, 36 + data_samples * 2);
    memcpy(header + 8, "WAVEfmt ", 8);
    put_le32(header + 16, 16);                /* fmt chunk size */
    put_le16(header + 20, 1);                 /* PCM */
    put_le16(header + 22, 1);                 /* mono */
    put_le32(header + 24, SAMPLE_RATE);
    put_le32(header + 28, SAMPLE_RATE * 2);   /* byte rate */
    put_le16(header + 32, 2);                 /* block align */
    put_le16(header + 34, 16);                /* bits per sample */
    memcpy(header + 36, "data", 4);
    put_le32(header + 40, data_samples * 2);
    if (fwrite(header, 1, sizeof(header), f) != sizeof(header)) {
        failed = 1;
    }
    if (!failed) {
        failed = write_tone(f, START_HZ, MARK_MS) || write_tone(f, 0.0, GAP_MS);
    }
    for (i = 0; i < len && !failed; i++) {
        double hz = DIGIT_BASE_HZ + DIGIT_STEP_HZ * (payload[i] - '0');
        failed = write_tone(f, hz, SYMBOL_MS) || write_tone(f, 0.0, GAP_MS);
    }
    if (!failed) {
        failed = write_tone(f, END_HZ, MARK_MS) || write_tone(f, 0.0, GAP_MS);
    }
    if (fclose(f) != 0) {
        failed = 1;
    }
    return failed ? 103 : 0;
}

JNIEXPORT jint JNICALL
Java_com_nordatra_lib_voicecodec_VoiceSender_encode_1str(JNIEnv *env, jclass clazz, jstring text, jstring path) {
    const char *payload;
    const char *file;
    jint result;
    (void) clazz;
    if (text == NULL || path == NULL) {
        return 101;
    }
    payload = (*env)->GetStringUTFChars(env, text, NULL);
    file = (*env)->GetStringUTFChars(env, path, NULL);
    result = encode(payload, file);
    (*env)->ReleaseStringUTFChars(env, path, file);
    (*env)->ReleaseStringUTFChars(env, text, payload);
    return result;
}
