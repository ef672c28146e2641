/*
 * Wraps native media routines behind one lazily created shared instance. getMediaInfo and
 * isSupportVideo first check that the file exists, then call the native getAVInfo to fill a
 * MediaInfo; getMediaInfo also derives display size, area, shorter side and aspect ratio from what
 * it returns. moveMoovFirst and start hand their argument arrays straight to native code and log
 * how long each call took. The native libraries are loaded by NativeUtils' static initializer,
 * which runs before any method here can be reached.
 */
package com.sina.weibo.mediautils;

import com.sina.weibo.mediautils.util.LogUtils;

import java.io.File;

public class CompressUtils extends NativeUtils {

    /**
     * Shared instance, created on the first getInstance call and returned by every later call.
     */
    protected static CompressUtils mInstance = null;

    /**
     * H263  5
     */
    public final int AV_CODEC_ID_H263 = 5;

    /**
     * H264
     */
    public final int AV_CODEC_ID_H264 = 28;

    /**
     * mp3
     */
    public final int AV_CODEC_ID_MP3 = 86017;

    /**
     * aac
     */
    public final int AV_CODEC_ID_AAC = 86018;

    /**
     * ac3
     */
    public final int AV_CODEC_ID_AC3 = 86019;

    /**
     * mp3adu
     */
    public final int AV_CODEC_ID_MP3ADU = 86029;

    /**
     * mp3on4
     */
    public final int AV_CODEC_ID_MP3ON4 = 86030;

    /**
     * AV_CODEC_ID_PCM_S16LE 16bits
     */
    public final int AV_CODEC_ID_PCM_S16LE = 0x10000;

    /**
     * AV_CODEC_ID_PCM_F32LE // float
     */
    public final int AV_CODEC_ID_PCM_F32LE = 0x10015;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CompressUtils getInstance() {
        if (mInstance == null)
            mInstance = new CompressUtils();
        return mInstance;
    }

    /**
     * 检查某一个文件是否存在
     * @param strFile 输入文件目录
     * @return true:文件存在，false：文件不存在
     */
    public static boolean isExists(String strFile) {
        File file = new File(strFile);
        return file.exists();
    }

    public static boolean isParentExists(String strFile) {
        File file = new File(strFile);
        File parentFile = file.getParentFile();
        // getParentFile returns null for a path with no parent part, such as a bare file name, and
        // that case counts as not existing.
        return parentFile != null && parentFile.exists();
    }

    /**
     * @param strFile
     * @return ERROR_FILE_NOT_EXIT:-100  -- 文件不存在
     * 0:成功
     * 其他:失败
     */
    public final int getMediaInfo(String strFile, MediaInfo mediaInfo) {
        // The null check comes first because File's constructor throws NullPointerException on a
        // null path; a missing file returns ERROR_FILE_NOT_EXIT (-100) without reaching native
        // code.
        if (strFile == null || !isExists(strFile)) {
            LogUtils.log("ffmpegGetAVInfo: File does not exist: " + strFile);
            return ERROR_FILE_NOT_EXIT;
        }
        long begin = System.currentTimeMillis();
        // Native code fills mediaInfo in place and 0 means success; only then are the derived
        // fields computed, so on failure they are left untouched.
        int iRet = getAVInfo(strFile, mediaInfo);
        if (iRet == 0) {
            // Treats mFileDuration as seconds and converts it to microseconds, e.g. 12.5 s gives
            // 12500000.
            mediaInfo.mDuration = mediaInfo.mFileDurationUs = (long) (mediaInfo.mFileDuration * 1E06);
            // Display size starts as the stored frame size; e.g. 1920x1080 gives mWxh 2073600 and
            // mShorter 1080.
            mediaInfo.mDisWidth = mediaInfo.mWidth;
            mediaInfo.mDisHeight = mediaInfo.mHeight;
            mediaInfo.mWxh = mediaInfo.mWidth * mediaInfo.mHeight;
            mediaInfo.mShorter = Math.min(mediaInfo.mWidth, mediaInfo.mHeight);
            // Because abs is taken, a rotation of 90, 270 or -90 swaps the display sides, so
            // 1920x1080 rotated 90 displays as 1080x1920; 0 or 180 keeps them.
            if (Math.abs(mediaInfo.mVideoMetadataRotate) % 180 == 90) {
                mediaInfo.mDisWidth = mediaInfo.mHeight;
                mediaInfo.mDisHeight = mediaInfo.mWidth;
            }
            // The guard avoids division by zero; display 1080x1920 gives mDar 0.5625, and a zero
            // height leaves mDar unset here.
            if (mediaInfo.mDisHeight > 0)
                mediaInfo.mDar = (1f * mediaInfo.mDisWidth) / mediaInfo.mDisHeight;
        }
        // Elapsed time is logged whether or not the native call succeeded.
        LogUtils.log("getMediaInfo time:" + (System.currentTimeMillis() - begin));
        return iRet;
    }

