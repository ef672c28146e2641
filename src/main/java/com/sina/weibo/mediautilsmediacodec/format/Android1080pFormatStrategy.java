package com.sina.weibo.mediautilsmediacodec.format;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.util.Log;

/**
 * A preset for the 1080p HD output format.
 */
class Android1080pFormatStrategy implements MediaFormatStrategy {
    /**
     * A value of -1 in any of these three means automatic or as-is, and the methods test for -1
     * directly.
     */
    public static final int VIDEO_BITRATE_AUTO = -1;
    public static final int AUDIO_BITRATE_AS_IS = -1;
    public static final int AUDIO_CHANNELS_AS_IS = -1;
    private static final String TAG = "1080pFormatStrategy";
    private static final int MINIMUM_VIDEO_BITRATE = 1000 * 1000;
    private int mTargetBitrate;
    private final int mAudioBitrate;
    private final int mAudioChannels;
    /**
     * This class has no setter for it, so the no-upscale check in createVideoOutputFormat always
     * applies.
     */
    private boolean mNoUpScaleFlag = true;

    // default bit rate
    private static final int DEFAULT_VIDEO_BITRATE = 9 * 1000 * 1000;

    /**
     * Overwritten on every createVideoOutputFormat call, so it holds the bitrate of the latest
     * output format only.
     */
    private int mTrueSetBitrate;

    private static final int SHORTER_LENGTH = 1080;
    private static final int LONGER_LENGTH = 1920;
    // we must make sure that the resolution is multiples of 16
    private static final int RES_ALIGNMENT = 16;


    /**
     * Preset for the 1080p HD output format.
     */
    public Android1080pFormatStrategy() {
        this(VIDEO_BITRATE_AUTO);
    }

    /**
     * Preset for the 1080p HD output format.
     *
     * @param targetBitrate bitrate in bps. Use {@code VIDEO_BITRATE_AUTO} as default target bitrate.
     */
    public Android1080pFormatStrategy(int targetBitrate) {
        this(targetBitrate, AUDIO_BITRATE_AS_IS, AUDIO_CHANNELS_AS_IS);
    }

    /**
     * Preset for the 1080p HD output format.
     *
     * @param targetBitrate        bitrate in bps. Use {@code VIDEO_BITRATE_AUTO} as default target bitrate.
     * @param audioBitrate         bitrate in bps. Use {@code AUDIO_BITRATE_AS_IS} as default target audio bitrate.
     * @param audioChannelCount    number of audio channels. Use {@code AUDIO_CHANNELS_AS_IS} as default.
     */
    public Android1080pFormatStrategy(int targetBitrate, int audioBitrate, int audioChannelCount) {
        mTargetBitrate = targetBitrate;
        mAudioBitrate = audioBitrate;
        mAudioChannels = audioChannelCount;
    }

    @Override
    public String getFormatName() {
        return "1080P";
    }

    @Override
    public int getTargetVideoBitrate() {
        // In auto mode this reports the unscaled default, which can be higher than the bitrate
        // createVideoOutputFormat sets for a smaller output.
        return (mTargetBitrate == VIDEO_BITRATE_AUTO) ? DEFAULT_VIDEO_BITRATE : mTargetBitrate;
    }


    // scale the shorter edge to SHORTER_LENGTH, keeping the aspect ratio
    @Override
    public MediaFormat createVideoOutputFormat(MediaFormat inputFormat, MediaMetadataRetriever retriever) {
        int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
        int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
        int longer, shorter, outWidth, outHeight;
        // Only the shorter edge is pinned to 1080. The longer edge is longer * 1080 / shorter in
        // int arithmetic, so a zero edge throws ArithmeticException. Adding 7 before dividing by
        // 16 rounds to the nearest multiple of 16, and a remainder of exactly 8 rounds down: 1928
        // gives 1920, 1929 gives 1936.
        if (width >= height) {
            longer = width;
            shorter = height;

            outHeight = SHORTER_LENGTH;
            // longer edge rounded to a multiple of 16
            outWidth = (longer * SHORTER_LENGTH / shorter + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
        } else {
            longer = height;
            shorter = width;

            outWidth = SHORTER_LENGTH;
            // longer edge rounded to a multiple of 16
            outHeight = (longer * SHORTER_LENGTH / shorter + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
        }

        // The comparison uses the raw source size. For example, 1280x720 first maps to 1920x1080,
        // which is larger, so the output stays at 1280x720.
        if (mNoUpScaleFlag && (outWidth > width || outHeight > height)) {
            // no upscaling: keep the original size
            outWidth = (width + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;
            outHeight = (height + RES_ALIGNMENT/2 - 1)/ RES_ALIGNMENT*RES_ALIGNMENT;

            Log.w(TAG, "This video is smaller than " + getFormatName() + ", trancoding with original size");
        }

        // scale the bitrate with the output resolution
        if(mTargetBitrate == -1){
            // The bitrate grows with the square of the shorter output edge and never exceeds the
            // default. For example, 720 gives (720/1080)^2 * 9,000,000 = 4,000,000 bps. An
            // explicit target is used as given.
            int sublength = Math.min(outWidth, outHeight);
            double factor = sublength/(double)SHORTER_LENGTH;
            mTrueSetBitrate = (int) (factor*factor*DEFAULT_VIDEO_BITRATE);
            mTrueSetBitrate = Math.min(mTrueSetBitrate, DEFAULT_VIDEO_BITRATE);
        }else{
            mTrueSetBitrate = mTargetBitrate;
        }
        Log.i(TAG, "target_video_bitrate=" + mTrueSetBitrate);

        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, outWidth, outHeight);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mTrueSetBitrate);
        // 30 fps with a key frame every 3 seconds, which is about every 90 frames.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // config i-frame-interval explicitly
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        // The encoder takes its input from a Surface, not from byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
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
