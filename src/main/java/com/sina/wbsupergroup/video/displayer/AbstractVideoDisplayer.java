/*
 * Builds a video card view and connects it to a shared media player. The view is a FrameLayout
 * holding three layers: a texture view, an overlay container for a paused frame, and a media
 * controller that the subclass supplies. The player comes from WBVideoManager, and the player and
 * controller are linked both ways. Controller callbacks are forwarded to a VideoCardListener and
 * to mMediaControlImpl. When the texture surface becomes available, startPlayer(surface) picks one
 * path: reattach after a parent change (mChange), reattach after returning from background
 * (isBackground), or open the video fresh at its saved position. Callers set these one-shot flags
 * before the surface arrives, and each is cleared when it is consumed.
 */
package com.sina.wbsupergroup.video.displayer;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.PlayPostionManager;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.WBVideoManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.wbsupergroup.video.util.ClickUtils;
import com.sina.wbsupergroup.video.util.MediaDataObjectUtls;
import com.sina.wbsupergroup.video.util.VideoPauseController;
import com.sina.wbsupergroup.video.view.VideoPlayTextureView;
import com.sina.weibo.wcfc.utils.LogUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Subclasses supply the controller, which must be a FrameLayout, and an integer display mode that
 * is passed to every setSurface and openVideo call.
 */
public abstract class AbstractVideoDisplayer extends BaseVideoDisplayer {

    /**
     * Passed to changeDisplayMode once the surface is reattached after a parent change.
     */
    protected VideoPlayManager.PlayType mPlayType;

    protected abstract IMediaController getMediaController();

    protected abstract int getDisplayMode();

    /**
     * Overlay between the texture view and the controller. VideoPauseController puts a
     * paused-frame view in it, and hideImage empties it.
     */
    private FrameLayout mContainerForClover;

    private ImageView mIvClover;

    /**
     * Mirrors the isOn value of the last onPageTurn callback and is passed to the pause controller
     * in checkPause.
     */
    private boolean isFullScreen = false;
    public MediaDataObject mMediaDataObject;

    private FrameLayout.LayoutParams mMatchParentParam;

    /**
     * Set when the surface is destroyed. The next available surface is then reattached by
     * checkBackground instead of reopening the video.
     */
    private boolean isBackground;

    /**
     * Holds the surface only while the texture is available. The public startPlayer() does nothing
     * while this is null.
     */
    private SurfaceTexture mSurface;

    /**
     * One-shot flag set through setChangParentMode and consumed by checkChange.
     */
    private boolean mChange;

    /**
     * If true and the player is paused, the next parent-change reattach restarts playback.
     */
    private boolean mContinue;

    private GestureDetector mDetector;

    private VideoPauseController mVideoPauseController;

    /**
     * One-shot request to show the controller after a parent-change reattach restarts playback.
     */
    private boolean mShowMediaController;

    public boolean isLocal;

    /**
     * Order matters: the player must exist before initController links it with the controller, and
     * createView must run first so the texture view is the bottom layer.
     */
    public AbstractVideoDisplayer(Context context, MediaDataObject mediaDataObject,
                                  VideoPlayManager.PlayType playType, VideoCardListener videoCardListener) {
        mContext = context;
        this.mMediaDataObject = mediaDataObject;
        this.mPlayType = playType;
        // Keeps a player the base class may already hold; otherwise takes the shared one from
        // WBVideoManager.
        if (mMediaPlayer == null) {
            mMediaPlayer = WBVideoManager.getInstance().getMediaPlayer(mContext);
        }
        this.mVideoCardListener = videoCardListener;
        createView();
        createVideoPauseController();
        initController();
    }

    private VideoGestureDetector mVideoGestureDetectorListener;

    public void createView() {
        mRootView = new FrameLayout(mContext);
        // The same listener object serves both gesture and double-tap callbacks.
        mVideoGestureDetectorListener = new VideoGestureDetector();
        mDetector = new GestureDetector(mContext, mVideoGestureDetectorListener);
        mDetector.setOnDoubleTapListener(mVideoGestureDetectorListener);
        mMatchParentParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTextureView = new VideoPlayTextureView(mContext);
        // Registering this displayer makes the surface callbacks below drive opening and
        // reattaching playback.
        mTextureView.setSurfaceTextureListener(this);
        if (mMediaDataObject != null) {
            mTextureView.setVideoMode(mMediaDataObject.videoMode);
        }
        // The same params object is reused for the overlay and the controller, so all three layers
        // fill the parent and are centered.
        mMatchParentParam.gravity = Gravity.CENTER;
        ((FrameLayout) mRootView).addView(mTextureView, mMatchParentParam);
    }

