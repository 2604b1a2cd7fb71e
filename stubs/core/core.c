/*
 * Stand-in for libCore, the app's own hidden native library (not part of this source tree).
 * Built by gcc during the build so that utility.Core can load it under the JVM.
 *  - app:       the licence check; this stand-in always refuses (returns false).
 *  - decrypt:   returns its input unchanged (no decoder).
 *  - signature: a plain value made from its input (FNV-1a 64-bit hash, as 16 hex digits).
 * Core.ads is called nowhere, so it is not written.
 */
#include <jni.h>
#include <stdio.h>
#include <stdint.h>

JNIEXPORT jboolean JNICALL
Java_com_bradenor_playtube_musicvideo_newytmusic_piptubeapp_utility_Core_app(JNIEnv *env, jclass cls, jobject context) {
    return JNI_FALSE;
}

JNIEXPORT jstring JNICALL
Java_com_bradenor_playtube_musicvideo_newytmusic_piptubeapp_utility_Core_decrypt(JNIEnv *env, jclass cls, jobject context, jstring data) {
    return data;
}

JNIEXPORT jstring JNICALL
Java_com_bradenor_playtube_musicvideo_newytmusic_piptubeapp_utility_Core_signature(JNIEnv *env, jclass cls, jobject context, jstring value) {
    uint64_t hash = 1469598103934665603ULL;
    char out[17];
    if (value != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        for (const char *p = text; *p; p++) {
            hash ^= (unsigned char) *p;
            hash *= 1099511628211ULL;
        }
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    snprintf(out, sizeof out, "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, out);
}
