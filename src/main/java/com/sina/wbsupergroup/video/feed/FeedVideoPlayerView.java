/*
 * Feed-list video view that turns a post or its card info into a VideoSource, sizes itself from
 * the cover picture's aspect ratio, and opens a video page when the cover is tapped. The
 * constructor installs a cover controller and a hint displayer, and the cover controller's click
 * handler calls handleVideoClicked. onBindData runs on every bind: it resolves the card info,
 * sizes the view, and then either refreshes the business info on a source already attached for the
 * same object id or creates and attaches a new source. handleVideoClicked later reads back the
 * "video_blog" and "video_card" entries that onBindData stored on that source.
 */
package com.sina.wbsupergroup.video.feed;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.ObjectUtils;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoListLauncher;
import com.sina.wbsupergroup.sdk.video.VideoPlayerActionLayout;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.sdk.video.VideoUtils;
import com.sina.wbsupergroup.video.player.DetectableItem;
import com.sina.wbsupergroup.video.view.AutoPlayTextureView;
import com.sina.wbsupergroup.video.view.PlayerShapeMode;
import com.sina.wbsupergroup.video.view.VideoTextureView;
import com.sina.wbsupergroup.video.view.controller.CoverController;
import com.sina.wbsupergroup.video.view.controller.HintDisplayer;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;

public class FeedVideoPlayerView extends VideoTextureView implements DetectableItem {
    private static final String TAG = "FeedVideoPlayerView";
    public static final float VIDEO_RATIO_MAX = 16.0f / 9.0f;
    /**
     * Covers at or below 3:4 (0.75) take the small portrait path. For example, a 720x1280 cover
     * gives 0.5625 and takes it.
     */
    public static final float SMALL_VIDEO_VIDEO_RETIO = 3.0f / 4.0f;
    public static final String LOG_VIDEO_TYPE_VIDEO = "video";

