/*
 * Base for overlay controllers on a VideoPlayerView. It tracks the container it is attached to,
 * builds its view on first show, and shows or hides that view by adding it to or removing it from
 * the container. Showing goes through the container's helper so the view lands in the controller's
 * stacking slot. Hiding is either immediate or a fade, and a timed show posts either kind of hide
 * on the view. reset cancels pending hides and running fades before each show, hide or fade, and
 * the player callbacks implemented here are empty defaults for subclasses.
 */
package com.sina.wbsupergroup.video.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;

/**
 * 视频播放相应的controller的基础实现
 */
public abstract class VideoController implements IVideoController {
    public static final int SEEK_OPERATION_TRACK = 1;
    public static final int SEEK_OPERATION_GESTURE = 2;

    /**
     * Built once by makeLayout on the first show and reused for later shows.
     */
    protected View mView;
    /**
     * Set on attach and cleared on detach. isShowing, getContext, show and dismiss all need it to
     * be non-null.
     */
    protected VideoPlayerView mVideoContainer;
    /**
     * True only while a fade started by dismissElegantly is running. An immediate dismiss never
     * sets it.
     */
    protected boolean mDismissing;
    /**
     * Tag and priority are assigned by ControllerCollectionHelper when the controller is added.
     */
    private int mPriority;
    private String mTag;

