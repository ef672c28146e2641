/*
 * Video player view for cards: onBindData picks the auto-play card info, sizes the player by the
 * picture's aspect ratio, and reuses or creates the VideoSource that carries the card under the
 * "video_card" business key. A cover controller installed at construction starts auto-play when
 * the cover is tapped, but only if the card stored in the source has media. As a DetectableItem it
 * hands the inner player view to detection, and autoPlay and setLooping act on that player view
 * only when it exists.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.utils.VideoImageSizeUtils;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.utils.ObjectUtils;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoUtils;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.video.view.AutoPlayTextureView;
import com.sina.wbsupergroup.video.view.PlayerShapeMode;
import com.sina.wbsupergroup.video.view.VideoTextureView;
import com.sina.wbsupergroup.video.view.controller.CoverController;

/**
 * 在card中使用的视频播放View
 */
public class CardVideoPlayerView extends VideoTextureView implements DetectableItem {

    public static final String LOG_VIDEO_TYPE_VIDEO = "video";
    private CoverController mCoverController;

    public CardVideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public CardVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVideoScalingMode(1);
        initPlayerView();
    }

    private void handleVideoClicked(View view) {
        if (view instanceof AutoPlayTextureView) {
            AutoPlayTextureView playerView = (AutoPlayTextureView) view;
            VideoSource source = getSource();
            if (source == null) {
                return;
            }
            MblogCardInfo info = source.getBusinessInfo("video_card",
                    MblogCardInfo.class);
            // Playback is skipped when no card is stored under "video_card" or the stored card has
            // no media.
            if ((info != null ? info.getMedia() : null) == null) {
                return;
            }
            playerView.autoPlay(true, true, VideoPlayManager.PlayType.AUTO);
        }
    }

    private void initPlayerView() {
        mCoverController = new CoverController() {
            @Override
            protected void onCoverClicked() {
                handleVideoClicked(mVideoContainer.getPlayerView());
            }
        };
        controllerHelper().addController(mCoverController);
    }

    private void setPlayerRatioWidthIfNeeded(MblogCardInfo item) {
        PicInfoSize defaultPicInfoSize = VideoImageSizeUtils.getProperPicInfoSize(item);
        // The ratio defaults to 16:9 and is replaced by the picture's width over height only when
        // both are positive.
        float dstRatio = 16 * 1.0f / 9;
        if (defaultPicInfoSize != null && defaultPicInfoSize.getWidth() > 0
                && defaultPicInfoSize.getHeight() > 0) {
            dstRatio = 1.0f * defaultPicInfoSize.getWidth() / defaultPicInfoSize.getHeight();
        }

        // getLayoutParams() must be non-null here, so the view needs layout params before
        // onBindData is called.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // A ratio of 0.75 or less counts as portrait: a 720x1280 picture gives 0.5625, so the
        // player gets the fixed 3:4 page width, the small portrait shape and ratio 0.75, while a
        // 1280x720 picture gives about 1.78 and the player fills the parent width.
        if (dstRatio <= 0.75f) {
            layoutParams.width = VideoUtils.MODE_PAGE_3_4_WIDTH;
            setShapeMode(PlayerShapeMode.SMALL_PORTRAIT_MODE);
            setRatio(0.75f);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // In the wide case the player's ratio comes from the card's own ratio, not the picture
            // size, falling back to 16:9 when that is zero or negative.
            float itemRatio = item.getRatio();
            if (itemRatio <= 0) {
                itemRatio = 16 * 1.0f / 9;
            }
            setShapeMode(PlayerShapeMode.DEFAULT);
            setRatio(itemRatio);
        }
    }

    public void autoPlay() {
        AutoPlayTextureView playerView = getPlayerView();
        if (playerView != null) {
            playerView.autoPlay(true, true, VideoPlayManager.PlayType.AUTO);
        }
    }

    public void onBindData(MblogCardInfo item) {
        MblogCardInfo autoPlayCardInfo = VideoUtils.getAutoPlayCardInfo(item);
        if (autoPlayCardInfo == null) {
            return;
        }
        setPlayerRatioWidthIfNeeded(autoPlayCardInfo);
        // 检查跟上一次是否是同一个Card
        VideoSource source = getSource();
        // When the current source already has this card's object ID it is kept, and its stored
        // card is replaced only if one exists and differs, so the same source is rebound rather
        // than recreated.
        if (source != null
                && ObjectUtils.compare(source.getUniqueId(), autoPlayCardInfo.getObjectId())) {
            MblogCardInfo cardInfo = source.getBusinessInfo(
                    "video_card", MblogCardInfo.class);
            if (cardInfo != null && !ObjectUtils.compare(autoPlayCardInfo, cardInfo)) {
                // 更新信息
                source.putBusinessInfo("video_card", autoPlayCardInfo);
            }
        } else {
            // Otherwise a new source keyed by the video ID, which also serves as the play-position
            // key, is created; an empty ID leaves the previous source in place.
            String videoId = autoPlayCardInfo.getObjectId();
            if (!TextUtils.isEmpty(videoId)) {
                source = VideoSource.create(videoId);
                if (source != null) {
                    source.setPlayPositionKey(videoId);
                    source.setVideoType(LOG_VIDEO_TYPE_VIDEO);
                    source.putBusinessInfo("video_card", autoPlayCardInfo);
                }
                setSource(source, null);
            }
        }

        // 处理播放器宽高比
        PicInfoSize defaultPicInfoSize = VideoImageSizeUtils.getProperPicInfoSize(autoPlayCardInfo);
        float dstRatio = 16 * 1.0f / 9;
        if (defaultPicInfoSize != null && defaultPicInfoSize.getWidth() > 0
                && defaultPicInfoSize.getHeight() > 0) {
            dstRatio = 1.0f * defaultPicInfoSize.getWidth() / defaultPicInfoSize.getHeight();
        }
        //竖屏小窗
        if (dstRatio <= 0.75f && getSource() != null) {
            getSource().setVideoMode(3);
        }
    }


    public CoverController getmCoverController() {
        return mCoverController;
    }

    public void setLooping(boolean loop) {
        AutoPlayTextureView playerView = getPlayerView();
        if (playerView != null) {
            playerView.setLooping(loop);
        }
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public View getDetectedView() {
        // Detection uses the inner player view, not this wrapper.
        return getPlayerView();
    }

    public void refreshTheme() {

    }
}
