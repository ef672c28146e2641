package com.sina.weibo.mediautilsmediacodec.format;

/**
 * This class provides some useful configured implementations of {@link MediaFormatStrategy}.
 * Use any of them or your own custom implementation of {@link MediaFormatStrategy}
 * if these doesn't suite your needs.
 */
public class MediaFormatStrategyPresets {

    /**
     * If {@link #AUDIO_BITRATE_AS_IS} is passed as audio bitrate - bitrate would be same
     * as in original track.
     *
     * @see Android720pFormatStrategy
     * @see Android480pFormatStrategy
     */
    public static final int AUDIO_BITRATE_AS_IS = -1;

    /**
     * If {@link #AUDIO_CHANNELS_AS_IS} is passed as number of audio channels then output track
     * will use the same amount as input file does.
     *
     * @see Android720pFormatStrategy
     * @see Android480pFormatStrategy
     */
    public static final int AUDIO_CHANNELS_AS_IS = -1;

    /**
     * If {@link #VIDEO_BITRATE_AUTO} is passed as video bitrate - output track bitrate
     * is chosen automatically.
     *
     * @see Android720pFormatStrategy
     * @see Android480pFormatStrategy
     */
    public static final int VIDEO_BITRATE_AUTO = -1;

    /**
     * Private so the class cannot be instantiated; it only holds static factories and the -1
     * sentinel constants.
     */
    private MediaFormatStrategyPresets() {
    }

    /**
     * Create an 480p format strategy.
     */
    public static MediaFormatStrategy createAndroid480pStrategy() {
        // Each call builds a new strategy instance; nothing is cached or shared between callers.
        return new Android480pFormatStrategy();
    }

    /**
     * Create an 720p format strategy.
     */
    public static MediaFormatStrategy createAndroid720pStrategy() {
        return new Android720pFormatStrategy();
    }

    /**
     * Create an 480p(HEVC codec) format strategy.
     *
     * @deprecated use {@link #createAndroid480pStrategy()}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc480pStrategy() {
        // This deprecated factory still builds the HEVC strategy class rather than forwarding to
        // createAndroid480pStrategy, so existing callers keep getting the HEVC class.
        return new AndroidHevc480pFormatStrategy();
    }

    /**
     * Create an 720p(HEVC codec) format strategy.
     *
     * @deprecated use {@link #createAndroid720pStrategy()}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc720pStrategy() {
        return new AndroidHevc720pFormatStrategy();
    }

    /**
     * Create an 480p format strategy.
     *
     * @param bitrate  bitrate of created video
     */
    public static MediaFormatStrategy createAndroid480pStrategy(int bitrate) {
        // No range check happens here; any value, including VIDEO_BITRATE_AUTO (-1), goes to the
        // constructor as is.
        return new Android480pFormatStrategy(bitrate);
    }

    /**
     * Create an 720p format strategy.
     *
     * @param bitrate  bitrate of created video
     */
    public static MediaFormatStrategy createAndroid720pStrategy(int bitrate) {
        return new Android720pFormatStrategy(bitrate);
    }

    /**
     * Create an 480p(HEVC codec) format strategy.
     *
     * @param bitrate  bitrate of created video
     * @deprecated use {@link #createAndroid480pStrategy(int)}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc480pStrategy(int bitrate) {
        return new AndroidHevc480pFormatStrategy(bitrate);
    }

    /**
     * Create an 720p(HEVC codec) format strategy.
     *
     * @param bitrate  bitrate of created video
     * @deprecated use {@link #createAndroid720pStrategy(int)}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc720pStrategy(int bitrate) {
        return new AndroidHevc720pFormatStrategy(bitrate);
    }

    /**
     * Create an 480p format strategy.
     *
     * @param videoBitrate  bitrate of created video
     * @param audioBitrate  bitrate of created audio
     * @param audioChannel target channels count.
     *                     Pass {@link  #AUDIO_CHANNELS_AS_IS} if you don't
     *                     want to change it.
     */
    public static MediaFormatStrategy createAndroid480pStrategy(int videoBitrate,
                                                                int audioBitrate, int audioChannel) {
        // The order is video bitrate, audio bitrate, then channel count. All three sentinels equal
        // -1, so two swapped -1 arguments still compile and look identical.
        return new Android480pFormatStrategy(videoBitrate, audioBitrate, audioChannel);
    }

    /**
     * Create an 720p format strategy.
     *
     * @param videoBitrate  bitrate of created video
     * @param audioBitrate  bitrate of created audio
     * @param audioChannel target channels count.
     *                     Pass {@link  #AUDIO_CHANNELS_AS_IS} if you don't
     *                     want to change it.
     */
    public static MediaFormatStrategy createAndroid720pStrategy(int videoBitrate,
                                                                int audioBitrate, int audioChannel) {
        // Same argument order and pass-through as the 480p overload; only the strategy class
        // differs.
        return new Android720pFormatStrategy(videoBitrate, audioBitrate, audioChannel);
    }

    /**
     * Create an 720p(HEVC codec) format strategy.
     *
     * @param videoBitrate  bitrate of created video
     * @param audioBitrate  bitrate of created audio
     * @param audioChannel target channels count.
     *                     Pass {@link  #AUDIO_CHANNELS_AS_IS} if you don't
     *                     want to change it.
     * @deprecated use {@link #createAndroid720pStrategy(int, int, int)}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc720pStrategy(int videoBitrate,
                                                                    int audioBitrate, int audioChannel) {
        return new AndroidHevc720pFormatStrategy(videoBitrate, audioBitrate, audioChannel);
    }

    /**
     * Create an 480p(HEVC codec) format strategy.
     *
     * @param videoBitrate  bitrate of created video
     * @param audioBitrate  bitrate of created audio
     * @param audioChannel target channels count.
     *                     Pass {@link  #AUDIO_CHANNELS_AS_IS} if you don't
     *                     want to change it.
     * @deprecated use {@link #createAndroid480pStrategy(int, int, int)}
     */
    @Deprecated
    public static MediaFormatStrategy createAndroidHevc480pStrategy(int videoBitrate,
                                                                    int audioBitrate, int audioChannel) {
        // Argument order matches the non-HEVC overload, so callers can switch to the replacement
        // without reordering.
        return new AndroidHevc480pFormatStrategy(videoBitrate, audioBitrate, audioChannel);
    }
}
