/*
 * Runs a video control overlay. It inflates its layout, wires the play/pause, previous/next, seek
 * bar, close, more and fullscreen buttons, reads state from a MediaPlayerControl and reports user
 * actions to a MediaControlImpl host. A Handler with two message kinds does the timed work:
 * SHOW_PROGRESS refreshes the bars, labels and pause icon about once per second of playback
 * position, and FADE_OUT hides the controls after a timeout. show and hide flip mShowing and slide
 * the bottom bar (and, in fullscreen, the top close bar) with ObjectAnimators, and isAnimating
 * blocks taps while a slide runs. Fullscreen state lives in isExpand, which enterFullScreen and
 * exitFullScreen change while notifying the host and swapping the icon. Most paths expect
 * setMediaPlayer and setMediaControl to have been called first.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.autoplay.VideoListActivity;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.weibo.wcfc.utils.ClickUtils;
import com.sina.weibo.wcfc.utils.DateTimeUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.lang.ref.WeakReference;

/**
 * A view containing controls for a media player: play/pause, previous/next,
 * a progress slider and a fullscreen toggle. It keeps the controls in sync
 * with the state of the player and hides them after a period of inactivity.
 */
public class MediaController extends FrameLayout implements IMediaController {
    /**
     * Tells showPlayExtButton which of the previous/next buttons to make visible. NONE hides both,
     * ALL shows both, and SHOW_PRE or SHOW_NEXT shows only that one; the host supplies the value
     * through showSelectButton.
     */
    public enum SelectButtonType {
        NONE, ALL, SHOW_PRE, SHOW_NEXT
    }

    /**
     * Argument to setPageType: SHRINK makes the top close bar mRlClose GONE and EXPAND makes it
     * VISIBLE.
     */
    public enum PageType {
        EXPAND, SHRINK
    }

    /**
     * Host callback. showController receives the new visibility and the fullscreen flag on every
     * show or hide, and onLastSecond receives the remaining milliseconds on each progress tick.
     * canTurnPage decides whether the fullscreen button toggles in place or hands the tap to
     * onClickToFull.
     */
    public interface MediaControlImpl {
        void showController(boolean isScreenChange, boolean isExpand);

        void onPause(boolean isPause);

        void onClickToFull();

        void onPageTurn(boolean isExpand, boolean isAuto);

        void onClose(boolean isAuto);

        void showMore();

        boolean isShowMore();

        SelectButtonType showSelectButton();

        void onLastSecond(long time, boolean needShow);

        void switchVideo(boolean isNext);

        boolean canTurnPage();

        UIConfig getUIConfig();
    }

    /**
     * Layout hints read by adjustUI to size the speed-tip bar. titleBarHeight is used only when
     * customTitleBarHeight is true, and isFullScreen adds a status-bar top margin.
     */
    public static class UIConfig {
        public boolean isFullScreen = false;
        public boolean customTitleBarHeight = false;
        public int titleBarHeight;
    }

    /**
     * mCloseByAuto is forwarded to the host's onClose so it can tell an automatic close from a
     * user one; close() sets it to true and then calls onClick directly.
     */
    class ClickListenerForClose implements OnClickListener {
        boolean mCloseByAuto;

        public ClickListenerForClose(boolean closeByAuto) {
            mCloseByAuto = closeByAuto;
        }

        @Override
        public void onClick(View v) {
            if (mMediaControl != null) {
                mMediaControl.onClose(mCloseByAuto);
                // Drops every pending FADE_OUT and SHOW_PROGRESS message so no hide or progress
                // tick runs after the host has closed the video.
                mHandler.removeCallbacksAndMessages(null);
            }
            // Resets the fullscreen flag even when no host is set, so the next fullscreen tap
            // enters fullscreen rather than exiting it.
            isExpand = false;
        }

        public void setmCloseByAuto(boolean mCloseByAuto) {
            this.mCloseByAuto = mCloseByAuto;
        }
    }

