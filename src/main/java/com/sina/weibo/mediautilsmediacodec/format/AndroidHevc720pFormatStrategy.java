package com.sina.weibo.mediautilsmediacodec.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.sina.weibo.mediautilsmediacodec.utils.MediaExtractorUtils;

/**
 * A preset for the 720P HEVC output format.
 */
public class AndroidHevc720pFormatStrategy implements MediaFormatStrategy {
    /**
     * A value of -1 in any of these three means automatic or as-is, and the methods test for -1
     * directly.
     */
    public static final int VIDEO_BITRATE_AUTO = -1;
    public static final int AUDIO_BITRATE_AS_IS = -1;
    public static final int AUDIO_CHANNELS_AS_IS = -1;
    private static final String TAG = "720pFormatStrategy";
    private static final int MINIMUM_VIDEO_BITRATE = 800 * 1000;
    private int mTargetBitrate;
    private final int mAudioBitrate;
    private final int mAudioChannels;
    /**
     * Can be changed through setNoUpScaleFlag. Turning it off lets a small source be scaled up so
     * its shorter edge reaches 720.
     */
    private boolean mNoUpScaleFlag = true;

    // default bit rate
    private static final int DEFAULT_VIDEO_BITRATE = 5500 * 1000;

    /**
     * Overwritten on every createVideoOutputFormat call, so it holds the bitrate of the latest
     * output format only.
     */
    private int mTrueSetBitrate;

    private static final int SHORTER_LENGTH = 720;
    private static final int LONGER_LENGTH = 1280;
    // we must make sure that the resolution is multiples of 16
    private static final int RES_ALIGNMENT = 16;

    /**
     * Preset for the 720P HEVC output format.
     */
    public AndroidHevc720pFormatStrategy() {
        this(VIDEO_BITRATE_AUTO);
    }

    /**
     * Preset for the 720P HEVC output format.
     *
     * @param targetBitrate bitrate in bps. Use {@code VIDEO_BITRATE_AUTO} as default target bitrate.
     */
    public AndroidHevc720pFormatStrategy(int targetBitrate) {
        this(targetBitrate, AUDIO_BITRATE_AS_IS, AUDIO_CHANNELS_AS_IS);
    }

    /**
     * Preset for the 720P HEVC output format.
     *
     * @param targetBitrate        bitrate in bps. Use {@code VIDEO_BITRATE_AUTO} as default target bitrate.
     * @param audioBitrate         bitrate in bps. Use {@code AUDIO_BITRATE_AS_IS} as default target audio bitrate.
     * @param audioChannelCount    number of audio channels. Use {@code AUDIO_CHANNELS_AS_IS} as default.
     */
    public AndroidHevc720pFormatStrategy(int targetBitrate, int audioBitrate, int audioChannelCount) {
        mTargetBitrate = targetBitrate;
        mAudioBitrate = audioBitrate;
        mAudioChannels = audioChannelCount;
    }

    @Override
    public String getFormatName() {
        return "Hevc720P";
    }
    public boolean getNoUpScaleFlag() {
        return mNoUpScaleFlag;
    }
    public void setNoUpScaleFlag(boolean NoUpScaleFlag) {
        mNoUpScaleFlag = NoUpScaleFlag;
    }
    @Override
    public int getTargetVideoBitrate() {
        // Unlike the AVC presets, this returns the raw setting, so it is -1 in auto mode and not a
        // usable bitrate.
        return mTargetBitrate;
    }


    // scale the shorter edge to SHORTER_LENGTH, keeping the aspect ratio
    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat, MediaMetadataRetriever retriever) {
        double width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        double height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int outWidth, outHeight;
        // The shorter edge is set to 720, which is 45 * 16, without rounding. The longer edge
        // keeps its fraction until the (int) cast. For example, 1920x1080 gives 1280x720.
        if (width >= height) {
            outHeight = SHORTER_LENGTH;
            // longer edge rounded to a multiple of 16
            outWidth = ((int)((width * SHORTER_LENGTH) / height) + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
        } else {

            outWidth = SHORTER_LENGTH;
            // longer edge rounded to a multiple of 16
            outHeight = ((int)((height * SHORTER_LENGTH) / width) + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
        }

        // The comparison uses the raw source size. For example, 960x540 maps to 1280x720, which is
        // larger, so the output becomes 960x544 after rounding.
        if (mNoUpScaleFlag && ((double)outWidth > width || (double)outHeight > height)) {
            // no upscaling: keep the original size
            outWidth = ((int)width + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
            outHeight = ((int)height + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
            Log.w(TAG, "This video is smaller than " + getFormatName() + ", trancoding with original size");
        }

        // scale the bitrate with the output resolution
        if(mTargetBitrate == -1){
            // For example, a shorter output edge of 720 gives 5,500,000 bps. A source reported at
            // 3,000,000 bps lowers this to 3,000,000, while a source under 800,000 bps is ignored.
            // An explicit target skips both steps.
            double sublength = Math.min(outWidth, outHeight);
            double factor = sublength/SHORTER_LENGTH;
            mTrueSetBitrate = (int) (factor*factor*DEFAULT_VIDEO_BITRATE);
            mTrueSetBitrate = Math.min(mTrueSetBitrate, DEFAULT_VIDEO_BITRATE);
            // never exceed the source bitrate, unless it is below the minimum
            int srcBitrate = MediaExtractorUtils.getSrcBitrate(retriever);
            if(srcBitrate >= MINIMUM_VIDEO_BITRATE){
                mTrueSetBitrate = Math.min(mTrueSetBitrate, srcBitrate);
            }
        }else{
            mTrueSetBitrate = mTargetBitrate;
        }
        Log.i(TAG, "target_video_bitrate=" + mTrueSetBitrate);

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mTrueSetBitrate);
        // 30 fps with a key frame every 3 seconds, which is about every 90 frames.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // config i-frame-interval explicitly
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        // The encoder takes its input from a Surface, not from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Requests HEVC Main profile at Main tier level 4.1.
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.HEVCProfileMain);
        format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41);
        return format;
    }

    @Override
    public MediaFormat createAudioOutputFormat(MediaFormat inputFormat, MediaMetadataRetriever retriever) {
        // no audio output format unless both bitrate and channel count are given
        if(mAudioBitrate == AUDIO_BITRATE_AS_IS || mAudioChannels == AUDIO_CHANNELS_AS_IS){
            return null;
        }

        // The sample rate is copied from the input track. Only the channel count and bitrate come
        // from the constructor, and the output is AAC-LC.
        final MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), mAudioChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mAudioBitrate);
        return format;
    }
}