    private boolean looping = false;

    /**
     * On ACTION_UP it adjusts the small view and cancels the gesture listener first. Every event
     * then goes to the detector, and the detector's result decides whether the touch is consumed.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                adjustSmallViewHidden();
                mVideoGestureDetectorListener.onCancel();
            }
            return mDetector.onTouchEvent(event);
        }
    };

    /**
     * Adds the overlay above the texture and the controller on top. The controller is cast to
     * FrameLayout and View, so a subclass returning anything else fails here.
     */
    private void initController() {

        mContainerForClover = new FrameLayout(mContext);
        ((FrameLayout) mRootView).addView(mContainerForClover, mMatchParentParam);

        mediaController = getMediaController();
        ((FrameLayout) mediaController).setOnTouchListener(mOnTouchListener);
        mMediaPlayer.setMediaController(mediaController);
        mediaController.setMediaPlayer(mMediaPlayer);

        // When mVideoCardListener is null, the callbacks below fall back to these values: page
        // turning allowed, no select button, no more button.
        mediaController.setMediaControl(new MediaController.MediaControlImpl() {

            @Override
            public void onClickToFull() {
                if (mVideoCardListener != null) {
                    mVideoCardListener.goToFull();
                }
            }

            @Override
            public boolean canTurnPage() {
                if (mVideoCardListener != null) {
                    return mVideoCardListener.canTurnPage();
                }
                return true;
            }

            @Override
            public void switchVideo(boolean showLast) {
                if (mVideoCardListener != null) {
                    mVideoCardListener.onCompletion(true, showLast);
                }
            }

            @Override
            public void onClose(boolean isDrag) {
                if (mMediaControlImpl != null) {
                    mMediaControlImpl.onClose(isDrag);
                }
                // After forwarding the close, releases the pause controller's bitmap.
                mVideoPauseController.recycleBitmap();
            }

            @Override
            public void onPause(boolean isClick) {
                if (mMediaControlImpl != null) {
                    mMediaControlImpl.onPause(isClick);
                }
                // Only a pause that did not come from a click asks the pause controller to run its
                // resume handling on the texture and overlay.
                if (!isClick) {
                    mVideoPauseController.onResumeInListItemDisplayer(mTextureView, mContainerForClover);
                }
            }

            @Override
            public void onPageTurn(boolean isOn, boolean autoPlay) {
                if (mMediaControlImpl != null) {
                    mMediaControlImpl.onPageTurn(isOn, autoPlay);
                }
                isFullScreen = isOn;
            }

            @Override
            public void showController(boolean isShow, boolean isClick) {
                if (mVideoCardListener != null) {
                    mVideoCardListener.showController(isShow, isClick);
                }
            }

            @Override
            public void onLastSecond(long lastPosition, boolean autoPlay) {
                if (mVideoCardListener != null) {
                    mVideoCardListener.onLastSecond(lastPosition, autoPlay);
                }
            }

            @Override
            public MediaController.UIConfig getUIConfig() {
                // Assumes mVideoCardListener is set. A title bar height of 0 or below keeps the
                // defaults; for example, 48 sets customTitleBarHeight true and titleBarHeight 48.
                MediaController.UIConfig uiConfig = new MediaController.UIConfig();
                uiConfig.isFullScreen = mVideoCardListener.isFullScreen();
                int customTitleBarHeight = mVideoCardListener.customTitleBarHeight();
                if (customTitleBarHeight > 0) {
                    uiConfig.customTitleBarHeight = true;
                    uiConfig.titleBarHeight = customTitleBarHeight;
                }
                return uiConfig;
            }

            @Override
            public MediaController.SelectButtonType showSelectButton() {
                if (mVideoCardListener != null) {
                    return mVideoCardListener.showSelectButton();
                }
                return MediaController.SelectButtonType.NONE;
            }

            @Override
            public void showMore() {
                if (mVideoCardListener != null) {
                    mVideoCardListener.showMore();
                }
            }

            @Override
            public boolean isShowMore() {
                if (mVideoCardListener != null) {
                    return mVideoCardListener.isShowMore();
                }
                return false;
            }
        });
        // Data is given and the UI adjusted before the controller is attached to the root view.
        mediaController.setMediaDataObject(mMediaDataObject);
        mediaController.adjustUI();
        ((FrameLayout) mRootView).addView((View) mediaController, mMatchParentParam);
    }


    public Bitmap getCurrentImage() {
        if (mTextureView != null) {
            // Returns a copy of the frame currently shown on the texture view, or null when there
            // is no texture view.
            return mTextureView.getBitmap();
        }
        return null;
    }

