/*
 * Holds aspect-ratio constants for video and picks a card's picture size, preferring the big
 * variant, then middle, then small.
 */
package com.sina.wbsupergroup.feed.utils;

import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;

public class VideoImageSizeUtils {

    public static final float VIDEO_RATIO_FULL_SCREEN = 0.6625f;
    public static final float VIDEO_RATIO_COMPAT = 0.1f;
    public static final float SMALL_VIDEO_VIDEO_RETIO = 0.75f;//3:4
    public static final float VIDEO_RATIO_MAX = 16f / 9f;
    public static final float VIDEO_RATIO_W1_H1 = 1.0f;
    public static final float VIDEO_RATIO_W3_H4 = 0.85f;
    private static float sScreenRatio;
    /**
     * 获取到适配的PicInfoSize
     */
    public static PicInfoSize getProperPicInfoSize(MblogCardInfo cardInfo) {
        // A missing card or missing picture info gives null.
        if (cardInfo == null || cardInfo.getPic_info() == null) {
            return null;
        }
        // The argument order sets the preference. The result is null when all three sizes are
        // null.
        PicInfoSize picInfoSize = selectFirstNotNullElement(
                cardInfo.getPic_info().getPic_big(),
                cardInfo.getPic_info().getPic_middle(),
                cardInfo.getPic_info().getPic_small()
        );

        return picInfoSize;
    }


    /**
     * @return 第一个非空的值
     */
    public static <T> T selectFirstNotNullElement(T... availables) {
        // A null array returns null. Otherwise the first non-null element is returned, or null if
        // every element is null.
        if (availables == null) {
            return null;
        }
        for (T available : availables) {
            if (available != null) {
                return available;
            }
        }
        return null;
    }
}
