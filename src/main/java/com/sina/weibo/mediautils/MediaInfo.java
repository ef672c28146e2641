/*
 * A plain holder for the values the native library reports about one media file. Nothing in this
 * class fills or checks the fields, so any field that is not set keeps its Java default of 0,
 * false or null.
 */
package com.sina.weibo.mediautils;

import androidx.annotation.NonNull;

/**
 * What the native media library reads from a file (getAVInfo fills the fields by name):
 * durations in seconds, bitrates in bits per second, sizes in bytes.
 */
public class MediaInfo {
    public long mFileSize;
    public double mFileDuration;
    public long mFileDurationUs;
    public long mDuration;
    public long mTotalBitRate;

    public int mVideoTrackCount;
    public int mVideoCodecId;
    public String mVideoCodecName;
    public int mWidth;
    public int mHeight;
    public int mDisWidth;
    public int mDisHeight;
    public int mWxh;
    public int mShorter;
    public float mDar;
    public int mVideoMetadataRotate;
    public long mVideoBitRate;
    public double mVideoDuration;
    public double mVideoFrameRate;
    public boolean mVideoIsFullRnage;
    public int mColorSpace;
    public int mColorPrimaries;
    public int mColorTransfer;
    public int mColorRange;

    public int mAudioTrackCount;
    public String mAudioCodecName;
    public long mAudioBitRate;
    public int mAudioChannels;
    public int mAudioSampleRate;
    public double mAudioDuration;
    public double mAVDurationDiff;

    @NonNull
    @Override
    public String toString() {
        // Summarises only size, rotation, duration, codecs and bitrates for logs. A codec name
        // that was never set prints as "null".
        return "MediaInfo[" + mWidth + "x" + mHeight + ", rotate " + mVideoMetadataRotate + ", duration "
                + mFileDuration + "s, video " + mVideoCodecName + " " + mVideoBitRate + "bps, audio "
                + mAudioCodecName + " " + mAudioBitRate + "bps, size " + mFileSize + "]";
    }
}
