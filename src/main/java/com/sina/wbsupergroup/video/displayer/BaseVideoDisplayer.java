/*
 * Base class for a video display surface. It receives player callbacks, logs them and forwards
 * each one to an optional IMediaPlayer listener set through the setters at the bottom. The player,
 * texture view and root view that these methods use are created by subclasses.
 * VideoGestureDetector routes taps, double taps and long presses to the media controller and card
 * listener, and turns vertical swipes into screen brightness or volume changes. Those changes
 * appear in overlay views that are created on first use, added to mRootView and faded out by the
 * hide methods, which share one isHiding flag.
 */
package com.sina.wbsupergroup.video.displayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.OnPlayerListener;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper;
import com.sina.wbsupergroup.video.util.SystemSettingUtils;
import com.sina.wbsupergroup.video.view.BrightnessVolumeAdjustDialogView;
import com.sina.wbsupergroup.video.view.VideoPlayTextureView;
import com.sina.wbsupergroup.video.view.VolumeAdjustSmallView;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器基类
 */

public abstract class BaseVideoDisplayer implements OnPlayerListener, TextureView.SurfaceTextureListener, MediaController.SeekPositionInfoListener {

    /**
     * The log tag includes the concrete subclass name, so logs from different displayers can be
     * told apart.
     */
    protected final String TAG = "BaseVideoDisplayer_" + getClass().getSimpleName();
    public VideoCardListener mVideoCardListener;
    public IMediaController mediaController;
    protected MediaController.MediaControlImpl mMediaControlImpl;
    protected Context mContext;
    /**
     * Starts true; onInfo sets it to false on MEDIA_INFO_BUFFERING_END and back to true on
     * MEDIA_INFO_BUFFERING_START.
     */
    protected boolean mIsVideoBufferLoadiing = true;
    protected IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected IMediaPlayer.OnCompletionListener mCompletionListener;
    protected IMediaPlayer.OnErrorListener mOnErrorListener;
    // 记录视频暂停时播放的位置
    protected long mPausePosition = 0;
    protected IMediaPlayer.OnInfoListener mOnInfoListener;
    protected IMediaPlayer.OnPreparedListener mOnPreparedListener;
    /**
     * Created by subclasses; setMediaCodec dereferences it without a null check, so it must exist
     * before that call.
     */
    protected MediaPlayerWrapper mMediaPlayer;
    protected boolean mIsResume = true;
    protected MediaController.OnResetListener mOnResetListener;
    /**
     * Parent of the adjust overlays; they are given FrameLayout.LayoutParams, so this group is
     * expected to lay out its children as a FrameLayout does.
     */
    protected ViewGroup mRootView;
    protected VideoPlayTextureView mTextureView;
    protected BrightnessVolumeAdjustDialogView adjustView;
    protected VolumeAdjustSmallView adjustSmallView;
    /**
     * Shared by both overlay views: while either one is fading out, both show methods leave
     * visibility alone and the other hide method does nothing.
     */
    private boolean isHiding = false;

    @Override
    public void onPrepareAsync() {
        LogUtils.d(TAG, "onPrepareAsync");
    }

    protected abstract void onVideoClick();


    /**
     * Gesture listener for the video surface; it reads the outer class's controller, card listener
     * and context, so those must be set before gestures arrive.
     */
    protected class VideoGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Swipe unit in pixels: volume moves one step per full adjust_space of scroll, and
         * brightness one unit per adjust_space/10, which is integer division.
         */
        private int adjust_space = SizeUtils.dp2px(30);

        private int touchSlop = ViewConfiguration.get(Utils.getContext()).getScaledTouchSlop();

