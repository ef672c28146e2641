/*
 * Hosts a single subclass-supplied video playback view in a black frame, with optional
 * rounded-corner clipping, a fixed width-to-height ratio and a set of controllers. setSource is
 * the entry point: it stores the source and status, attaches the source and the auto-play listener
 * to the playback view, and binds every registered controller. Playback callbacks then drive the
 * cover and hint controllers, hiding them when play starts and showing them again on close. A tap
 * on the video, or a call to toShowBigVideo, resolves the media from the source's business info
 * and opens it full screen. On detach, playback is stopped through the first registered
 * controller.
 */
package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoListLauncher;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.video.view.controller.CoverController;
import com.sina.wbsupergroup.video.view.controller.HintDisplayer;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放控件基类
 */
public abstract class VideoPlayerView extends FrameLayout {

    /**
     * 播放视频的视频源
     */
    private VideoSource mVideoSource;

    /**
     * Status bound by setSource. The default click handler sends it on, wrapped in a one-element
     * list, when the video is opened through a scheme.
     */
    protected Status mStatus;

    /**
     * 视频宽高比
     */
    private float mRatio;

    /**
     * 播放时候是否被外部裁剪
     */
    private PlayerShapeMode mShapeMode = PlayerShapeMode.DEFAULT;

    /**
     * 负责播放的View
     */
    private AutoPlayTextureView mPlayerView;

    /**
     * 视频缩放模式
     */
    private int mVideoScalingMode;

    /**
     * Default listener that setSource registers with the playback view. It never supplies a next
     * item and never reports a last video. Clicks open the big player, close brings the cover
     * back, and the start of play hides it.
     */
    AutoPlayTextureView.OnAutoPlayListener mAutoPlayListener = new AutoPlayTextureView.OnAutoPlayListener() {

        @Override
        public MediaDataObject getNextPlayMediaData(String objectId) {
            return null;
        }

        @Override
        public boolean isLastVideo(String objectId) {
            return false;
        }

        @Override
        public void onVideoClick() {
            // Reads from the source without a null check, so setSource must have run before the
            // playback view can deliver a click.
            VideoSource source = getSource();
            Status data = source.getBusinessInfo("video_blog", Status.class);
            MblogCardInfo cardInfo = source.getBusinessInfo("video_card", MblogCardInfo.class);
            // Media comes from the card stored under "video_card" if there is one; otherwise it is
            // parsed from the Status stored under "video_blog". If neither gives media, the click
            // does nothing.
            if (cardInfo == null) {
                cardInfo = VideoSourceUtils.parseVideoCardInfo(data != null ? data : null);
            }
            MediaDataObject mediaDataObject = (cardInfo != null) ? cardInfo.getMedia() : null;
            if (mediaDataObject == null) {
                return;
            }
            if (!TextUtils.isEmpty(mediaDataObject.openScheme)) {
                Bundle bundle = new Bundle();
                bundle.putInt("video_list_from", 1);
                ArrayList<Object> contentList = new ArrayList<>();
                contentList.add(mStatus);
                bundle.putSerializable("video_list_content", contentList);
                // The scheme route and the launcher route below both cast the view's context, so
                // the host context must implement WeiboContext and ContextDelegate respectively,
                // or the cast throws.
                SchemeUtils.openScheme((WeiboContext) getContext(), mediaDataObject.openScheme, bundle);
            } else {
                VideoListLauncher.playVideo((ContextDelegate) getContext(), mediaDataObject, 1);
            }
        }

        @Override
        public void onClose(boolean isSmallMode) {
            // The cover only returns when the player closes from small mode, because showCover
            // ignores a false flag.
            showCover(isSmallMode);

        }

        @Override
        public void onStartPlay() {
            hideCover();
        }
    };

    /**
     * 控制器集合帮助类
     */
    private ControllerCollectionHelper mControllerHelper = new ControllerCollectionHelper(this);

    /**
     * 圆角辅助类
     */
    private RoundCornerLayoutHelper mRCHelper = new RoundCornerLayoutHelper();

