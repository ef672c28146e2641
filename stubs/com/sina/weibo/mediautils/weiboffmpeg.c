/*
 * Stand-in for the media library's ffmpeg engine (libweiboffmpeg), the device-side code behind
 * CompressUtils' native methods, which can't be had. The build compiles it with the machine's C
 * compiler into target/native (the tests' java.library.path); without a compiler the methods
 * stay unloaded, as before. It decodes nothing: getAVInfo gives a file's size, and run
 * "transcodes" by copying the -i input to the output (the command's last argument).
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>

static void path(JNIEnv *env, jstring s, char *to, size_t size) {
    to[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(to, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

JNIEXPORT jint JNICALL Java_com_sina_weibo_mediautils_CompressUtils_getAVInfo(JNIEnv *env, jobject self,
        jstring file, jobject info) {
    char name[4096];
    struct stat st;
    path(env, file, name, sizeof(name));
    if (stat(name, &st) != 0) {
        return -1;
    }
    jfieldID size = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, info), "mFileSize", "J");
    (*env)->SetLongField(env, info, size, (jlong) st.st_size);
    return 0;
}

/* Progress is not followed: nothing to reset. */
JNIEXPORT void JNICALL Java_com_sina_weibo_mediautils_CompressUtils_initProgress(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_sina_weibo_mediautils_CompressUtils_run(JNIEnv *env, jobject self, jobjectArray args) {
    char in[4096] = "", out[4096] = "", buf[65536];
    jsize n = (*env)->GetArrayLength(env, args);
    for (jsize i = 0; i + 1 < n; i++) {
        jstring a = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        char arg[16];
        path(env, a, arg, sizeof(arg));
        (*env)->DeleteLocalRef(env, a);
        if (strcmp(arg, "-i") == 0) {
            a = (jstring) (*env)->GetObjectArrayElement(env, args, i + 1);
            path(env, a, in, sizeof(in));
            (*env)->DeleteLocalRef(env, a);
        }
    }
    if (n > 0) {
        path(env, (jstring) (*env)->GetObjectArrayElement(env, args, n - 1), out, sizeof(out));
    }
    FILE *from = fopen(in, "rb");
    if (from == NULL) {
        return -1;
    }
    FILE *to = fopen(out, "wb");
    if (to == NULL) {
        fclose(from);
        return -1;
    }
    size_t r;
    int failed = 0;
    while ((r = fread(buf, 1, sizeof(buf), from)) > 0) {
        failed |= fwrite(buf, 1, r, to) != r;
    }
    fclose(from);
    failed |= fclose(to) != 0;
    return failed ? -1 : 0;
}
