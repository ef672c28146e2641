/*
 * Extracts a video's media data and card from the business objects a VideoSource carries under the
 * keys video_blog_id, video_blog, video_card and video_media, or directly from a Status. Card
 * lookups from a Status go through VideoUtils.getAutoPlayCardInfo, so only an autoplay card yields
 * media on that path. Media found through a source or a Status is tagged with the statistic "mid"
 * before it is returned.
 */
package com.sina.wbsupergroup.sdk.video;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;

public class VideoSourceUtils {
    public static MediaDataObject parseMediaInfo(@NonNull VideoSource source) {
        if (source == null) {
            return null;
        }
        // getBusinessInfo is used rather than fetch, so the entries stay on the source for the
        // other parse methods.
        String mBid = source.getBusinessInfo("video_blog_id", String.class);
        Status status = source.getBusinessInfo("video_blog", Status.class);
        // An explicit blog id wins; the Status id is used only when that id is empty.
        if (TextUtils.isEmpty(mBid) && status != null) {
            mBid = status.id;
        }


        // Precedence is the Status card first, then the stored video_card, then the stored
        // video_media; the first with non-null media is returned.
        if (status != null) {
            MblogCardInfo cardInfo = parseVideoCardInfo(status);
            if (cardInfo != null && cardInfo.getMedia() != null) {
                return cardInfo.getMedia().putStatistic("mid", mBid);
            }
        }

        MblogCardInfo cardInfo =
                source.getBusinessInfo("video_card", MblogCardInfo.class);
        if (cardInfo != null && cardInfo.getMedia() != null) {
            return cardInfo.getMedia().putStatistic("mid", mBid);
        }

        MediaDataObject media =
                source.getBusinessInfo("video_media", MediaDataObject.class);
        if (media != null) {
            media.putStatistic("mid", mBid);
        }
        return media;
    }

    public static MblogCardInfo parseVideoCardInfo(@NonNull VideoSource source) {
        Status status =
                source != null ? source.getBusinessInfo("video_blog", Status.class) : null;
        return parseVideoCardInfo(status);
    }

    public static MblogCardInfo parseVideoCardInfo(@NonNull Status status) {
        MblogCardInfo cardInfo = status != null ? status.getCardInfo() : null;
        cardInfo = VideoUtils.getAutoPlayCardInfo(cardInfo);
        return cardInfo;
    }

    public static MediaDataObject parseMediaInfo(@NonNull Status status) {
        MblogCardInfo cardInfo = parseVideoCardInfo(status);
        if (cardInfo != null && cardInfo.getMedia() != null) {
            // Reaching here implies status is non-null, because a null status gives a null card
            // from parseVideoCardInfo.
            cardInfo.getMedia().putStatistic("mid", status.id);
            return cardInfo.getMedia();
        }
        return null;
    }

    @Nullable
    public static Status parseStatus(@Nullable VideoSource videoSource) {
        return videoSource != null
                ? videoSource.getBusinessInfo("video_blog", Status.class)
                : null;
    }


}