    public VideoPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A ratio attribute left unset reads as -1, which turns off ratio-driven measuring. The
     * rounded-corner helper is initialised before anything is drawn.
     */
    public VideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRCHelper.init(context, attrs);
        setBackgroundColor(0xFF000000);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);
        mRatio = ta.getFloat(R.styleable.VideoPlayerView_ratio, -1);
        mVideoScalingMode = ta.getInt(R.styleable.VideoPlayerView_videoScalingMode, 3);
        ta.recycle();
        // makeViewForPlay runs inside the superclass constructor, so a subclass's own field
        // initialisers have not yet run when it is called. addViewInLayout puts the player at
        // index 0, beneath any children added later, and does not request a layout.
        mPlayerView = makeViewForPlay();
        addViewInLayout(mPlayerView, 0, generateLayoutParams(), true);
    }

    /**
     * If the normal child drawing throws, the exception is swallowed so this frame is not drawn
     * further. A log entry is written only when a null child slot is found, and only for the first
     * such slot.
     */
    private void safeDispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            // dispatch draw崩溃，很可能是子View非法
            int n = getChildCount();
            for (int i = 0; i < n; i++) {
                View view = getChildAt(i);
                if (view != null) {
                    continue;
                }
                String s = "dispatchDrawError: count = " + n + ", child at " + i + " is NULL";
                Log.e("VideoPlayerView", s, e);
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRCHelper.isRoundCorner()) {
            safeDispatchDraw(canvas);
            // The helper gets the canvas only after the children have been drawn, so it acts on
            // the finished frame.
            mRCHelper.onClipDraw(canvas);
        } else {
            safeDispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRCHelper.isRoundCorner()) {
            // Clipping before super.draw restricts the background and all children to the rounded
            // shape; save and restore keep the clip from leaking to later drawing on the same
            // canvas.
            canvas.save();
            mRCHelper.clipCanvas(canvas);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    private FrameLayout.LayoutParams generateLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
    }

    /**
     * 获取控制器集合帮助类
     */
    public final ControllerCollectionHelper controllerHelper() {
        return mControllerHelper;
    }

    /**
     * 获取视频宽高比
     * <p>如果没有设置宽高比，但是能获取到长宽值，则返回测量宽高比</p>
     * <p>如果以上情况都不满足则返回-1值</p>
     * @return 返回视频宽高比
     */
    public float getRatio() {
        // Sources are tried in order: an explicit ratio, then the measured size, then fixed
        // layout-param sizes. For example, with no ratio set and a measured size of 300x200, the
        // result is 1.5. Wrap or match sizes (non-positive values) fall through to -1.
        if (mRatio > 0) {
            return mRatio;
        }
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        if (measuredWidth > 0 && measuredHeight > 0) {
            return (float) measuredWidth / measuredHeight;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.width > 0 && lp.height > 0) {
            return (float) lp.width / lp.height;
        }
        return -1;
    }

    /**
     * 获取播放视频的View
     * @return 播放的View
     */
    public AutoPlayTextureView getPlayerView() {
        return mPlayerView;
    }

    /**
     * 获取播放时候是否被外部裁剪
     * @return 播放时候是否被外部裁剪
     */
    public PlayerShapeMode getShapeMode() {
        return mShapeMode;
    }

    /**
     * 获取视频源
     * @return 视频源
     */
    public VideoSource getSource() {
        return mVideoSource;
    }

    public int getVideoScalingMode() {
        return mVideoScalingMode;
    }

    /**
     * 隐藏封面
     */
    public void hideCover() {
        // Play start is signalled by reusing the controllers' own callbacks with null and zero
        // arguments.
        CoverController cover = controllerHelper().findControllerByType(CoverController.class);
        if (cover != null) {
            cover.onFirstFrameStart(null, 0, 0);
        }
        HintDisplayer hintDisplayer = controllerHelper().findControllerByType(HintDisplayer.class);
        if (hintDisplayer != null) {
            hintDisplayer.onStart(null);
        }
    }

    /**
     * 子类需要实现该方法，返回负责播放视频的View
     * @return 负责播放视频的View
     */
    protected abstract AutoPlayTextureView makeViewForPlay();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mControllerHelper != null) {
            // Only the first controller in the helper's list is asked to stop playback.
            List<VideoController> controllerList = mControllerHelper.getAllControllers();
            if (controllerList != null && !controllerList.isEmpty()) {
                VideoController controller = controllerList.get(0);
                if (controller != null) {
                    controller.stopPlayback();
                }
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a positive ratio, whichever dimension is EXACTLY drives the other. With ratio 1.5,
        // an exact width of 900 gives height 600, and an exact height of 400 gives width 600. If
        // neither is exact, measuring is left to the frame.
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && widthSize > 0) {
            int newHeight = Math.round(widthSize / mRatio);
            int heightMeasure = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasure);
        } else if (heightMode == MeasureSpec.EXACTLY && heightSize > 0) {
            int newWidth = Math.round(heightSize * mRatio);
            int widthMeasure = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasure, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRCHelper.isRoundCorner()) {
            // The helper is given the new size only in rounded mode, presumably so it can rebuild
            // its clip shape.
            mRCHelper.onSizeChanged(this, w, h);
        }
    }

    /**
     * 设置自动播放的监听器
     * @param listener 自动播放监听器
     */
    public void setOnAutoPlayListener(AutoPlayTextureView.OnAutoPlayListener listener) {
        // A null listener is ignored and the default stays. The new listener only reaches the
        // playback view on the next setSource, because registration happens there.
        if (listener != null) {
            mAutoPlayListener = listener;
        }
    }

    public void setOnVideoClickListener(OnClickListener listener) {
        mPlayerView.setOnClickListener(listener);
    }

    /**
     * 设置控件圆角
     * @param radius 圆角
     */
    public void setRadius(int radius) {
        mRCHelper.setRadius(radius);
    }

    /**
     * 设置视频宽高比
     * @param ratio 视频宽高比
     */
    public void setRatio(float ratio) {
        // Non-positive or unchanged ratios are ignored, so this method cannot switch a view back
        // to free measuring once a ratio is in effect.
        if (ratio > 0 && mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    /**
     * 设置视频源
     * @param source 视频源
     */
    public void setSource(@NonNull VideoSource source, Status status) {
        mVideoSource = source;
        mStatus = status;
        if (mPlayerView != null) {
            // The listener is added on every bind, whichever listener is current at that moment.
            mPlayerView.setVideoSource(source);
            mPlayerView.addAutoListener(mAutoPlayListener);
        }
        List<VideoController> controllers = controllerHelper().getAllControllers();
        if (CollectionUtil.isEmpty(controllers)) {
            return;
        }
        for (VideoController controller : controllers) {
            controller.onBindSource(source);
        }
    }

    /**
     * 设置播放时候是否被外部裁剪
     * @param shapeMode 是否被外部裁剪
     */
    public void setShapeMode(PlayerShapeMode shapeMode) {
        mShapeMode = shapeMode;
    }

    public void setVideoScalingMode(int videoScalingMode) {
        this.mVideoScalingMode = videoScalingMode;
    }

    /**
     * 显示封面
     * @param isCanShow 是否允许显示封面
     */
    public void showCover(boolean isCanShow) {
        CoverController cover = controllerHelper().findControllerByType(CoverController.class);
        // When isCanShow is false, neither controller is touched.
        if (cover != null && isCanShow) {
            cover.onStop(null);
        }
        HintDisplayer hintDisplayer = controllerHelper().findControllerByType(HintDisplayer.class);
        if (hintDisplayer != null && isCanShow) {
            hintDisplayer.onStop(null);
        }
    }

    /**
     * 打开大视频播放
     */
    public void toShowBigVideo() {
        // Follows the same media lookup as the default click handler. The difference is that the
        // scheme is opened without the list bundle.
        VideoSource source = getSource();
        Status data = source.getBusinessInfo("video_blog", Status.class);
        MblogCardInfo cardInfo = source.getBusinessInfo("video_card", MblogCardInfo.class);
        if (cardInfo == null) {
            cardInfo = VideoSourceUtils.parseVideoCardInfo(data != null ? data : null);
        }
        MediaDataObject mediaDataObject = (cardInfo != null) ? cardInfo.getMedia() : null;
        if (mediaDataObject == null) {
            return;
        }
        if (!TextUtils.isEmpty(mediaDataObject.openScheme)) {
            SchemeUtils.openScheme((WeiboContext) getContext(), mediaDataObject.openScheme);
        } else {
            VideoListLauncher.playVideo((ContextDelegate) getContext(), mediaDataObject, 1);
        }
    }
}
