/*
 * Stand-in for the native sound-wave decoder libdevoice, which is not to be had: a small
 * replacement written from its one caller (com.nordatra.lib.voicecodec.VoiceReceiver). It listens
 * for the tones that the envoice stand-in writes (48 kHz, mono, 16-bit PCM: a start tone, one tone
 * burst per digit with a short gap after each, an end tone) and gives back the digit payload, which
 * CodingHelper.decode turns into text again.
 *
 * The samples are cut into 10 ms frames; each frame is silence or the strongest of the known
 * tones (Goertzel filter). A run of at least three frames of one tone is one symbol.
 * decode_status: 0 still listening, 1 a whole message (start, digits, end) was heard, 2 the
 * message was too long. decode_result: the digits once the status is 1, otherwise null.
 * The decoder is one static state, shared like the Java side's static methods.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define SAMPLE_RATE 48000
#define FRAME 480
#define MIN_RUN 3
#define MAX_DIGITS 4096
#define SILENCE_POWER 1.0e6
#define START_HZ 1500.0
#define END_HZ 6000.0
#define DIGIT_BASE_HZ 2000.0
#define DIGIT_STEP_HZ 375.0

/* tone classes: 0-9 digits, 10 start, 11 end, -1 silence */
#define CLASS_START 10
#define CLASS_END 11
#define CLASSES 12

static double frame[FRAME];
static int filled;
static int have_low_byte;
static unsigned char low_byte;
static int run_class = -1;
static int run_length;
static int started;
static int status;
static char digits[MAX_DIGITS + 1];
static int digit_count;

static double class_hz(int c) {
    if (c == CLASS_START) {
        return START_HZ;
    }
    if (c == CLASS_END) {
        return END_HZ;
    }
    return DIGIT_BASE_HZ + DIGIT_STEP_HZ * c;
}

static double goertzel(const double *x, int n, double hz) {
    double coeff = 2.0 * cos(2.0 * M_PI * hz / SAMPLE_RATE);
    double s1 = 0.0, s2 = 0.0;
    int i;
    for (i = 0; i < n; i++) {
        double s0 = x[i] + coeff * s1 - s2;
        s2 = s1;
        s1 = s0;
    }
    return s1 * s1 + s2 * s2 - coeff * s1 * s2;
}

static int classify(void) {
    double power = 0.0, best = -1.0;
    int i, best_class = -1;
    for (i = 0; i < FRAME; i++) {
        power += frame[i] * frame[i];
    }
    if (power / FRAME < SILENCE_POWER) {
        return -1;
    }
    for (i = 0; i < CLASSES; i++) {
        double p = goertzel(frame, FRAME, class_hz(i));
        if (p > best) {
            best = p;
            best_class = i;
        }
    }
    return best_class;
}

/* A finished run of one tone: the start tone opens a message, digits add to it, the end tone closes it. */
static void on_symbol(int c) {
    if (c == CLASS_START) {
        started = 1;
        digit_count = 0;
    } else if (!started) {
        return;
    } else if (c == CLASS_END) {
        digits[digit_count] = '\0';
        status = 1;
    } else if (digit_count >= MAX_DIGITS) {
        status = 2;
    } else {
        digits[digit_count++] = (char) ('0' + c);
    }
}

static void on_frame(void) {
    int c = classify();
    if (c == run_class) {
        run_length++;
        return;
    }
    if (run_class >= 0 && run_length >= MIN_RUN) {
        on_symbol(run_class);
    }
    run_class = c;
    run_length = 1;
}

static void reset(void) {
    filled = 0;
    have_low_byte = 0;
    run_class = -1;
    run_length = 0;
    started = 0;
    status = 0;
    digit_count = 0;
    digits[0] = '\0';
}

JNIEXPORT jint JNICALL
Java_com_nordatra_lib_voicecodec_VoiceReceiver_decode_1init(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    reset();
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_nordatra_lib_voicecodec_VoiceReceiver_decode_1input(JNIEnv *env, jclass clazz, jbyteArray buf, jint length) {
    jbyte *bytes;
    jint i;
    (void) clazz;
    if (buf == NULL || length <= 0) {
        return status;
    }
    if (length > (*env)->GetArrayLength(env, buf)) {
        length = (*env)->GetArrayLength(env, buf);
    }
    bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    for (i = 0; i < length && status == 0; i++) {
        unsigned char b = (unsigned char) bytes[i];
        if (!have_low_byte) {
            low_byte = b;
            have_low_byte = 1;
            continue;
        }
        have_low_byte = 0;
        frame[filled++] = (double) (short) (low_byte | (b << 8));
        if (filled == FRAME) {
            on_frame();
            filled = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);
    return status;
}

JNIEXPORT jint JNICALL
Java_com_nordatra_lib_voicecodec_VoiceReceiver_decode_1status(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    return status;
}

JNIEXPORT jstring JNICALL
Java_com_nordatra_lib_voicecodec_VoiceReceiver_decode_1result(JNIEnv *env, jclass clazz) {
    (void) clazz;
    if (status != 1) {
        return NULL;
    }
    return (*env)->NewStringUTF(env, digits);
}

JNIEXPORT jint JNICALL
Java_com_nordatra_lib_voicecodec_VoiceReceiver_decode_1clean(JNIEnv *env, jclass clazz) {
    (void) env;
    (void) clazz;
    reset();
    return 0;
}