    /**
     * view消失动画的回调
     */
    private Animator.AnimatorListener mDismissListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            mDismissing = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removal is posted through the container. If the controller was detached meanwhile,
            // nothing here removes the faded view.
            // A cancelled fade has already cleared the flag and must not dismiss.
            boolean completed = mDismissing;
            // Cleared before posting, so isDismissing reads false as soon as the fade finishes,
            // even before the view is removed.
            mDismissing = false;
            FrameLayout container = mVideoContainer;
            if (completed && container != null) {
                container.post(mDismissRunnable);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            mDismissing = false;
        }
    };

    /**
     * 让view消失
     */
    protected Runnable mDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 执行消失动画，动画结束后让view消失
     */
    private Runnable mElegantDismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissElegantly();
        }
    };

    protected void onAntiLeechStart() {
    }

    public final boolean isInPlaybackState() {
        return false;
    }

    protected boolean isDefinitionSwitching() {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 播放状态
    ///////////////////////////////////////////////////////////////////////////

    public final boolean isPlaying() {
        return false;
    }

    @Override
    public void onBindSource(VideoSource source) {

    }

    @CallSuper
    @Override
    public void onAttachToContainer(VideoPlayerView videoPlayerView) {
        // Overrides must call super; otherwise the controller has no container and show() does
        // nothing.
        mVideoContainer = videoPlayerView;
    }

    @CallSuper
    @Override
    public void onDetachFromContainer() {
        mVideoContainer = null;
    }

    @Override
    public void onBindPlayer(@NonNull WBMediaPlayer player) {

    }

    @Override
    public void show() {
        // Cancels a pending timed hide or a running fade first, so showing again keeps a view that
        // was about to disappear.
        reset();
        if (isShowing() || mVideoContainer == null) {
            return;
        }
        if (mView == null) {
            View view = makeLayout(getContext());
            if (view == null) {
                return;
            }
            view.setLayoutParams(generateLayoutParams());
            mView = view;
        }
        // Restores full opacity, since dismiss and a completed fade both leave the view at alpha
        // 0.
        mView.setAlpha(1);
        // The helper stacks the view by this controller's position in its list, and does nothing
        // if this controller is not registered there.
        mVideoContainer.controllerHelper().addControllerView(this, mView);
    }

    public void show(long delayDismissed) {
        show(delayDismissed, false);
    }

    @Override
    public void dismiss() {
        reset();
        if (!isShowing() || mVideoContainer == null || mView == null) {
            return;
        }
        mView.setAlpha(0);
        // The view stays in mView after removal, so the next show() re-adds the same instance.
        mVideoContainer.removeView(mView);
    }

    protected void reset() {
        if (mView == null) {
            return;
        }
        // Cancelling the animation fires onAnimationCancel, which clears mDismissing, so a
        // cancelled fade never goes on to dismiss.
        mView.removeCallbacks(mDismissRunnable);
        mView.removeCallbacks(mElegantDismissRunnable);
        mView.animate().cancel();
    }

    @Override
    public boolean isShowing() {
        // Showing means the view's direct parent is this container, so a view attached anywhere
        // else counts as hidden.
        return mView != null && mVideoContainer != null && mView.getParent() == mVideoContainer;
    }

    /**
     * 当前容器绑定的视频
     */
    protected final VideoSource getAttachedVideo() {
        return mVideoContainer == null ? null : mVideoContainer.getSource();
    }

    /**
     * context
     */
    public final Context getContext() {
        // Returns null while detached.
        return mVideoContainer == null ? null : mVideoContainer.getContext();
    }

    @Override
    public final View getView() {
        return mView;
    }

    @Override
    public final void openVideo() {

    }

    @Override
    public final void stopPlayback() {

    }

    @Override
    public VideoPlayerView getVideoContainer() {
        return mVideoContainer;
    }

    @Override
    public void onInitialize(WBMediaPlayer player) {

    }

    @Override
    public void onSourceSet(WBMediaPlayer player, VideoSource source) {

    }

    @Override
    public void onSurfaceSet(WBMediaPlayer player) {

    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer player) {

    }

    public void onSurfaceSizeChanged() {

    }

    @Override
    public void onStreamAdapterPrepared(WBMediaPlayer player) {

    }

    @Override
    public void onPrepared(WBMediaPlayer player) {

    }

    @Override
    public void onStart(WBMediaPlayer player) {

    }

    @Override
    public void onPause(WBMediaPlayer player) {

    }

    @Override
    public void onStop(WBMediaPlayer player) {

    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {

    }

    @Override
    public void onDefinitionChanged(WBMediaPlayer player, int nowDefinition) {

    }

    @Override
    public void onSeekStart(WBMediaPlayer player) {

    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int position, int duration) {

    }

    @Override
    public void onSeeking(WBMediaPlayer player, int position, int duration) {

    }

    @Override
    public void onVolumeChanged(float volume) {

    }

    @Override
    public void onCompletion(WBMediaPlayer player) {

    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {

    }

    @Override
    public void onInfo(WBMediaPlayer player, int what, int extra) {

    }

    @Override
    public void onError(WBMediaPlayer player, int what, int extra, String errorMessage) {

    }

    @Override
    public void onReset(WBMediaPlayer player) {

    }

    @Override
    public void onRelease(WBMediaPlayer player) {

    }

    @Override
    public void onBufferingUpdate(WBMediaPlayer player, int percent) {

    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int playTime, int totalTime) {

    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int percent, int kbps) {

    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int cost, int costNet) {

    }

    @Override
    public void onFrameInfo(WBMediaPlayer player, int fps) {

    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void dismissElegantly() {
        // The fade starts from the current alpha. When it ends, the listener posts
        // mDismissRunnable, and dismiss() then removes the view.
        reset();
        if (!isShowing() || mView == null) {
            return;
        }
        mView.animate()
                .alpha(0)
                .setListener(mDismissListener)
                .start();
    }

    public boolean isDismissing() {
        return mDismissing;
    }

    public void show(long delayDismissed, boolean isAnim) {
        show();
        // The hide is posted on the view, so reset() in the next show, dismiss or fade cancels it.
        // For example, show(3000, true) fades the view out three seconds later, while a delay of 0
        // or less keeps it shown.
        if (delayDismissed > 0 && mView != null) {
            if (isAnim) {
                mView.postDelayed(mElegantDismissRunnable, delayDismissed);
            } else {
                mView.postDelayed(mDismissRunnable, delayDismissed);
            }
        }
    }

    /**
     * 可能返回空，如果VideoPlayerView没传入Context或者传入Context不是Activity。也可能是VideoPlayerView已经onDetach或者没被添加到View树中
     */
    public final Activity getActivity() {
        return getContext() instanceof Activity ? (Activity) getContext() : null;
    }
}
