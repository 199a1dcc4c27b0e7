/*
 * Stand-in for the native voice-change library libsoundtouch, which is not to be had: a plain
 * stand-in that lets the voice-message code run (com.minonix.pudding.lib.voicechange.JNISoundTouch).
 * Each JNISoundTouch object keeps its own settings and samples. The pitch (2^(semitones/12)), rate
 * (1 + percent/100) and tempo (1 + percent/100) settings multiply into one factor, and the samples
 * put in are resampled by it with linear interpolation: above 1 the voice comes out higher and
 * shorter, below 1 lower and longer; at 1 the samples pass unchanged. The sample rate is not needed
 * for that. As the Java side declares no handle, the objects are told apart by weak references.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define OUT_CHUNK 4096

typedef struct Touch {
    jweak owner;
    int channels, semitones;
    float tempo, rate;
    double pos;                 /* where the next output frame falls in the input frames held */
    jshort *in, *out;
    size_t in_count, in_capacity, out_count, out_capacity;
    struct Touch *next;
} Touch;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static Touch *touches = NULL;

/* The state of this object (made on first use); the states of collected objects are freed. Call with lock held. */
static Touch *touch_of(JNIEnv *env, jobject thiz) {
    Touch **link = &touches, *t;
    while ((t = *link) != NULL) {
        if ((*env)->IsSameObject(env, t->owner, thiz)) {
            return t;
        }
        if ((*env)->IsSameObject(env, t->owner, NULL)) {
            *link = t->next;
            (*env)->DeleteWeakGlobalRef(env, t->owner);
            free(t->in);
            free(t->out);
            free(t);
        } else {
            link = &t->next;
        }
    }
    t = (Touch *) calloc(1, sizeof(Touch));
    if (t != NULL) {
        t->owner = (*env)->NewWeakGlobalRef(env, thiz);
        t->channels = 1;
        t->next = touches;
        touches = t;
    }
    return t;
}

static int grow(jshort **buffer, size_t *capacity, size_t wanted) {
    jshort *grown;
    if (wanted <= *capacity) {
        return 1;
    }
    grown = (jshort *) realloc(*buffer, wanted * 2 * sizeof(jshort));
    if (grown == NULL) {
        return 0;
    }
    *buffer = grown;
    *capacity = wanted * 2;
    return 1;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setSampleRate(JNIEnv *env, jobject thiz, jint rate) {
    (void) env; (void) thiz; (void) rate;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setChannels(JNIEnv *env, jobject thiz, jint channels) {
    Touch *t;
    pthread_mutex_lock(&lock);
    if ((t = touch_of(env, thiz)) != NULL && channels > 0) {
        t->channels = channels;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setPitchSemiTones(JNIEnv *env, jobject thiz, jint semi) {
    Touch *t;
    pthread_mutex_lock(&lock);
    if ((t = touch_of(env, thiz)) != NULL) {
        t->semitones = semi;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setTempoChange(JNIEnv *env, jobject thiz, jfloat tempo) {
    Touch *t;
    pthread_mutex_lock(&lock);
    if ((t = touch_of(env, thiz)) != NULL) {
        t->tempo = tempo;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setRateChange(JNIEnv *env, jobject thiz, jfloat rate) {
    Touch *t;
    pthread_mutex_lock(&lock);
    if ((t = touch_of(env, thiz)) != NULL) {
        t->rate = rate;
    }
    pthread_mutex_unlock(&lock);
}

/*
 * Output frame k is read at input frame k * factor, between its two neighbours; a frame that
 * needs the next input frame waits for the next call.
 */
JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_putSamples(JNIEnv *env, jobject thiz, jshortArray samples, jint num) {
    Touch *t;
    jsize length;
    size_t ch, frames, i, c;
    double factor, frac;
    if (samples == NULL || num <= 0) {
        return;
    }
    length = (*env)->GetArrayLength(env, samples);
    if (num > length) {
        num = length;
    }
    pthread_mutex_lock(&lock);
    t = touch_of(env, thiz);
    if (t == NULL || !grow(&t->in, &t->in_capacity, t->in_count + (size_t) num)) {
        pthread_mutex_unlock(&lock);
        return;
    }
    (*env)->GetShortArrayRegion(env, samples, 0, num, t->in + t->in_count);
    t->in_count += (size_t) num;
    ch = (size_t) t->channels;
    frames = t->in_count / ch;
    factor = pow(2.0, t->semitones / 12.0) * (1.0 + t->rate / 100.0) * (1.0 + t->tempo / 100.0);
    i = (size_t) t->pos;
    frac = t->pos - (double) i;
    while (i + 1 < frames || (frac == 0 && i < frames)) {
        if (!grow(&t->out, &t->out_capacity, t->out_count + ch)) {
            break;
        }
        for (c = 0; c < ch; c++) {
            double a = t->in[i * ch + c];
            t->out[t->out_count++] = (jshort) (frac == 0 ? a : a + frac * (t->in[(i + 1) * ch + c] - a));
        }
        t->pos += factor;
        i = (size_t) t->pos;
        frac = t->pos - (double) i;
    }
    /* drop the input frames no later output needs */
    i = i < frames ? i : frames;
    memmove(t->in, t->in + i * ch, (t->in_count - i * ch) * sizeof(jshort));
    t->in_count -= i * ch;
    t->pos -= (double) i;
    pthread_mutex_unlock(&lock);
}

/* Hands back at most OUT_CHUNK samples per call; an empty array when nothing is left. */
JNIEXPORT jshortArray JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_receiveSamples(JNIEnv *env, jobject thiz) {
    Touch *t;
    jshortArray out;
    size_t n;
    pthread_mutex_lock(&lock);
    t = touch_of(env, thiz);
    n = t == NULL ? 0 : t->out_count < OUT_CHUNK ? t->out_count : OUT_CHUNK;
    out = (*env)->NewShortArray(env, (jsize) n);
    if (out != NULL && n > 0) {
        (*env)->SetShortArrayRegion(env, out, 0, (jsize) n, t->out);
        memmove(t->out, t->out + n, (t->out_count - n) * sizeof(jshort));
        t->out_count -= n;
    }
    pthread_mutex_unlock(&lock);
    return out;
}
