/*
 * Static entry points shared by the media helpers: thumbnail extraction delegated to Utils, plus
 * the log tag and debug switch that LogUtils reads before writing any message.
 */
package com.sina.weibo.mediautils;

import android.graphics.Bitmap;

import com.sina.weibo.mediautils.util.Utils;

import java.io.IOException;

public class MediaHelper {

    private final static String TAG = "MediaUtils";

    /**
     * Debug模式开关，开启后会打印更多详细日志
     */
    private static boolean mDebug = false;

    /**
     * 使用参数指定的时间点，获取缩略图宽、高均为原始文件宽高。
     *
     * @param filePath 文件路径
     * @param time     对视频指的是时间偏移（视频会seek到这个时间点来获取帧）
     * @return 获取成功，则返回获取到的缩略图<Bitmap>，否则返回null
     */
    public static Bitmap getVideoThumbnail(String filePath, long time) throws IOException {
        // A maxSize of -1 is not positive, so Utils skips scaling and the frame comes back at its
        // decoded size.
        return getVideoThumbnail(filePath, time, -1);
    }

    /**
     * 使用参数指定的时间点，获取缩略图
     *
     * @param filePath 文件路径
     * @param time     对视频指的是时间偏移（视频会seek到这个时间点来获取帧）
     * @param maxSize  指定该缩略图的最大边。如果不为负数且原尺寸大于maxSize，则会返回缩放至该值的缩略图，否则返回原始尺寸
     * @return 获取成功，则返回获取到的原尺寸<Bitmap>，否则返回null
     */
    public static Bitmap getVideoThumbnail(String filePath, long time, float maxSize) throws IOException {
        return Utils.getVideoThumbnail(filePath, time, maxSize);
    }

    public static String getTag() {
        return TAG;
    }

    public static boolean isDebug() {
        return mDebug;
    }

    public static void setDebug(boolean debug) {
        // Process-wide static switch; turning it on enables every LogUtils.log call in the
        // library.
        MediaHelper.mDebug = debug;
    }
}
