package com.sina.weibo.mediautilsmediacodec.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/** Facts about a source video read through the platform's metadata retriever. */
public final class MediaExtractorUtils {
    private MediaExtractorUtils() {
    }

    /** The source's overall bitrate in bits per second, or -1 when it is not known. */
    public static int getSrcBitrate(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return -1;
        }
        try {
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            return TextUtils.isEmpty(bitrate) ? -1 : Integer.parseInt(bitrate.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