    /**
     * 是否支持压缩
     *
     * @param strFile
     * @return
     */
    public final boolean isSupportVideo(String strFile) {
        // Returns false for a missing file, a native failure or a codec other than H263 or H264,
        // logging each reason when debug is on.
        if (!isExists(strFile)) {
            LogUtils.log("isSupportVideo: File does not exist: " + strFile);
            return false;
        }

        // A fresh MediaInfo is enough here, since only its video codec id is read and none of
        // getMediaInfo's derived fields are needed.
        MediaInfo mediaInfo = new MediaInfo();
        if (getAVInfo(strFile, mediaInfo) != 0) {
            LogUtils.log("isSupportVideo: Failed to get mediainfo!");
            return false;
        }

        if (!_isSupportedVideo(mediaInfo.mVideoCodecId)) {
            LogUtils.log("isSupportVideo: not support codecID(" + mediaInfo.mVideoCodecId + ")");
            return false;
        }

        return true;
    }

    /**
     * @param args
     * @return 0:成功
     * 其他:失败
     */
    public final int moveMoovFirst(String[] args) {
        long begin = System.currentTimeMillis();
        int iRet = moveMoov(args);
        LogUtils.log("moveMoov time:" + (System.currentTimeMillis() - begin));
        return iRet;
    }

    /**
     * @param args
     * @return 0:成功
     * 其他:失败
     */
    public final synchronized int start(String[] args) {
        // Being synchronized on this instance, concurrent start calls run the native run one after
        // another; getProgress and stop are not synchronized, so they can be called while run is
        // in progress.
        long begin = System.currentTimeMillis();
        int iRet = run(args);
        LogUtils.log("run time:" + (System.currentTimeMillis() - begin));
        return iRet;
    }

    /**
     * getProgress, initProgress and stop take no arguments and touch no Java field, so they act on
     * state held on the native side.
     */
    public native int getProgress();

    public native void initProgress();

    public native void stop();

    private native int moveMoov(String[] args);

    private native int run(String[] args);

    public native byte[] getFrameAtTime(String strFile, long timeUs);

    private native int getAVInfo(String strFile, MediaInfo mediaInfo);

    public native float getPropertyFloat(int id, float default_value);

    public native String getPropertyString(int id, String default_value);

    /**
     * The case labels compile because each id field is final and initialized with a constant,
     * which makes it a constant expression.
     */
    private boolean _isSupportedAudio(int codecId) {
        switch (codecId) {
            case AV_CODEC_ID_MP3:
            case AV_CODEC_ID_AAC:
            case AV_CODEC_ID_AC3:
            case AV_CODEC_ID_MP3ADU:
            case AV_CODEC_ID_MP3ON4:
            case AV_CODEC_ID_PCM_S16LE:
            case AV_CODEC_ID_PCM_F32LE:
                return true;
        }

        return false;
    }

    /**
     * Only the two video ids H263 (5) and H264 (28) pass; isSupportVideo relies on this to decide
     * support.
     */
    private boolean _isSupportedVideo(int codecId) {
        if (codecId == AV_CODEC_ID_H263
                || codecId == AV_CODEC_ID_H264) {
            return true;
        }
        return false;
    }
}
