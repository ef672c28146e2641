/*
 * Answers the player's hardware-decoding and playback switches by reading player options through
 * PlayerOptionConstantHelper, without caching anything. The DISABLE_VIDEO_HARDWARE_DECODE option
 * overrides the AVC and HEVC switches, and the OpenGL switch also depends on the AVC one. So one
 * disable option turns off three answers. The output-surface and async-init switches are inverted,
 * on unless their disable option is set.
 */
package com.sina.weibo.player.utils;

import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;

/** The decoding switches of the player options, as the player reads them. */
public final class MediaCodecABTest {
    private MediaCodecABTest() {
    }

    private static boolean hardwareForbidden() {
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_VIDEO_HARDWARE_DECODE);
    }

    public static boolean isHardwareAVCDecodeEnable() {
        // AVC hardware decoding is on when either of its two options is set, e.g. only
        // AVC_HARDWARE_DECODE_UID set gives true, unless the global disable option is set.
        return !hardwareForbidden() && (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.AVC_HARDWARE_DECODE)
                || PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.AVC_HARDWARE_DECODE_UID));
    }

    public static boolean isHardwareHEVCDecodeEnable() {
        return !hardwareForbidden() && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.HEVC_HARDWARE_DECODE_UID);
    }

    public static boolean isHardwareDecodeOpenGLEnable() {
        // Built on the AVC answer, so the global disable option or both AVC options off also turn
        // OpenGL off.
        return isHardwareAVCDecodeEnable() && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPENGL_ON_HARDWARE_DECODE);
    }

    public static boolean isHardwareAccurateSeek() {
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ACCURATE_SEEK_ON_HARDWARE_DECODE);
    }

    public static boolean isOutputSurfaceEnable() {
        return !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OUTPUT_SURFACE_ON_HARDWARE_DECODE);
    }

    public static boolean isMediaCodecMosaicCheckEnabled() {
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.MOSAIC_CHECK_ON_HARDWARE_DECODE);
    }

    public static boolean isAsyncInitMeidaCodec() {
        return !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_ASYNC_INIT_ON_HARDWARE_DECODE);
    }

    public static boolean isPlayerSonicSpeedEnable() {
        return PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_SONIC);
    }
}
