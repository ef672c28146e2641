/*
 * Finds the device's first hardware decoder for a MIME type by scanning the platform codec list
 * and skipping encoders and software-named codecs. The other methods read limits from a decoder's
 * CodecCapabilities: the upper bound of its width, height, bitrate or frame-rate range, and its
 * largest profile constant. All of these return 0 when they have no capabilities to read.
 */
package com.sina.weibo.player.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Range;

/** What the device's hardware decoders can do, read from the codec list. */
public final class MediaCodecCapability {
    private MediaCodecCapability() {
    }

    /** The first hardware decoder of this MIME type, or null. */
    public static MediaCodecInfo findHardwareDecoderFromType(String mimeType) {
        // Any RuntimeException from listing the codecs is swallowed, so a null result covers both
        // "none found" and "the list could not be read".
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                // Encoders and software decoders are skipped, so only hardware candidates are ever
                // returned.
                if (info.isEncoder() || isSoftware(info.getName())) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    // The MIME comparison ignores case, e.g. "video/AVC" matches "video/avc".
                    // Codecs are tried in list order, and the first match wins.
                    if (type.equalsIgnoreCase(mimeType)) {
                        return info;
                    }
                }
            }
        } catch (RuntimeException ignore) {
        }
        return null;
    }

    private static boolean isSoftware(String name) {
        String lower = name.toLowerCase();
        // Lower-casing first makes the prefix test case-free, e.g. "OMX.google.h264.decoder"
        // becomes "omx.google.h264.decoder" and counts as software.
        return lower.startsWith("omx.google.") || lower.startsWith("c2.android.") || lower.contains(".sw.");
    }

    /**
     * Selector 0 picks widths, 1 heights, 2 bitrate, and any other value frame rates. It returns
     * null for null capabilities or a codec without video capabilities, such as an audio one.
     */
    private static Range<Integer> upper(MediaCodecInfo.CodecCapabilities capabilities, int which) {
        MediaCodecInfo.VideoCapabilities video = capabilities != null ? capabilities.getVideoCapabilities() : null;
        if (video == null) {
            return null;
        }
        switch (which) {
            case 0:
                return video.getSupportedWidths();
            case 1:
                return video.getSupportedHeights();
            case 2:
                return video.getBitrateRange();
            default:
                return video.getSupportedFrameRates();
        }
    }

    public static int getCodecWidthFromFormat(MediaCodecInfo.CodecCapabilities capabilities) {
        Range<Integer> range = upper(capabilities, 0);
        return range != null ? range.getUpper() : 0;
    }

    public static int getCodecHeightFromFormat(MediaCodecInfo.CodecCapabilities capabilities) {
        Range<Integer> range = upper(capabilities, 1);
        return range != null ? range.getUpper() : 0;
    }

    public static int getCodecBitrateFromFormat(MediaCodecInfo.CodecCapabilities capabilities) {
        Range<Integer> range = upper(capabilities, 2);
        return range != null ? range.getUpper() : 0;
    }

    public static int getCodecFrameRateFromFormat(MediaCodecInfo.CodecCapabilities capabilities) {
        Range<Integer> range = upper(capabilities, 3);
        return range != null ? range.getUpper() : 0;
    }

    /** The highest profile the decoder declares. */
    public static int getCodecProfileFromFormat(MediaCodecInfo.CodecCapabilities capabilities) {
        // Starting at 0 means a decoder with no profile levels reports 0. "Highest" is the largest
        // profile constant by int value.
        int profile = 0;
        if (capabilities != null && capabilities.profileLevels != null) {
            for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
                profile = Math.max(profile, level.profile);
            }
        }
        return profile;
    }
}
