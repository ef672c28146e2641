package com.sina.weibo.player.hdr;

import com.sina.weibo.mediatools.config.MediaOptions;
import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;

/**
 * Every accessor forwards to sHolder with the option's ordinal, so the lookup is by position, not
 * by key name.
 */
public final class HdrOptionsHelper {
    public static final String CATEGORY = "HDR";

    /**
     * Registered once, when the class loads. The entry order must match HdrOptions. Reordering
     * either side makes each option read a different item. All three entries are declared Boolean,
     * so isEnable is the accessor that fits them.
     */
    private static StrategyValueHolder sHolder = MediaOptions.register(CATEGORY, new StrategyInfo[]{
            new StrategyInfo("p_video_hdr_display_enable", Boolean.class, "", "启用hdr播放", true, CATEGORY)
            , new StrategyInfo("video_report_hdr_capacities_disabled", Boolean.class, "", "禁止收集设备hdr能力", true, CATEGORY)
            , new StrategyInfo("clear_surface_before_play_enable", Boolean.class, "", "在hdr视频播放前，先清空当前surface", true, CATEGORY)
    });

    /**
     * 获取策略项的 double 类型值<br>
     *
     * @param options      策略项编号
     * @param defaultValue 默认 double 类型值
     * @return 编号为 options 的策略项值
     */
    public static double doubleValue(HdrOptions options, double defaultValue) {
        return sHolder.doubleValue(options.ordinal(), defaultValue);
    }

    /**
     * 获取策略项的 float 类型值<br>
     *
     * @param options      策略项编号
     * @param defaultValue 默认 float 类型值
     * @return 编号为 options 的策略项值
     */
    public static float floatValue(HdrOptions options, float defaultValue) {
        return sHolder.floatValue(options.ordinal(), defaultValue);
    }

    /**
     * 获取策略项的 int 类型值<br>
     *
     * @param options      策略项编号
     * @param defaultValue 默认 int 类型值
     * @return 编号为 options 的策略项值
     */
    public static int intValue(HdrOptions options, int defaultValue) {
        return sHolder.intValue(options.ordinal(), defaultValue);
    }

    /**
     * 策略项是否被启用<br>
     *
     * @param options 策略项编号
     * @return true 启用，false 没启用
     */
    public static boolean isEnable(HdrOptions options) {
        return sHolder.isEnable(options.ordinal());
    }

    /**
     * 获取策略项的 long 类型值<br>
     * @param options 策略项编号
     * @param defaultValue 默认 long 类型值
     * @return 编号为 options 的策略项值
     */
    public static long longValue(HdrOptions options, long defaultValue) {
        return sHolder.longValue(options.ordinal(), defaultValue);
    }

    /**
     * 获取策略项的字符串值<br>
     *
     * @param options 策略项编号
     * @return 编号为 options 的策略项值
     */
    public static String stringValue(HdrOptions options) {
        return sHolder.stringValue(options.ordinal());
    }
}