    public FeedVideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public FeedVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        initPlayerView();
    }

    public void refreshTheme() {

    }

    private void initPlayerView() {
        // A cover tap hands the container's player view to handleVideoClicked, which acts only
        // when that view is an AutoPlayTextureView.
        final CoverController coverController = new CoverController() {
            @Override
            protected void onCoverClicked() {
                FeedVideoPlayerView.this.handleVideoClicked(mVideoContainer.getPlayerView());
            }
        };
        final HintDisplayer hintDisplayer = new HintDisplayer(VideoPlayerActionLayout.SHOWTYPE.FEED);

        controllerHelper()
                .addController(coverController)
                .addController(hintDisplayer);
    }

    /**
     * Returns null when the card or its picture info is missing, and both ratio calculations use
     * that null to fall back to 16:9.
     */
    private PicInfoSize getPicInfoSize(MblogCardInfo mblogCardInfo) {
        PicInfoSize picInfoSize;
        if (mblogCardInfo != null && mblogCardInfo.getPic_info() != null) {
            picInfoSize = mblogCardInfo.getPic_info().getPic_big();
        } else {
            picInfoSize = null;
        }
        return picInfoSize;
    }

    private void setPlayerRatioWidthIfNeeded(MblogCardInfo mblogCardInfo) {
        PicInfoSize picInfoSize = getPicInfoSize(mblogCardInfo);
        // A missing size, or a side of zero or less, yields 16:9 instead of dividing by zero.
        float ratio = picInfoSize != null && picInfoSize.getWidth() > 0 && picInfoSize.getHeight() > 0 ? picInfoSize.getWidth() * 1.0f / picInfoSize.getHeight() : VIDEO_RATIO_MAX;

        ViewGroup.LayoutParams params = getLayoutParams();
        // Portrait covers get the fixed page width and a ratio set to exactly 0.75. Other covers
        // fill the width and use the card's own ratio when it is positive; for example, a
        // 1920x1080 cover with card ratio 0 ends at 16:9 (about 1.78).
        if (ratio <= SMALL_VIDEO_VIDEO_RETIO) {
            params.width = VideoUtils.MODE_PAGE_3_4_WIDTH;
            setShapeMode(PlayerShapeMode.SMALL_PORTRAIT_MODE);
            setRatio(SMALL_VIDEO_VIDEO_RETIO);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ratio = mblogCardInfo.getRatio() > 0 ? mblogCardInfo.getRatio() : VIDEO_RATIO_MAX;
            setShapeMode(PlayerShapeMode.DEFAULT);
            setRatio(ratio);
        }
    }

    /**
     * A non-null status is parsed first, and cardInfo is used only when status is null. When
     * neither yields card info, nothing changes.
     */
    public void onBindData(Status status, MblogCardInfo cardInfo) {
        MblogCardInfo mblogCardInfo = null;

        if (status != null) {
            mblogCardInfo = VideoSourceUtils.parseVideoCardInfo(status);
        } else {
            mblogCardInfo = VideoUtils.getAutoPlayCardInfo(cardInfo);
        }

        if (mblogCardInfo == null) {
            return;
        }

        setPlayerRatioWidthIfNeeded(mblogCardInfo);

        VideoSource videoSource = getSource();
        // Same object id as the attached source: the source is kept rather than recreated, and
        // only business entries that differ are replaced, and only where an old entry already
        // exists.
        if (videoSource != null && ObjectUtils.compare(videoSource.getUniqueId(), mblogCardInfo.getObjectId())) {
            Status oldStatus = videoSource.getBusinessInfo("video_blog", Status.class);
            if (oldStatus != null && !ObjectUtils.compare(status, oldStatus)) {
                videoSource.putBusinessInfo("video_blog", status);
            }

            MblogCardInfo oldCardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
            if(oldCardInfo != null && !ObjectUtils.compare(mblogCardInfo,oldCardInfo)) {
                if (status != null) {
                    videoSource.putBusinessInfo("video_blog_id", status.id);
                }
                videoSource.putBusinessInfo("video_card", mblogCardInfo);
            }
        } else {
            // Otherwise a new source is built, keyed by the object id, which also serves as its
            // play-position key. An empty id leaves the current source attached.
            String uniqueId = mblogCardInfo.getObjectId();
            if (!TextUtils.isEmpty(uniqueId)) {
                videoSource = VideoSource.create(uniqueId);
                if (videoSource != null) {
                    videoSource.setPlayPositionKey(uniqueId);
                    videoSource.setVideoType(LOG_VIDEO_TYPE_VIDEO);
                    videoSource.putBusinessInfo("video_card", mblogCardInfo);
                    if (status != null) {
                        videoSource.putBusinessInfo("video_blog", status);
                    }
                }
                setSource(videoSource,status);
            }
        }

        // The ratio is recomputed from the same picture size so that portrait covers also set the
        // video mode on the attached source, whether it was reused or new.
        PicInfoSize picInfoSize = getPicInfoSize(mblogCardInfo);
        float ratio = picInfoSize != null && picInfoSize.getWidth() > 0 && picInfoSize.getHeight() > 0 ? picInfoSize.getWidth() * 1.0f / picInfoSize.getHeight() : VIDEO_RATIO_MAX;
        if (ratio <= SMALL_VIDEO_VIDEO_RETIO && getSource() != null) {
            getSource().setVideoMode(3);
        }
    }

    private void handleVideoClicked(View view) {

        if (!(view instanceof AutoPlayTextureView)) {
            return;
        }

        VideoSource videoSource = getSource();
        if (videoSource == null) {
            return;
        }

        Status blog = videoSource.getBusinessInfo("video_blog", Status.class);
        MblogCardInfo videoCardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
        // Prefers the card stored by onBindData and falls back to parsing the stored post. With
        // neither available, there is no media, so nothing opens.
        if(videoCardInfo == null) {
            videoCardInfo = VideoSourceUtils.parseVideoCardInfo(blog);
        }
        MediaDataObject videoObject;
        if (videoCardInfo != null) {
            videoObject = videoCardInfo.getMedia();
        } else {
            videoObject = null;
        }

        if (videoObject == null) {
            return;
        }

        // Media with its own scheme opens that scheme with a one-item list holding mStatus and
        // list-from value 1. Without one, the video list page is launched directly.
        if (!TextUtils.isEmpty(videoObject.openScheme)) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_list_from", 1);
            ArrayList<Status> statuses = new ArrayList<>();
            statuses.add(mStatus);
            bundle.putSerializable("video_list_content",statuses);
            // The context is cast to WeiboContext here and to ContextDelegate below, so a host
            // context that does not implement the needed type throws ClassCastException.
            SchemeUtils.openScheme((WeiboContext) getContext(),videoObject.openScheme, bundle);
        } else {
            // 这里跳转到视频列表页
            VideoListLauncher.playVideo((ContextDelegate) getContext(), videoObject, 1);
        }
    }

    @Override
    public View getDetectedView() {
        return getPlayerView();
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }
}
