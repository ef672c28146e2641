/*
 * Stand-in for the log SDK's native library (libwlog), the device-side code behind WLogImpl's
 * native methods, which can't be had. The build compiles it with the machine's C compiler into
 * target/native (the tests' java.library.path); without a compiler WLogImpl runs as unloaded.
 * A manager keeps its log folder and the device id it was given. store appends each log to a
 * file in the folder; there is no log server, so upload leaves them there. The device token is
 * made once for a device id (random bytes) and kept in the folder: getToken(false) gives the kept
 * one, getToken(true) makes it when there is none; no device id, no token. Tokens go out Base64,
 * as WLogImpl decodes them.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

typedef struct {
    char path[1024];
    char prefix[128];
    char device_id[256];
    char sdk_version[64];
} manager;

static void copy(JNIEnv *env, jstring s, char *to, size_t size) {
    to[0] = 0;
    if (s != NULL) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        snprintf(to, size, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static jstring base64(JNIEnv *env, const unsigned char *in, size_t n) {
    static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    char out[512];
    size_t o = 0;
    for (size_t i = 0; i < n && o + 4 < sizeof(out); i += 3) {
        unsigned v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = abc[v >> 18 & 63];
        out[o++] = abc[v >> 12 & 63];
        out[o++] = i + 1 < n ? abc[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? abc[v & 63] : '=';
    }
    out[o] = 0;
    return (*env)->NewStringUTF(env, out);
}

JNIEXPORT jlong JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeCreateWLogManager(JNIEnv *env, jclass cls,
        jstring path, jstring folderPrefix, jstring logType, jstring sdkVersion, jstring supportUid,
        jstring deviceId, jstring project, jlong maxLogSize, jlong maxLogCount, jstring qplUrl,
        jobject httpDns, jobject selfLogRecorder, jboolean wnetEnabled, jboolean wnetInitInternal,
        jboolean wnetReportStatus, jboolean wnetAutoClean4226, jboolean wnetReportAbtest,
        jboolean wnetReportQos, jboolean pubParams, jboolean enableDeviceId) {
    manager *m = calloc(1, sizeof(manager));
    copy(env, path, m->path, sizeof(m->path));
    copy(env, folderPrefix, m->prefix, sizeof(m->prefix));
    copy(env, sdkVersion, m->sdk_version, sizeof(m->sdk_version));
    if (enableDeviceId) {
        copy(env, deviceId, m->device_id, sizeof(m->device_id));
    }
    mkdir(m->path, 0700);
    return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeStore(JNIEnv *env, jclass cls, jlong instance,
        jstring uploadMode, jstring logType, jstring timestamp, jboolean isNetAvailable, jboolean isLocalStore,
        jstring log) {
    manager *m = (manager *) (intptr_t) instance;
    char type[128], mode[64], time_text[64], file[1400];
    copy(env, logType, type, sizeof(type));
    copy(env, uploadMode, mode, sizeof(mode));
    copy(env, timestamp, time_text, sizeof(time_text));
    snprintf(file, sizeof(file), "%s/%s_%s.log", m->path, m->prefix, type);
    FILE *f = fopen(file, "a");
    if (f == NULL) {
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, log, NULL);
    fprintf(f, "%s\t%s\t%s\n", time_text, mode, text);
    (*env)->ReleaseStringUTFChars(env, log, text);
    fclose(f);
}

JNIEXPORT void JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeUpload(JNIEnv *env, jclass cls, jlong instance,
        jstring uploadMode) {
}

JNIEXPORT void JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeUploadLeftOverIfDowngrade(JNIEnv *env, jclass cls,
        jlong instance) {
}

JNIEXPORT jstring JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeGetSdkVersion(JNIEnv *env, jclass cls,
        jlong instance) {
    return (*env)->NewStringUTF(env, ((manager *) (intptr_t) instance)->sdk_version);
}

JNIEXPORT jlong JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeGetStandardTimestamp(JNIEnv *env, jclass cls,
        jlong instance) {
    return (jlong) time(NULL);
}

JNIEXPORT jstring JNICALL Java_com_sina_weibo_wlog_WLogImpl_nativeGetToken(JNIEnv *env, jclass cls, jlong instance,
        jboolean isRoot) {
    manager *m = (manager *) (intptr_t) instance;
    char file[1100], token[300] = "";
    if (m->device_id[0] == 0) {
        return base64(env, (const unsigned char *) "", 0);
    }
    snprintf(file, sizeof(file), "%s/token", m->path);
    FILE *f = fopen(file, "r");
    if (f != NULL) {
        if (fgets(token, sizeof(token), f) == NULL) {
            token[0] = 0;
        }
        fclose(f);
    }
    if (token[0] == 0 && isRoot) {
        unsigned char bytes[16] = {0};
        FILE *r = fopen("/dev/urandom", "rb");
        if (r == NULL || fread(bytes, 1, sizeof(bytes), r) != sizeof(bytes)) {
            if (r != NULL) {
                fclose(r);
            }
            return base64(env, (const unsigned char *) "", 0);
        }
        fclose(r);
        int o = snprintf(token, sizeof(token), "%s-", m->device_id);
        for (size_t i = 0; i < sizeof(bytes) && o + 2 < (int) sizeof(token); i++) {
            o += snprintf(token + o, sizeof(token) - o, "%02x", bytes[i]);
        }
        f = fopen(file, "w");
        if (f != NULL) {
            fputs(token, f);
            fclose(f);
        }
    }
    return base64(env, (const unsigned char *) token, strlen(token));
}
