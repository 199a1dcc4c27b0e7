/*
 * Stand-in for the native media library libroobomedia_jni, which is not to be had: a small
 * replacement written from its callers (com.minonix.live.player.MinonixMedia, called by the live
 * engine LiveEngine). The media engine itself is the Java stand-in LiveClient (stubs/java), so
 * this library only does what MinonixMedia's two methods ask: nativeInit keeps a weak reference
 * to the object it is given (the application context) for the library's lifetime, and
 * nativeSetLogLevel keeps the log level (MinonixMedia.LOG_LEVEL_*), which gates this library's
 * own log lines on stderr.
 */
#include <jni.h>
#include <stdio.h>

#define LOG_LEVEL_DEBUG 1
#define LOG_LEVEL_NORMAL 0

static jweak app_context = NULL;
static int log_level = LOG_LEVEL_NORMAL;

JNIEXPORT void JNICALL
Java_com_minonix_live_player_MinonixMedia_nativeInit(JNIEnv *env, jclass cls, jobject weak_this) {
    (void) cls;
    if (app_context != NULL) {
        (*env)->DeleteWeakGlobalRef(env, app_context);
        app_context = NULL;
    }
    if (weak_this != NULL) {
        app_context = (*env)->NewWeakGlobalRef(env, weak_this);
    }
    if (log_level >= LOG_LEVEL_DEBUG) {
        fprintf(stderr, "roobomedia: init %s\n", app_context != NULL ? "with context" : "without context");
    }
}

JNIEXPORT void JNICALL
Java_com_minonix_live_player_MinonixMedia_nativeSetLogLevel(JNIEnv *env, jclass cls, jint level) {
    (void) env; (void) cls;
    log_level = level;
    if (log_level >= LOG_LEVEL_DEBUG) {
        fprintf(stderr, "roobomedia: log level %d\n", log_level);
    }
}