    /**
     * Player the controller polls. Positions and durations are in milliseconds, as the seek math
     * and the six-second check treat them, and getBufferPercentage is scaled by 10 to fit the
     * 1000-step bars.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(long pos);

        void stopPlaying();

        boolean isPlaying();

        boolean isPaused();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isInPreparingState();

        boolean supportFastSpeed();

        void setSpeed(float speed);

        float getSpeed();
    }

    private static final String TAG = "MediaController";

    /**
     * Milliseconds the controls stay up after show() before FADE_OUT hides them.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int sDefaultAnimationTimeout = 300;
    private static final float sDefaultAlpha = 0.3f;
    /**
     * Handler message codes: FADE_OUT hides the controls, and SHOW_PROGRESS refreshes progress and
     * reschedules itself while no drag is in progress.
     */
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * True between a show and a hide. onClick toggles on it, and both show and hide act only when
     * it changes.
     */
    private boolean mShowing;
    /**
     * Set while the user holds the seek thumb. setProgress then returns 0 without touching any
     * view, and the handler stops rescheduling, so the thumb is not pulled back under the finger.
     */
    private boolean mDragging;
    /**
     * When true, the player seeks on every drag step with the music stream muted; when false, it
     * seeks once on release.
     */
    private boolean mInstantSeeking = false;
    /**
     * Delay in milliseconds before FADE_OUT after playback resumes, or after leaving fullscreen
     * while the controls are hidden.
     */
    private static int GOING_EDNING_TIME = 1000 * 3;
    /**
     * Fullscreen flag. show and hide read it to decide whether to animate the top close bar, and
     * updateFullScreenIcon reads it to choose the icon.
     */
    private boolean isExpand = false;

    /**
     * Large centre play group shown together with the bottom bar; showPlayExtButton(false) sets
     * the visibility of its previous/next buttons.
     */
    private LinearLayout mPauseButtonLayout;
    private ImageView mPauseButtonCur;//播放暂停of大播放键
    private ImageView mPauseButtonPre;//播放之前
    private ImageView mPauseButtonNext;//播放下一个

    /**
     * Thin progress bar shown while the controls are hidden; setProgress gives it the same primary
     * and secondary progress as the seek bar.
     */
    private ProgressBar mProgressBar;
    /**
     * Small play group shown over the video while paused; updatePausePlay reveals it and hides the
     * large group.
     */
    public LinearLayout mIvPlayLayout;
    public ImageView mIvPlay;//播放暂停of小播放键
    private ImageView mIvPlayPre;
    private ImageView mIvPlayNext;

    public ImageView mIvFullScreen;//获取全屏的ImageView，为了做全屏动画
    /**
     * Seek bar with 1000 steps; step p maps to mDuration * p / 1000 milliseconds.
     */
    private SeekBar mProgress;
    private View mSeekBarLayout;//下面的seekBar的layout布局
    private TextView mEndTime, mCurrentTime;
    /**
     * Duration cached by the last setProgress call; the seek listener and the remaining-time check
     * both use this cached value, not a fresh read.
     */
    private long mDuration;
    private boolean mCollectStatus;
    private boolean mLikeStatus;
    private MediaPlayerControl mPlayer;
    private Context mContext;
    /**
     * Activity captured at init and refreshed by setMediaDataObject; the gallery and video-list
     * checks and the finish calls all use it.
     */
    private Activity mCurrentActivity;

    private MediaDataObject mMediaDataObject;
    private AudioManager mAM;
    private MediaControlImpl mMediaControl;
    private String mTitle;
    private View mRlClose;
    private ClickListenerForClose mClickListenerForClose;
    private ImageView mMoreBtn;
    /**
     * Written only by setPausePlay and returned by getPlayState; updatePausePlay changes icons
     * without updating it.
     */
    private PlayState mPlayState;
    /**
     * True from the start to the end of a bottom-bar slide; onClick ignores taps while it is set.
     */
    private boolean isAnimating;//是否在执行动画

    enum PlayState {
        PLAY, PAUSE
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the controller through a WeakReference, so queued messages do not keep it reachable;
     * once it is collected, every message does nothing.
     */
    private static class MyHandler extends Handler {
        WeakReference<MediaController> mediaControllerWeakReference;

        public MyHandler(MediaController mediaController) {
            super();
            mediaControllerWeakReference = new WeakReference<MediaController>(mediaController);
        }

        @Override
        public void handleMessage(Message msg) {
            long pos;
            MediaController mediaController = mediaControllerWeakReference.get();
            if (mediaController == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    // Duration 0 makes the hide animation jump straight to its end position.
                    mediaController.hide(0);
                    break;
                case SHOW_PROGRESS:
                    // pos is 0 while dragging or when no player is set, because setProgress
                    // returns early in those cases.
                    pos = mediaController.setProgress();
                    if (!mediaController.mDragging) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of position: at pos 4250
                        // the delay is 1000 - 250 = 750 ms, so the time labels change near second
                        // boundaries.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                        mediaController.updatePausePlay();
                    }
                    //视频剩余不足6s时
                    if (((mediaController.mDuration - pos) <= 1000 * 6) && mediaController.mDuration >= 6000) {
                        // Example: duration 10000 and pos 4500 leave 5500 ≤ 6000, so the host gets
                        // 5500 and true. Videos shorter than 6000 ms fall to the else branch and
                        // report -1.
                        mediaController.mMediaControl.onLastSecond(mediaController.mDuration - pos, true);
                    } else {
                        mediaController.mMediaControl.onLastSecond(-1, false);
                    }
                    break;
            }
        }
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public MediaController(Context context) {
        super(context);
        initController(context);
    }

