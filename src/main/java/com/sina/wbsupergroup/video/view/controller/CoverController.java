/*
 * Shows a cover image with a centred play icon over the video area until playback draws its first
 * frame. makeLayout builds the views. onBindSource picks a cover picture from the bound source,
 * adjusts the cover's scale type against the player's aspect ratio, and loads the bitmap
 * asynchronously. The layer is shown on attach, and again on stop unless a definition switch is
 * under way. It is faded out with dismissElegantly on the first frame, and tapping the cover calls
 * openVideo when the player is not already in a playback state.
 */
package com.sina.wbsupergroup.video.view.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;
import com.sina.wbsupergroup.video.view.VideoController;
import com.sina.wbsupergroup.video.view.VideoPlayerView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.image.ImageConfig.BitmapListener;
import com.sina.weibo.wcff.image.ImageLoader;

/**
 * 视频未播放时的封面
 */
public class CoverController extends VideoController {

    /**
     * Root layer returned by makeLayout; it stays null until makeLayout runs.
     */
    protected FrameLayout mCoverLayout;
    /**
     * Cover image view; it is null before makeLayout, which is why loadCoverImage and
     * reviseCoverScaleType check it first.
     */
    protected ImageView mCoverView;
    public int mDefaultCoverRes;
    protected ImageView mStateView;
    /**
     * Fixed scale type from the constructor; when non-null it overrides the ratio-based choice in
     * reviseCoverScaleType, and null lets that method decide.
     */
    private ScaleType mScaleType;

    public CoverController() {
        this(null);
    }

    public CoverController(ScaleType scaleType) {
        mScaleType = scaleType;
        initSkin();
    }

    @Override
    public android.widget.FrameLayout.LayoutParams generateLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
    }

    /**
     * 获取控制状态播放/暂停的ImageView ({@link #mStateView})
     *
     * @return 控制状态播放/暂停的ImageView
     */
    public ImageView getmStateView() {
        return mStateView;
    }

    public void initSkin() {
        mDefaultCoverRes = R.drawable.video_default_cover;
    }

    @Override
    public View makeLayout(Context context) {
        mCoverLayout = new FrameLayout(context);
        mCoverLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mCoverView = new ImageView(context);
        // FIT_CENTER is only the starting scale type; onBindSource may replace it once cover and
        // player sizes are known.
        mCoverView.setScaleType(ScaleType.FIT_CENTER);
        // Black fills the bars that FIT_CENTER leaves around a cover whose ratio differs from the
        // view.
        mCoverView.setBackgroundColor(Color.BLACK);
        mCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCoverClicked();
            }
        });

        mStateView = new ImageView(context);
        mStateView.setScaleType(ScaleType.CENTER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mStateView.setLayoutParams(params);
        // The state icon is set to the play drawable here, and nothing in this class changes it
        // afterwards.
        mStateView.setImageResource(R.drawable.common_icon_play);

        // Added before mStateView, so the play icon is drawn on top of the cover.
        mCoverLayout.addView(mCoverView);

        mCoverLayout.addView(mStateView);
        return mCoverLayout;
    }

    @Override
    public void onAttachToContainer(VideoPlayerView playerView) {
        super.onAttachToContainer(playerView);
        show();
    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int what, int extra) {
        // The fade is triggered by the first rendered frame, so the cover stays up until a frame
        // has been drawn.
        dismissElegantly();
    }

    @Override
    public void onBindSource(VideoSource source) {
        MblogCardInfo cardInfo = null;
        // A source carrying a video_blog Status has its card info parsed by VideoSourceUtils;
        // otherwise a stored video_card entry is used directly. A null source leaves cardInfo
        // null, which ends in a null cover URL.
        if (source != null) {
            Status status = source.getBusinessInfo("video_blog",
                    Status.class);
            if (status != null) {
                cardInfo = VideoSourceUtils.parseVideoCardInfo(source);
            } else {
                cardInfo = source.getBusinessInfo("video_card",
                        MblogCardInfo.class);
            }
        }

        PicInfoSize picInfoSize = null;
        // Prefers the pic_big size and falls back to large; with neither, picInfoSize and coverUrl
        // stay null.
        if (cardInfo != null && cardInfo.getPic_info() != null) {
            picInfoSize = cardInfo.getPic_info().getPic_big();
            if (picInfoSize == null) {
                picInfoSize = cardInfo.getPic_info().getLarge();
            }
        }
        String coverUrl = null;
        if (picInfoSize != null) {
            coverUrl = picInfoSize.getUrl();
        }

        // The scale type is revised before the load starts, so the bitmap is shown with the final
        // mode when it arrives.
        reviseCoverScaleType(picInfoSize, mVideoContainer);

        loadCoverImage(coverUrl);
    }

    /**
     * 加载展位图
     */
    protected final void loadCoverImage(String url) {
        if (mCoverView != null) {
            // Loads through the application context; only onSuccess acts, so on failure whatever
            // image the view already holds stays in place.
            ImageLoader.with(Utils.getContext())
                    .url(url)
                    .loadBitmapAsync(new BitmapListener() {
                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onStart(String url) {

                        }

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            mCoverView.setImageBitmap(bitmap);
                        }
                    });
        }
    }

    /**
     * 根据封面尺寸和{@link VideoPlayerView}比例修正封面scaleType
     *
     * @param coverSize 封面尺寸
     */
    protected final void reviseCoverScaleType(PicInfoSize coverSize, VideoPlayerView playerView) {
        // Returns without change before makeLayout or when no player container is given.
        if (mCoverView == null || playerView == null) {
            return;
        }
        if (mScaleType != null) {
            mCoverView.setScaleType(mScaleType);
            return;
        }

        float playerRatio = playerView.getRatio();
        // A non-positive player ratio gives nothing to compare against, so the current scale type
        // is kept.
        if (playerRatio <= 0.0f) {
            return;
        }
        // 按播放器缩放模式和封面比例选择scaleType
        if (coverSize != null && coverSize.getWidth() > 0 && coverSize.getHeight() > 0) {
            float coverRadio = (float) coverSize.getWidth() / coverSize.getHeight();
            switch (playerView.getVideoScalingMode()) {
                case 1:
                    if (coverRadio > playerRatio) {
                        mCoverView.setScaleType(ScaleType.FIT_CENTER);
                    } else {
                        mCoverView.setScaleType(ScaleType.CENTER_CROP);
                    }
                    break;
                case 2:
                    if (coverRadio > playerRatio) {
                        mCoverView.setScaleType(ScaleType.CENTER_CROP);
                    } else {
                        mCoverView.setScaleType(ScaleType.FIT_CENTER);
                    }
                    break;
                // Mode 4 crops whatever the ratios are; any unlisted mode fits the whole cover.
                case 4:
                    mCoverView.setScaleType(ScaleType.CENTER_CROP);
                    break;
                default:
                    mCoverView.setScaleType(ScaleType.FIT_CENTER);
                    break;
            }
        }
    }

    @Override
    public void onStop(WBMediaPlayer player) {
        // Skips re-showing during a definition switch, so the cover does not reappear while the
        // stream changes.
        if (!isDefinitionSwitching()) {
            show();
        }
    }

    protected void onCoverClicked() {
        // A tap during playback does nothing here.
        if (!isInPlaybackState()) {
            openVideo();
        }
    }

    @Override
    public String toString() {
        return "CoverController";
    }
}
