/*
 * Stand-in for the native voice-change library libsoundtouch, which is not to be had: a plain
 * stand-in that lets the voice-message code run (com.minonix.pudding.lib.voicechange.JNISoundTouch).
 * Samples put in come back out unchanged: the pitch, tempo and rate settings are accepted and not
 * applied. One shared buffer, as the Java side declares no handle.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#define OUT_CHUNK 4096

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jshort *buffer = NULL;
static size_t count = 0;
static size_t capacity = 0;

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setSampleRate(JNIEnv *env, jobject thiz, jint rate) {
    (void) env; (void) thiz; (void) rate;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setChannels(JNIEnv *env, jobject thiz, jint channels) {
    (void) env; (void) thiz; (void) channels;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setPitchSemiTones(JNIEnv *env, jobject thiz, jint semi) {
    (void) env; (void) thiz; (void) semi;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setTempoChange(JNIEnv *env, jobject thiz, jfloat tempo) {
    (void) env; (void) thiz; (void) tempo;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_setRateChange(JNIEnv *env, jobject thiz, jfloat rate) {
    (void) env; (void) thiz; (void) rate;
}

JNIEXPORT void JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_putSamples(JNIEnv *env, jobject thiz, jshortArray samples, jint num) {
    jsize length;
    (void) thiz;
    if (samples == NULL || num <= 0) {
        return;
    }
    length = (*env)->GetArrayLength(env, samples);
    if (num > length) {
        num = length;
    }
    pthread_mutex_lock(&lock);
    if (count + (size_t) num > capacity) {
        size_t wanted = (count + (size_t) num) * 2;
        jshort *grown = (jshort *) realloc(buffer, wanted * sizeof(jshort));
        if (grown == NULL) {
            pthread_mutex_unlock(&lock);
            return;
        }
        buffer = grown;
        capacity = wanted;
    }
    (*env)->GetShortArrayRegion(env, samples, 0, num, buffer + count);
    count += (size_t) num;
    pthread_mutex_unlock(&lock);
}

/* Hands back at most OUT_CHUNK samples per call; an empty array when nothing is left. */
JNIEXPORT jshortArray JNICALL
Java_com_minonix_pudding_lib_voicechange_JNISoundTouch_receiveSamples(JNIEnv *env, jobject thiz) {
    jshortArray out;
    size_t n;
    (void) thiz;
    pthread_mutex_lock(&lock);
    n = count < OUT_CHUNK ? count : OUT_CHUNK;
    out = (*env)->NewShortArray(env, (jsize) n);
    if (out != NULL && n > 0) {
        (*env)->SetShortArrayRegion(env, out, 0, (jsize) n, buffer);
        memmove(buffer, buffer + n, (count - n) * sizeof(jshort));
        count -= n;
    }
    pthread_mutex_unlock(&lock);
    return out;
}
