/*
 * Helpers for video in feed cards: choosing which card's media plays automatically, building
 * content text with emotion matching, computing the feed player width and reading a video title.
 * getAutoPlayCardInfo is the shared gate that VideoSourceUtils and getVideoTitle pass every Status
 * card through.
 */
package com.sina.wbsupergroup.sdk.video;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.PatternUtil;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.Iterator;

public class VideoUtils {
    /**
     * Computed once when the class loads, converting 220 dp to pixels with DeviceInfo.
     */
    public static final int MODE_PAGE_3_4_WIDTH = DeviceInfo.convertDpToPx(220);

    public static
    @Nullable
    MblogCardInfo getAutoPlayCardInfo(MblogCardInfo cardInfo) {
        MblogCardInfo result = null;
        // A null card yields null, as does a card of any non-container type that is not autoplay.
        if (cardInfo != null) {
            // 类型5为多卡片容器，取第一个可自动播放的子卡片
            if (cardInfo.getType() == 5) {
                // Children are checked in list order and the first autoplay child is returned;
                // when none qualifies the result stays null.
                Iterator<MblogCardInfo> iterator = cardInfo.getCards().iterator();
                while (iterator.hasNext()) {
                    MblogCardInfo temp = iterator.next();
                    if (isAutoPlayCardInfo(temp)) {
                        result = temp;
                        break;
                    }
                }
            } else {
                if (isAutoPlayCardInfo(cardInfo)) {
                    result = cardInfo;
                }
            }
        }
        return result;
    }

    public static SpannableStringBuilder getEmotionStyleContentSpannable(Context context,
                                                                         Status status,
                                                                         String content) {
        return getEmotionStyleContentSpannable(context, status, content, -1);
    }

    public static SpannableStringBuilder getEmotionStyleContentSpannable(Context context,
                                                                         Status status,
                                                                         String content,
                                                                         int lengthLimit) {
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        // Empty or null content still produces an empty builder, which is passed on to
        // matcherEmotion.
        if (!TextUtils.isEmpty(content)) {
            spannableText.append(content);
        }
        PatternUtil.matcherEmotion(context, spannableText, null, status, null, lengthLimit);
        return spannableText;
    }

    public static int getFeedCardPlayerWidth(Context context) {
        int itemMargin = context.getResources().getDimensionPixelSize(R.dimen.feed_multi_pic_margin);
        int width = DeviceInfo.getCacheScreenWidth();
        int height = DeviceInfo.getCacheScreenHeight();
        // Taking the shorter screen side keeps the width the same in landscape and portrait.
        if (width >= height) {
            width = height;
        }
        width -= itemMargin * 2;
        width -= context.getResources().getDimensionPixelSize(R.dimen.timeline_padding_left);
        width -= context.getResources().getDimensionPixelSize(R.dimen.timeline_padding_right);
        // Integer division truncates. For a shorter side of 1080, a margin of 10 and paddings of
        // 30 each: 1080 - 20 - 60 = 1000, 1000 / 3 = 333, times 2 = 666, plus 10 gives 676.
        width = width / 3 * 2 + itemMargin;
        return width;
    }

    public static String getVideoTitle(Status status) {
        // Returns "" rather than null whenever there is no status, no autoplay card, no media or
        // no first title.
        String title = "";
        if (status != null) {
            MblogCardInfo cardInfo = VideoUtils.getAutoPlayCardInfo(status.getCardInfo());
            if (cardInfo != null && cardInfo.getMedia() != null &&
                    cardInfo.getMedia().getTitles() != null &&
                    cardInfo.getMedia().getTitles().size() > 0 &&
                    cardInfo.getMedia().getTitles().get(0) != null) {
                Titles titles = cardInfo.getMedia().getTitles().get(0);
                title = titles.getTitle();
            }
        }
        return title;
    }

    /**
     * Video, common and video-live cards count as autoplay. A null card never does.
     */
    public static boolean isAutoPlayCardInfo(MblogCardInfo cardInfo) {
        return (cardInfo != null && (cardInfo.getType() == MblogCardInfo.CARD_TYPE_VIDEO
                || cardInfo.getType() == MblogCardInfo.CARD_TYPE_VIDEO_LIVE
                || cardInfo.getType() == MblogCardInfo.CARD_TYPE_COMMON_CARD))
                || isAutoPlayStoryCardInfo(cardInfo);
    }

    public static boolean isAutoPlayStoryCardInfo(MblogCardInfo cardInfo) {
        return false;
    }

}