    /**
     * Delegates only when the current activity is a VideoListActivity that is not finishing; in
     * any other activity the call does nothing.
     */
    private void changeScreenOrientation(boolean isShowActionBar) {
        if (VideoPlayManager.getInstance().getCurrentActivity() != null
                && !VideoPlayManager.getInstance().getCurrentActivity().isFinishing()
                && VideoPlayManager.getInstance().getCurrentActivity() instanceof VideoListActivity) {
            ((VideoListActivity) VideoPlayManager.getInstance().getCurrentActivity()).changeScreenOrientation(isShowActionBar);
        }
    }

    /**
     * Inflates media_control into this view and caches the navigation and status bar heights used
     * as slide distances. The status bar height is measured on the activity that is current at
     * construction.
     */
    private void initController(Context context) {
        mContext = context;
        mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        View.inflate(context, R.layout.media_control, this);
        mNavigationBarHeight = DisplayUtils.getNavBarHeight(context);
        mCurrentActivity = VideoPlayManager.getInstance().getCurrentActivity();
        mStatusBarHeight = DisplayUtils.getStatusBarHeight(mCurrentActivity);
        LogUtils.d("zbhplay", "initController " + mCurrentActivity);
        initControllerView(this);
    }

    private boolean isInVideoListActivity() {
        if (VideoListActivity.class.isInstance(mCurrentActivity))
            return true;
        return false;
    }