    public void hideImage() {
        // Restores full opacity, empties the overlay and releases the paused-frame bitmap.
        mTextureView.setAlpha(1);
        mContainerForClover.removeAllViews();
        mVideoPauseController.recycleBitmap();
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void changeTouchListener(boolean can) {

    }

    /**
     * Hook run at the end of every surface attach path in startPlayer(surface). This and the other
     * empty methods here are for subclasses to override.
     */
    protected void applyAudioConfig() {

    }

    public void changeAudioStatus(boolean noSound) {

    }

    public void changePlayType(VideoPlayManager.PlayType play) {

    }

    protected void changeDisplayMode(VideoPlayManager.PlayType playType) {

    }

    public void attachContainer(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            // Unlike the reattach paths, this passes an empty media id.
            mMediaPlayer.setSurface(surface, getDisplayMode(), "");
        }
    }

    public void checkPause() {
        // Runs the pause controller's handling only when the player reports it is paused.
        if (mMediaPlayer.isPaused()) {
            mVideoPauseController.onPauseInListItemDisplayer(mTextureView, mContainerForClover, mMediaPlayer, isFullScreen);
        }
    }

    public void close() {
        if (mediaController != null) {
            mediaController.close();
        }
    }

    public boolean enterFullScreen(boolean autoPlay) {
        if (mediaController != null) {
            return mediaController.enterFullScreen(autoPlay);
        }
        return false;
    }

    public boolean exitFullScreen(boolean showTips) {
        if (mediaController != null) {
            return mediaController.exitFullScreen(showTips);
        }
        return false;
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer player, int cacheType, int cacheSize) {
        super.onCacheInfoUpdate(player, cacheType, cacheSize);

        // Reads mMediaDataObject, so it must be set by the time the player reports cache updates.
        LogUtils.d("cachetest", "onCacheInfoUpdate:" + mMediaDataObject.currentUrl + "| cacheType:"
                + cacheType + "| cacheSize:" + cacheSize);
    }