        /**
         * Returning true claims the down event, so the detector goes on to report taps, scrolls
         * and long presses for the same gesture.
         */
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        /**
         * Fires only once a second tap has been ruled out, so a double tap never also runs this
         * click path.
         */
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mediaController.onClick();
            if (mVideoCardListener != null) {
                mVideoCardListener.onVideoClick();
            }
            return true;
        }

        public boolean onDoubleTap(MotionEvent e) {
            if (mVideoCardListener != null) {
                mVideoCardListener.onDoubleCLick(mediaController);
            }
            return true;
        }

        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            mediaController.onLongPress();
        }

        /**
         * Not a GestureDetector callback, so it runs only when called directly; it tells the
         * controller the touch ended without a gesture.
         */
        public void onCancel() {
            if (mediaController != null) {
                mediaController.cancelTouch();
            }
        }

        // 左半屏滑动调节亮度，右半屏滑动调节音量
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The card listener decides whether swipe adjustment is enabled, and it must be
            // non-null here.
            if (!mVideoCardListener.needTouchSetting()) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            // Swipes with less than 5dp of vertical movement per event are passed on unchanged, so
            // horizontal drags and jitter adjust nothing.
            if (Math.abs(distanceY) < SizeUtils.dp2px(5)) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            int width = DisplayUtils.getScreenWidth(mContext);
            // The gesture's starting x is compared with half the screen width: the left half
            // adjusts brightness and the right half adjusts volume.
            if (e1.getX() < width / 2) {
                // Without permission to write system settings, it records in shared preferences
                // that the request was made, opens the system page where the user can grant that
                // permission for this package, and consumes the scroll without adjusting.
                if (!SystemSettingUtils.checkScreenBrightenable(mContext)) {
                    SharedPreferences.Editor editor = mContext.getSharedPreferences("settedSystemAuthority", 0).edit();
                    editor.putBoolean("settedSystemAuthority", true);
                    editor.commit();
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return true;
                }
                int brightness = SystemSettingUtils.getScreenBrightness(mContext.getContentResolver());
                // distanceY is positive when the finger moves up; it is divided by adjust_space/10
                // and the result is clamped to 5..255. For example, with adjust_space 90 the
                // divisor is 9, so distanceY 18 at brightness 100 gives 102.
                if (((float) brightness) + (distanceY / (this.adjust_space / 10)) < 5.0f) {
                    brightness = 5;
                } else if (((float) brightness) + (distanceY / (this.adjust_space / 10)) <= 255.0f) {
                    // Rounding away from zero means any counted swipe moves brightness by at least
                    // one unit.
                    brightness += (int) (distanceY < 0.0f ? Math.floor((double) (distanceY / (this.adjust_space / 10))) : Math.ceil((double) (distanceY / (this.adjust_space / 10))));
                } else {
                    brightness = 255;
                }
                SystemSettingUtils.saveScreenBrightness(mContext.getContentResolver(), brightness);
                // The overlay uses a 0..16 scale: brightness 255 shows as 16, and 128 as about
                // 8.03.
                adjustSmallViewShow(BrightnessVolumeAdjustDialogView.AdjustType.brightness, (float) ((((double) brightness) * 16.0d) / 255.0d));
            } else {
                int maxVol = SystemSettingUtils.getMaxVoice(mContext);
                int current = SystemSettingUtils.getCurrentVoice(mContext);
                // One volume step per adjust_space pixels, rounded away from zero: with
                // adjust_space 90, distanceY 10 gives ceil(0.11) = +1 and distanceY -10 gives
                // floor(-0.11) = -1.
                int result = (int) (((float) current) + (distanceY < 0.0f ? Math.floor((double) (distanceY / ((float) this.adjust_space))) : Math.ceil((double) (distanceY / ((float) this.adjust_space)))));
                // Clamped to the device range 0..maxVol before writing.
                if (result > maxVol) {
                    result = maxVol;
                } else if (result < 0) {
                    result = 0;
                }
                SystemSettingUtils.setVoice(mContext, result);
                // Same 0..16 scale as brightness: volume 7 of a maximum 15 shows as about 7.47.
                adjustSmallViewShow(BrightnessVolumeAdjustDialogView.AdjustType.volume, (float) ((((double) result) * 16.0d) / ((double) maxVol)));
            }
            // Every swipe that passes both checks is consumed, whether it changed brightness or
            // volume.
            return true;
        }
    }

    /**
     * Fades the large overlay from full alpha to 0.1 over 500ms and sets it GONE after 400ms
     * through a Handler on the calling thread's looper, so this must be called on a looper thread
     * such as the UI thread. isHiding blocks a second fade until the runnable clears it.
     */
    protected void adjustViewHidden() {
        if (adjustView != null && adjustView.getVisibility() == View.VISIBLE && !isHiding) {
            isHiding = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustView.setVisibility(View.GONE);
                    isHiding = false;
                }
            }, 400);
            adjustView.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
            animation.setDuration(500);
            adjustView.startAnimation(animation);
        }
    }

    /**
     * Creates the large overlay on first use and centres it in mRootView, shifted down by half the
     * status bar height; later calls only re-skin it for the new adjustment type. If mRootView is
     * null, the view is built but never attached.
     */
    protected void adjustViewShow(BrightnessVolumeAdjustDialogView.AdjustType adjustType, float value) {
        if (adjustView == null) {
            adjustView = new BrightnessVolumeAdjustDialogView(mContext, adjustType);
            if (mRootView != null) {
                mRootView.addView(adjustView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(mContext) / 2, 0, 0);
                adjustView.setLayoutParams(layoutParams);
            }
        } else {
            adjustView.initSkin(adjustType);
        }
        adjustView.setRatingBar(value);
        adjustView.invalidate();
        // A show during the 400ms fade updates the value but leaves visibility to the pending
        // runnable, which still sets the view GONE.
        if (adjustView.getVisibility() != View.VISIBLE && !isHiding) {
            adjustView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same fade-out as adjustViewHidden, applied to the small overlay and guarded by the same
     * isHiding flag.
     */
    protected void adjustSmallViewHidden() {
        if (adjustSmallView != null && adjustSmallView.getVisibility() == View.VISIBLE && !isHiding) {
            isHiding = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustSmallView.setVisibility(View.GONE);
                    isHiding = false;
                }
            }, 400);
            adjustSmallView.clearAnimation();
            AlphaAnimation animation = new AlphaAnimation(1f, 0.1f);
            animation.setDuration(500);
            adjustSmallView.startAnimation(animation);
        }
    }

    /**
     * Small-overlay version of adjustViewShow, used by the swipe handler; it passes the adjustment
     * type to setRatingBar as well as to initSkin.
     */
    protected void adjustSmallViewShow(BrightnessVolumeAdjustDialogView.AdjustType adjustType, float value) {
        if (adjustSmallView == null) {
            adjustSmallView = new VolumeAdjustSmallView(mContext, adjustType);
            if (mRootView != null) {
                mRootView.addView(adjustSmallView);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.setMargins(0, DisplayUtils.getStatusBarHeight(mContext) / 2, 0, 0);
                adjustSmallView.setLayoutParams(layoutParams);
            }
        } else {
            adjustSmallView.initSkin(adjustType);
        }
        adjustSmallView.setRatingBar(value, adjustType);
        if (adjustSmallView.getVisibility() != View.VISIBLE && !isHiding) {
            adjustSmallView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.d(TAG, "onSurfaceTextureDestroyed");
        // Returning true tells the TextureView to release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.d(TAG, "onSurfaceTextureAvailable width = " + width + ", height = " + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.d(TAG, "onSurfaceTextureSizeChanged width = " + width + ", height = " + height);
    }

    public void release() {

    }

    /**
     * Stops playback, passing clearTexture to the wrapper, drops the wrapper's path and cache info
     * and resets the remembered pause position to 0. The reset listener then receives isPlay and
     * true.
     */
    public void stopPlayer(boolean clearTexture, boolean isPlay) {
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlayback(clearTexture);
            mMediaPlayer.clearPathAndMediaCacheInfo();
        }
        mPausePosition = 0;

        if (mOnResetListener != null) {
            LogUtils.d(TAG, "stopPlayer");
            mOnResetListener.reset(isPlay, true);
        }
    }

    public MediaPlayerWrapper getMediaPlayerWarpper() {
        return mMediaPlayer;
    }

    public View getRootView() {
        return mRootView;
    }

    public VideoPlayTextureView getTextureView() {
        return mTextureView;
    }

    /**
     * False when no player has been created yet.
     */
    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mOnBufferingUpdateListener != null) {
            mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer mp, int preCacheSpeed, int currentSpeed) {
    }

    @Override
    public String onCacheChecking(IMediaPlayer mp) {
        LogUtils.d(TAG, "onCacheChecking");
        return "";
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtils.d(TAG, "onCompletion ");
        if (mCompletionListener != null) {
            mCompletionListener.onCompletion(mp);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra, String message) {
        LogUtils.d(TAG, "onError arg0 = " + what + ", arg1 = " + extra + ", arg2 = " + message);
        TextUtils.isEmpty(message);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra, message);
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // For info codes other than buffering start and end, the numeric code is what gets logged.
        String infoMsg = what + "";
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                mIsVideoBufferLoadiing = true;
                infoMsg = "MEDIA_INFO_BUFFERING_START";
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                mIsVideoBufferLoadiing = false;
                infoMsg = "MEDIA_INFO_BUFFERING_END";
                break;
            default:
                break;
        }

        LogUtils.d(TAG, "onInfo bufferingType = " + infoMsg + ", arg1 = " + extra);
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, what, extra);
        }
        // Returns false after forwarding, whatever the forwarded listener returned.
        return false;
    }

    @Override
    public void onFrameInfo(IMediaPlayer mp, int fps) {
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        LogUtils.d(TAG, "onPrepared");
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
        LogUtils.d(TAG, "onVideoSizeChanged arg1 = " + width + ", arg2 = " + height + ", arg3 = " + ", arg4 = " + sarDen);
        // The texture view must exist by now.
        getTextureView().setVideoSize(width, height);
        // The frame size is stored first so that the relayout that follows works from the new
        // dimensions.
        getTextureView().adjustSize();
    }

    public void setMediaControlImpl(MediaController.MediaControlImpl mediaControlImpl) {
        mMediaControlImpl = mediaControlImpl;
    }

    public void setMediaCodec(boolean isUseMediaCodec) {
        // There is no null check here, so call this only after mMediaPlayer has been created.
        mMediaPlayer.setMediacodec(isUseMediaCodec);
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnResetListener(MediaController.OnResetListener l) {
        mOnResetListener = l;
    }

}