    private boolean isInMainFrameActivity() {
        try {
            return Class.forName("com.sina.wbsupergroup.main.MainFrameActivity").isInstance(mCurrentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks the class up by name, so no compile-time reference to the gallery is needed; if the
     * class cannot be loaded, it prints the stack trace and returns false.
     */
    private boolean isInGalleryActivity() {
        try {
            return Class.forName("com.sina.wbsupergroup.gallery.GalleryActivity").isInstance(mCurrentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isInBlackStreamActivity() {
        try {
            return Class.forName("com.sina.wbsupergroup.video.blackstream.BlackStreamActivity")
                    .isInstance(mCurrentActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared by the large and small play buttons and called directly by pause() and start(); the
     * view argument is ignored.
     */
    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    private OnClickListener mPreClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaControl.switchVideo(false);
        }
    };

    private OnClickListener mNextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mMediaControl.switchVideo(true);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the controls up during the drag, and removing SHOW_PROGRESS
            // stops periodic updates from moving the thumb.
            mDragging = true;
            show(1000 * 60 * 60);
            mHandler.removeMessages(SHOW_PROGRESS);
            if (mInstantSeeking)
                mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            // setProgress calls from the progress tick also reach this listener; they are ignored,
            // so only user drags seek or rewrite the label.
            if (!fromuser) {
                return;
            }
            // Example: a duration of 120000 ms at progress 250 gives 30000 ms, which is shown on
            // the label and, in instant mode, sought to at once.
            long time = (mDuration * progress) / 1000;
            String setTime = DateTimeUtils.generateTime(time);
            if (mInstantSeeking) {
                mPlayer.seekTo(time);
            }
            if (mCurrentTime != null)
                mCurrentTime.setText(setTime);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // In non-instant mode this is the only seek, computed from the thumb's final position
            // and the cached duration.
            if (!mInstantSeeking) {
                mPlayer.seekTo((mDuration * bar.getProgress()) / 1000);
            }
            //如果暂停时候，滑动seekbar,需要点击播放
            if (mPlayer.isPaused()) {
                // doPauseResume finds the player not playing and starts it, which also queues
                // FADE_OUT and an immediate SHOW_PROGRESS.
                doPauseResume();
            }
            show(sDefaultTimeout);

            // Clears any tick queued by the show call above and unmutes whether or not instant
            // mode muted the stream. It then clears mDragging and restarts ticks one second later
            // instead of immediately.
            mHandler.removeMessages(SHOW_PROGRESS);
            mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
            mDragging = false;
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
        }
    };

    /**
     * Finds every child view and attaches the listeners. The initial state has both play groups
     * and the bottom bar GONE, previous/next INVISIBLE, and the page set to SHRINK.
     */
    private void initControllerView(View v) {
        mPauseButtonLayout = (LinearLayout) v.findViewById(R.id.mediacontroller_play_pause);
        mPauseButtonCur = (ImageView) v.findViewById(R.id.mediacontroller_play_pause_cur);
        mPauseButtonPre = (ImageView) v.findViewById(R.id.mediacontroller_play_pause_pre);
        mPauseButtonNext = (ImageView) v.findViewById(R.id.mediacontroller_play_pause_next);
        speedTipLayout = v.findViewById(R.id.speedTipLayout);
        speedTipsView = v.findViewById(R.id.speedTipsView);

        mPauseButtonLayout.setVisibility(View.GONE);
        mPauseButtonPre.setVisibility(View.INVISIBLE);
        mPauseButtonNext.setVisibility(View.INVISIBLE);

        if (mPauseButtonCur != null) {
            mPauseButtonCur.requestFocus();
            mPauseButtonCur.setOnClickListener(mPauseListener);
        }
        mPauseButtonNext.setOnClickListener(mNextClickListener);
        mPauseButtonPre.setOnClickListener(mPreClickListener);

        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_seekbar);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Fixed scale of 1000 steps; setProgress and the seek listener convert between steps
            // and milliseconds with it.
            mProgress.setMax(1000);
        }

        mEndTime = (TextView) v.findViewById(R.id.mediacontroller_time_total);
        mCurrentTime = (TextView) v.findViewById(R.id.mediacontroller_time_current);

        mSeekBarLayout = v.findViewById(R.id.seekBar);
        mSeekBarLayout.setVisibility(View.GONE);

        mRlClose = v.findViewById(R.id.rl_media_control_close);
        mMoreBtn = (ImageView) v.findViewById(R.id.iv_media_control_more);

        mClickListenerForClose = new ClickListenerForClose(false);
        ImageView closeImg = (ImageView) v.findViewById(R.id.iv_media_control_close);
        // In the gallery, close() reaches the host only when a player is set, and the activity is
        // then finished. Elsewhere the tap only asks a VideoListActivity to change orientation.
        closeImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //在画廊中直接关闭,否则进行横竖屏切换
                if (isInGalleryActivity()) {
                    close();
                    if (!mCurrentActivity.isFinishing()) {
                        mCurrentActivity.finish();
                    }
                } else {
                    changeScreenOrientation(true);
                }
            }
        });
        mMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMediaControl != null) {
                    mMediaControl.showMore();
                }
            }
        });

        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);

        mIvPlayLayout = (LinearLayout) v.findViewById(R.id.iv_play_video_controller);
        mIvPlay = (ImageView) v.findViewById(R.id.iv_play_video_controller_cur);
        mIvPlayPre = (ImageView) v.findViewById(R.id.iv_play_video_controller_pre);
        mIvPlayNext = (ImageView) v.findViewById(R.id.iv_play_video_controller_next);

        mIvPlayPre.setVisibility(View.INVISIBLE);
        mIvPlayNext.setVisibility(View.INVISIBLE);
        if (mIvPlay != null) {
            mIvPlay.setOnClickListener(mPauseListener);
            mIvPlayLayout.setVisibility(View.GONE);
        }
        mIvPlayNext.setOnClickListener(mNextClickListener);
        mIvPlayPre.setOnClickListener(mPreClickListener);

        mIvFullScreen = (ImageView) v.findViewById(R.id.mediacontroller_fullscreen);
        mIvFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d("zbhplay", "full click : " + mCurrentActivity + "    " + this);
                // A second tap arriving too quickly is dropped by the shared guard keyed on
                // "MediaController".
                if (ClickUtils.isDoubleClick("MediaController")) {
                    return;
                }
                if (isInGalleryActivity()) {
                    return;
                } else {
                    // When the host forbids page turning, a VideoListActivity is finished and any
                    // other host handles the tap in onClickToFull. Only when turning is allowed is
                    // fullscreen toggled here.
                    if (isInVideoListActivity() && !mMediaControl.canTurnPage()) {
                        mCurrentActivity.finish();
                        return;
                    } else if (!mMediaControl.canTurnPage()) {
                        mMediaControl.onClickToFull();
                        return;
                    }

                    if (isExpand) {
                        exitFullScreen(true);
                    } else {
                        enterFullScreen(true);
                    }
                    // Runs after the toggle, so isExpand already holds the new state: entering
                    // fullscreen passes false and leaving passes true.
                    changeScreenOrientation(!isExpand);
                }
            }
        });
        // Starts in the non-fullscreen layout with the top close bar hidden.
        setPageType(PageType.SHRINK);
    }

    private void setPageType(PageType pageType) {
        if (mRlClose != null) {
            mRlClose.setVisibility(pageType.equals(PageType.SHRINK) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads position and duration, updates both bars and both labels, caches the duration and
     * returns the position for tick scheduling. Example: position 30000 and duration 120000 give
     * 250 of 1000, and a 40% buffer gives secondary progress 400. A duration of 0 skips primary
     * progress but still writes the buffer and the labels.
     */
    private long setProgress() {
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // use long to avoid overflow
                int pos = (int) (1000 * position / duration);
                mProgress.setProgress(pos);
                mProgressBar.setProgress(pos);
            }
            int percent = mPlayer.getBufferPercentage();
            mProgress.setSecondaryProgress(percent * 10);
            mProgressBar.setSecondaryProgress(percent * 10);
        }
        mDuration = duration;
        if (mEndTime != null)
            mEndTime.setText(DateTimeUtils.generateTime(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(DateTimeUtils.generateTime(position));
        return position;
    }

    /**
     * Queues one immediate tick; because a tick reschedules itself when no drag is active, this
     * also starts the periodic loop.
     */
    @Override
    public void updateProgress() {
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
    }

    /**
     * The more button appears only when show is true and a host is set that reports isShowMore;
     * any other case hides it.
     */
    private void showMore(boolean show) {
        if (show) {
            if (mMediaControl != null && mMediaControl.isShowMore()) {
                mMoreBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreBtn.setVisibility(View.GONE);
            }
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Bar heights added to the slide distances of the bottom and top bars.
     */
    private int mStatusBarHeight;
    private int mNavigationBarHeight;
    private boolean isShowMore() {
        if (mMediaControl != null) {
            return mMediaControl.isShowMore();
        }
        return true;
    }

    /**
     * Slides the bottom seek layout down by the navigation bar height plus 40 dp to hide it, or
     * back up from there to show it. In fullscreen the top close bar also slides by the status bar
     * height plus 38 dp. Hiding swaps the large play group for the thin bar when the slide ends,
     * while showing swaps them when the slide starts.
     */
    private void showOrHideController(boolean hiddenController, int animationDuration) {
        if (hiddenController) {
            //隐藏
            LogUtils.d("video_media_controller", "showOrHideController() hide()");
        } else {
            //显示
            LogUtils.d("video_media_controller", "showOrHideController() show()");
        }
        // The host learns the new visibility before any animation starts; this call expects
        // mMediaControl to be set.
        mMediaControl.showController(!hiddenController, isExpand);

        if (hiddenController) {
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mSeekBarLayout, "translationY", 0, mNavigationBarHeight + SizeUtils.dp2px(40.0f));
            bottomAnimator.setDuration(animationDuration);
            bottomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mPauseButtonLayout.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    showMore(false);
                    isAnimating = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }
            });
            bottomAnimator.start();

            if (isExpand) {
                //全屏时隐藏顶部关闭栏
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(mRlClose, "translationY", 0, -(mStatusBarHeight + SizeUtils.dp2px(38.0f)));
                alphaAni.setDuration(animationDuration);
                alphaAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
                alphaAni.start();
            }
        } else {
            // Made visible before sliding in, because it starts out GONE after inflation.
            mSeekBarLayout.setVisibility(View.VISIBLE);
            mSeekBarLayout.clearAnimation();
            ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(mSeekBarLayout, "translationY"
                    , mNavigationBarHeight + SizeUtils.dp2px(40.0f), 0);
            bottomAnimator.setDuration(animationDuration);
            bottomAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mPauseButtonLayout.setVisibility(View.VISIBLE);
                    // The large group's previous/next buttons follow the host's SelectButtonType,
                    // and the more button is offered only outside fullscreen.
                    showPlayExtButton(false);
                    if (isExpand) {
                        showMore(false);
                    } else {
                        showMore(true);
                    }
                    // The thin bar is hidden while the full seek bar is on screen.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                }
            });
            bottomAnimator.start();

            if (isExpand) {
                //全屏时显示顶部关闭栏
                ObjectAnimator alphaAni = ObjectAnimator.ofFloat(mRlClose, "translationY", -(mStatusBarHeight + SizeUtils.dp2px(38.0f)), 0);
                alphaAni.setDuration(animationDuration);
                alphaAni.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mRlClose.setVisibility(View.VISIBLE);
                    }
                });
                alphaAni.start();
            }
        }

    }

    /**
     * isShowPlayButton selects which pair to update: true updates the small paused-state group,
     * and false updates the large group shown with the bar. The other pair is left unchanged, and
     * the host supplies the button type.
     */
    private void showPlayExtButton(boolean isShowPlayButton) {
        SelectButtonType buttonType = mMediaControl.showSelectButton();
        switch (buttonType) {
            case NONE:
                if (isShowPlayButton) {
                    mIvPlayPre.setVisibility(View.INVISIBLE);
                    mIvPlayNext.setVisibility(View.INVISIBLE);
                } else {
                    mPauseButtonPre.setVisibility(View.INVISIBLE);
                    mPauseButtonNext.setVisibility(View.INVISIBLE);
                }
                break;
            case ALL:
                if (isShowPlayButton) {
                    mIvPlayPre.setVisibility(View.VISIBLE);
                    mIvPlayNext.setVisibility(View.VISIBLE);
                } else {
                    mPauseButtonPre.setVisibility(View.VISIBLE);
                    mPauseButtonNext.setVisibility(View.VISIBLE);
                }
                break;
            case SHOW_PRE:
                if (isShowPlayButton) {
                    mIvPlayPre.setVisibility(View.VISIBLE);
                    mIvPlayNext.setVisibility(View.INVISIBLE);
                } else {
                    mPauseButtonPre.setVisibility(View.VISIBLE);
                    mPauseButtonNext.setVisibility(View.INVISIBLE);
                }
                break;
            case SHOW_NEXT:
                if (isShowPlayButton) {
                    mIvPlayPre.setVisibility(View.INVISIBLE);
                    mIvPlayNext.setVisibility(View.VISIBLE);
                } else {
                    mPauseButtonPre.setVisibility(View.INVISIBLE);
                    mPauseButtonNext.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap while showing hides the controls with a 300 ms slide; otherwise it shows them with the
     * default timeout.
     */
    @Override
    public void onClick() {
        if (isAnimating) //解决快速点击时，显示不正常的问题
            return;
        if (mShowing) {
            hide(300);
        } else {
            show();
        }
    }

    private void updateFullScreenIcon() {
        if (isExpand) {
            mIvFullScreen.setImageResource(R.drawable.videoplayer_icon_unfullscreen);
        } else {
            mIvFullScreen.setImageResource(R.drawable.videoplayer_icon_fullscreen);
        }
    }

    @Override
    public void setMediaControl(MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    /**
     * Besides this view, only the large play button and the seek bar are enabled or disabled; the
     * small play, previous/next and fullscreen buttons keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (mPauseButtonCur != null) {
            mPauseButtonCur.setEnabled(enabled);
        }
        if (mProgress != null) {
            mProgress.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Any trackball event shows the controls and restarts the hide timer; returning false leaves
     * the event unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(sDefaultTimeout);
        return false;
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * 3 seconds of inactivity.
     */
    @Override
    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * @Description 在触发视频之前先点击关闭button
     */
    @Override
    public void close() {
        if (mPlayer != null && mRlClose != null) {
            mClickListenerForClose.setmCloseByAuto(true);
            mClickListenerForClose.onClick(mRlClose);
        }
    }

    /**
     * When hidden, makes the view visible unless canVisibility forbids it, and slides the controls
     * in over 300 ms. Every call then refreshes the play icon, posts a progress tick and, for a
     * non-zero timeout, replaces any pending FADE_OUT. A timeout of 0 adds no FADE_OUT and leaves
     * an already queued one in place.
     */
    public void show(int timeout) {
        if (!mShowing) {
            if (mPauseButtonCur != null) {
                mPauseButtonCur.requestFocus();
            }
            if (canVisibility) {
                setVisibility(View.VISIBLE);
            }
            showOrHideController(false, 300);
            mShowing = true;
        }
        updatePausePlay();

        // cause the progress bar to be updated even if mDragging is true.
        // This is real useful for the volume and brightness increment keys.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    /**
     * When false, show() no longer makes the view visible; the setter also applies VISIBLE or GONE
     * immediately.
     */
    private boolean canVisibility = true;

    @Override
    public void canVisibility(boolean canVisibility) {
        this.canVisibility = canVisibility;
        if (canVisibility) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Hides with the default 300 ms slide.
     */
    public void hide() {
        this.hide(300);
    }

    /**
     * Remove the controller from the screen.
     */
    @Override
    public void hide(int animationDuration) {
        if (mShowing) {
            try {
                showOrHideController(true, animationDuration);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "MediaController already removed");
            }
            mShowing = false;

        }
    }

    public interface SeekPositionInfoListener {
        void positionInfo(long pastSeconds, long totalSeconds);
    }

    public interface OnResetListener {
        void reset(boolean isEventActionDown, boolean isIOS5OrGreater);
    }

    public void setInstantSeeking(boolean seekWhenDragging) {
        mInstantSeeking = seekWhenDragging;
    }

    public void initDownLoadBtn() {
    }

    /**
     * Returns true when it resumed, and false when it paused or no player is set. Pausing cancels
     * FADE_OUT and SHOW_PROGRESS, so the controls stay up and progress freezes. Resuming queues a
     * hide after GOING_EDNING_TIME and an immediate tick that restarts the loop. Both branches
     * expect a host to be set.
     */
    @Override
    public boolean doPauseResume() {
        if (mPlayer == null) {
            return false;
        }
        if (mPlayer.isPlaying()) {
            LogUtils.d("zbhzbh", "doPauseResume playing");
            mPlayer.pause();
            mMediaControl.onPause(true);
            mHandler.removeMessages(FADE_OUT);
            mHandler.removeMessages(SHOW_PROGRESS);
            updatePausePlay();
            return false;
        } else {
            LogUtils.d("zbhzbh", "doPauseResume pause");
            mPlayer.start();
            mMediaControl.onPause(false);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), GOING_EDNING_TIME);
            Message msg = mHandler.obtainMessage(SHOW_PROGRESS);
            mHandler.sendMessage(msg);
            updatePausePlay();
            return true;
        }
    }

    private void showSpeedTips(boolean enter) {
        speedTipsView.setVisibility(enter ? View.VISIBLE : View.INVISIBLE);
    }

    private View speedTipLayout;
    private View speedTipsView;

    /**
     * Sizes the speed-tip bar to the custom title height or to 44 dp, and in fullscreen adds a
     * status-bar top margin when the layout params support margins. Without a host or a config it
     * changes nothing.
     */
    @Override
    public void adjustUI() {
        if (mMediaControl == null)
            return;
        UIConfig uiConfig = mMediaControl.getUIConfig();
        if (uiConfig == null)
            return;
        ViewGroup.LayoutParams params = speedTipLayout.getLayoutParams();
        if (uiConfig.customTitleBarHeight) {
            params.height = uiConfig.titleBarHeight;
        } else {
            params.height = SizeUtils.dp2px(44.0f);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = uiConfig.isFullScreen ?
                    ImmersiveManager.getInstance().getStatusBarHeight(getContext()) : 0;
        }
        speedTipLayout.setLayoutParams(params);
    }

    /**
     * A long press doubles the playback speed only while playing and only if the player supports
     * fast speed; it also shows the speed tip.
     */
    @Override
    public void onLongPress() {
        if (!mPlayer.supportFastSpeed())
            return;
        if (mPlayer.isPlaying()) {
            mPlayer.setSpeed(2.0f);
            showSpeedTips(true);
        }
    }

    /**
     * Resets the speed to 1.0 and hides the tip whenever fast speed is supported, even if no long
     * press raised the speed.
     */
    @Override
    public void cancelTouch() {
        if (!mPlayer.supportFastSpeed())
            return;
        mPlayer.setSpeed(1.0f);
        showSpeedTips(false);
    }

    /**
     * While playing, the call goes through the pause listener, so the host gets onPause(true) and
     * the timers are cleared. While the player is still preparing, close() reports an automatic
     * close instead. In any other state nothing happens.
     */
    @Override
    public void pause() {
        if (mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        if (mPlayer.isPlaying()) {
            mPauseListener.onClick(mPauseButtonCur);
            LogUtils.d("video_media_controller", "mPlayer.isPlaying()");
        } else if (mPlayer.isInPreparingState()) {
            LogUtils.d("video_media_controller", "mPlayer.notPlaying() preparing");
            close();
        } else {
            LogUtils.d("video_media_controller", "mPlayer.notPlaying() notpreparing");
        }
    }

    /**
     * Any not-playing state, whether paused, stopped or preparing, goes through doPauseResume,
     * which calls start on the player.
     */
    @Override
    public void start() {
        if (mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        if (!mPlayer.isPlaying()) {
            LogUtils.d("video_media_controller", "没有播放，调用onclick()");
            mPauseListener.onClick(mPauseButtonCur);
        } else {
            LogUtils.d("video_media_controller", "正在播放，无任何操作");
        }
    }

    /*
        全屏切换
     */
    @Override
    public boolean enterFullScreen(boolean isAuto) {
        if (mPlayer != null && !isExpand) {
            if (mMediaControl != null) {
                mMediaControl.onPageTurn(true, isAuto);
            }
            //同步设置按钮的横竖屏状态
            setPageType(PageType.EXPAND);
            isExpand = true;
            if (!mShowing) {
                showOrHideController(false, 0);
            }
            showMore(false);
            updateFullScreenIcon();
            return true;
        }
        return false;
    }

    /**
     * Needs a player and the fullscreen state, otherwise it returns false. isExpand is cleared
     * before the hide slide, so the top bar's slide-out is skipped; setPageType has already made
     * that bar GONE. When the controls are hidden, FADE_OUT is re-armed after GOING_EDNING_TIME.
     */
    @Override
    public boolean exitFullScreen(boolean isAuto) {
        if (mPlayer != null && isExpand) {
            if (mMediaControl != null) {
                mMediaControl.onPageTurn(false, isAuto);
            }
            //同步设置按钮的横竖屏状态
            setPageType(PageType.SHRINK);
            isExpand = false;
            if (!mShowing) {
                showOrHideController(true, 0);
                mHandler.removeMessages(FADE_OUT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), GOING_EDNING_TIME);
            }
            updateFullScreenIcon();
            return true;
        }
        return false;
    }

    /*
     *
     * @Description 横竖屏切换时全屏按钮按钮状态改变
     */
    public void forceExitFullScreen() {
        exitFullScreen(false);
    }

    /**
     * Removes every queued message and posted runnable, which stops the progress loop and any
     * pending hide; the player itself is not touched.
     */
    @Override
    public void release() {
        LogUtils.d(TAG, "release");
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sets the state of the Play state of the MediaController.
     *
     * @param playstate the play state to show
     */
    public void setPausePlay(PlayState playstate) {
        if (mPauseButtonLayout == null) {
            return;
        }
        // Changes only the large button's icon without querying the player, and keeps the state
        // for getPlayState.
        this.mPlayState = playstate;
        if (mPlayState == PlayState.PLAY) {
            mPauseButtonCur.setImageResource(R.drawable.videoplayer_icon_stop);
        } else {
            mPauseButtonCur.setImageResource(R.drawable.media_controller_play_button);
        }
    }

    /**
     * Posts the update to the handler so it runs after the current message and reads the player
     * state at that time. Playing shows the stop icon and hides the small group. Paused shows the
     * play icon and, when the small group is not yet visible, shows it with its previous/next
     * buttons and hides the large group. Any other state, such as preparing, leaves the icons
     * unchanged.
     */
    private void updatePausePlay() {
        if (mPauseButtonLayout == null)
            return;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPauseButtonCur.setImageResource(R.drawable.videoplayer_icon_stop);
                    mIvPlayLayout.setVisibility(View.GONE);
                    LogUtils.d("zbhzbh", "updatePausePlay playing");
                } else if (mPlayer.isPaused()) {
                    mPauseButtonCur.setImageResource(R.drawable.videoplayer_icon_play);//another icon. icon still can click
                    LogUtils.d("zbhzbh", "updatePausePlay pause");
                    // The visibility check makes the swap and showPlayExtButton run only on the
                    // change into the paused state, not on every progress tick.
                    if (mIvPlayLayout.getVisibility() != View.VISIBLE) {
                        mIvPlayLayout.setVisibility(View.VISIBLE);
                        showPlayExtButton(true);
                        mPauseButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Seeking, pause/resume and progress updates need a player set here; the icon is synced from
     * its state straight away.
     */
    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    /**
     * Re-reads the current activity, so later activity checks and finish calls use the activity
     * current when the video is bound. Inside a VideoListActivity the more button is hidden;
     * elsewhere the host's isShowMore decides.
     */
    @Override
    public void setMediaDataObject(MediaDataObject mediaObject) {
        mMediaDataObject = mediaObject;
        //绑定currentActivity
        mCurrentActivity = VideoPlayManager.getInstance().getCurrentActivity();
        if (isInVideoListActivity()) {
            showMore(false);
        } else {
            showMore(true);
        }
        LogUtils.d("zbhplay", "mediacontroller : " + mCurrentActivity);
    }
}