    public void onChangeContainer() {
        if (mediaController != null) {
            mediaController.adjustUI();
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        super.onPrepared(iMediaPlayer);
        // Subclasses can override shouldInitClick to skip click handling after preparation.
        if (shouldInitClick()) {
            initOnClickListener();
        }
    }

    public void initOnClickListener() {
        // A single click toggles the controller and notifies the listener if there is one. A
        // double click hands the controller to the listener, which must be non-null.
        new ClickUtils(new ClickUtils.ClickListener() {
            @Override
            public void onSingleClick() {
                mediaController.onClick();
                if (mVideoCardListener != null) {
                    mVideoCardListener.onVideoClick();
                }
            }

            @Override
            public void onDoubleClick() {
                mVideoCardListener.onDoubleCLick(mediaController);
            }
        });
    }

    protected boolean shouldInitClick() {
        return true;
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        LogUtils.d("video_listitem_displayer", "onSurfaceTextureAvailable");
        mSurface = surface;
        // Stores the surface first so that the public startPlayer() can reuse it later.
        startPlayer(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.d("video_listitem_displayer", "onSurfaceTextureDestroyed");
        // Marks the displayer as backgrounded before clearing the surface, so the next available
        // surface takes the reattach path.
        setInBackground();
        mSurface = null;
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    protected void onVideoClick() {
        if (mediaController != null) {
            mediaController.onClick();
        }
    }

    public void pause() {
        if (mediaController != null) {
            LogUtils.d("video_listitem_displayer", "mediaController != null");
            mediaController.pause();
        } else {
            LogUtils.d("video_listitem_displayer", "mediaController == null");
        }
    }

    @Override
    public void positionInfo(long current, long duration) {
    }

    @Override
    public void release() {
        // Releases the base first, then the shared manager, then the controller.
        super.release();
        WBVideoManager.getInstance().release();
        if (mediaController != null) {
            mediaController.release();
        }
    }

    public void resume() {
        if (mediaController != null) {
            // Starts through the controller and then reports the start to the listener.
            mediaController.start();
        }
        if (mVideoCardListener != null) {
            mVideoCardListener.onStartPlay();
        }
    }

    public void setChangParentMode(boolean change) {
        mChange = change;
    }

    /**
     * Returns true whenever mChange is set, so startPlayer(surface) never reopens the video in
     * that case. mChange is cleared only when the data has a current URL. With a null URL the flag
     * stays set, and each later surface again takes this path without attaching.
     */
    private boolean checkChange(SurfaceTexture surface) {
        if (mChange) {
            if (mMediaDataObject != null && mMediaDataObject.currentUrl != null) {
                String mediaId = mMediaDataObject.mediaId;
                mMediaPlayer.setSurface(surface, getDisplayMode(), mediaId);
                mChange = false;
                // Playback restarts only when the player is paused and a caller asked for it
                // through setContinue. Both one-shot flags are cleared after use.
                if (mMediaPlayer.isPaused() && mContinue) {
                    mediaController.start();
                    if (mVideoCardListener != null) {
                        mVideoCardListener.onStartPlay();
                    }
                    if (mShowMediaController) {
                        mediaController.show();
                        mShowMediaController = false;
                    }
                    mContinue = false;
                }
                changeDisplayMode(mPlayType);
            }
            applyAudioConfig();
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever isBackground is set. The surface is reattached and the flag cleared
     * only when the data has a current URL. Playback resumes through VideoPlayManager only when
     * the device is not on the lock screen.
     */
    private boolean checkBackground(SurfaceTexture surface) {
        if (isBackground) {
            LogUtils.d("video_listitem_displayer", "isBackground   " + "        ");
            if (mMediaDataObject != null && mMediaDataObject.currentUrl != null) {
                String mediaId = mMediaDataObject.mediaId;
                mMediaPlayer.setSurface(surface, getDisplayMode(), mediaId);
                isBackground = false;
                KeyguardManager keyguardManager = (KeyguardManager) mContext
                        .getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode()) {

                    VideoPlayManager.getInstance().resume();
                }
            }
            applyAudioConfig();
            return true;
        }
        return false;
    }

    public void setContinue(boolean c) {
        mContinue = c;
    }

    public void setInBackground() {
        isBackground = true;
    }

    public void setMediaData(MediaDataObject mediaDataObject) {
        mMediaDataObject = mediaDataObject;
        // Updates the shared manager as well. mediaController must be non-null here.
        WBVideoManager.getInstance().setMediaDataObject(mediaDataObject);
        mediaController.setMediaDataObject(mediaDataObject);
    }

    public void setShowMediaController() {
        mShowMediaController = true;
    }


    public void setVideoCardListener(VideoCardListener videoCardListener) {
        this.mVideoCardListener = videoCardListener;
    }

    public void showMediaController() {
        if (mediaController != null) {
            mediaController.show();
        }
    }

    /**
     * Reopens on the stored surface with the saved position for the media id. Unlike the private
     * overload, it does not set the path, key or player listener.
     */
    public void startPlayer() {
        if (mSurface == null || mMediaPlayer == null) {
            return;
        }
        if (mMediaDataObject != null && mMediaDataObject.currentUrl != null) {
            int seek = PlayPostionManager.getInsance().getPlayPosition(mMediaDataObject.mediaId);
            mMediaPlayer.setSeekPosition(seek);
        }
        mMediaPlayer.openVideo(mSurface, getDisplayMode(), false, isLooping());
    }


    public void stopPlayer(boolean clearPosition) {
        // Delegates with force false.
        stopPlayer(clearPosition, false);
    }

    @Override
    public void stopPlayer(boolean clearPosition, boolean force) {
        super.stopPlayer(clearPosition, force);
    }


    /**
     * Checks run in priority order: parent change, then background, then a fresh open. The fresh
     * path needs a non-null mMediaDataObject. It registers this displayer as the manager's
     * listener, builds the cache key from the current URL, seeks to the saved position and opens
     * the video. The listener hears onStartPlay only when openVideo reports success.
     */
    private void startPlayer(SurfaceTexture surface) {

        if (checkChange(surface)) {
            return;
        }

        if (checkBackground(surface)) {
            return;
        }

        WBVideoManager.getInstance().setPlayerListener(this);
        WBVideoManager.getInstance().setMediaDataObject(mMediaDataObject);
        if (mediaController != null) {
            mediaController.setMediaDataObject(mMediaDataObject);
        }
        String currenturl = mMediaDataObject.currentUrl;
        String key = MediaDataObjectUtls.getMediaIdKeyWithSuffix(mMediaDataObject, currenturl);
        mMediaPlayer.setVideoPathAndKey(mMediaDataObject, key, false);
        int seek = PlayPostionManager.getInsance().getPlayPosition(mMediaDataObject.mediaId);
        mMediaPlayer.setSeekPosition(seek);
        boolean openSuccess = mMediaPlayer.openVideo(surface, getDisplayMode(), false, isLooping());
        if (openSuccess && mVideoCardListener != null) {
            mVideoCardListener.onStartPlay();
        }
        applyAudioConfig();
    }

    private void createVideoPauseController() {
        mVideoPauseController = new VideoPauseController();
    }

    /**
     * Read on each openVideo call, so setLooping takes effect at the next open.
     */
    protected boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
