/*
 * Keeps one process-wide video playback and moves its views between a card container and the
 * activity's content view. play() records the owning activity, card container and listener, builds
 * a loading overlay, then checkAndPlay refreshes an expired URL on a background task before
 * playVideo creates the displayer and fills the container. Player callbacks (prepared, info,
 * error, completion, reset) and controller callbacks come back to this object and are mostly
 * relayed to the current VideoCardListener. mKey, built from the activity's simple class name and
 * hash code, ties playback to one activity so the static lifecycle hooks act only for that
 * activity, and reset tears the shared state down.
 */
package com.sina.wbsupergroup.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.MediaStatistic;
import com.sina.wbsupergroup.video.displayer.AbstractVideoDisplayer;
import com.sina.wbsupergroup.video.displayer.VideoDisplayerFactory;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard;
import com.sina.wbsupergroup.video.interfaces.IVideoList;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper;
import com.sina.wbsupergroup.video.task.GetVideoSsigUrlTask;
import com.sina.wbsupergroup.video.util.MediaDataObjectUtls;
import com.sina.wbsupergroup.video.view.VideoPlayTextureView;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as reset, completion, info and error listener and as the controller's MediaControlImpl;
 * initVideoDisplayer registers this single instance on every displayer it creates, so all those
 * callbacks land here.
 */
public class VideoPlayManager implements MediaController.OnResetListener,
        IMediaPlayer.OnCompletionListener, MediaController.MediaControlImpl,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    public static final String TAG = "video_play_manager";

    /**
     * One shared MATCH_PARENT params object is reused for each addView of the player root and the
     * loading view, so both always fill their parent.
     */
    private FrameLayout.LayoutParams mMatchParentParam = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Application context from Utils.getContext(), used to create the loading view and the
     * displayers instead of an activity.
     */
    private Context context;
    // content view of the current activity
    public FrameLayout mContainerVideoCurrent;
    // player state flag
    public boolean isLandscape = false;

    /**
     * Owner key, simple class name plus hashCode of the activity, e.g. class FeedActivity with
     * hash 1234 gives "FeedActivity1234"; playVideo and changeContainer set it and
     * checkKeyByActivity compares against it. Empty until the first play.
     */
    public String mKey = "";

    /**
     * Activity hosting the playback; playVideo does nothing while it is null, and reset sets it
     * back to null.
     */
    private Activity mCurrentActivity;

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that first builds the singleton; it carries the five-second task and the delayed replay.
     */
    private Handler mHandler = new Handler();

    // 横竖屏切换
    private Runnable mOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips a finishing activity so no orientation request is made while it is being torn
            // down.
            if (mCurrentActivity != null && !mCurrentActivity.isFinishing()) {
                mCurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    };
    /**
     * Posted by play 5000 ms after playback starts to call onFiveSeconds; onClose removes it.
     */
    private Runnable mHideContentTask;

    // LoadingView
    private VideoLoadingInterface videoLoadingInterface;
    /**
     * The active displayer; null before the first play and after reset, so almost every public
     * method checks it before delegating.
     */
    public AbstractVideoDisplayer abstractVideoDisplayer;
    /**
     * Media being played; set in initData and cleared by reset. close and pause treat "media set
     * but no displayer" as a play still waiting for its URL refresh.
     */
    public MediaDataObject mMediaDataObject;
    /**
     * Card view that hosts the player while not in full screen, and the view restoreView puts the
     * player back into.
     */
    private ViewGroup containerOfVideoCard;
    /**
     * Listener of the card that started playback; when non-null, play first closes the previous
     * playback, and clearCardContainer drops it.
     */
    private VideoCardListener mVideoCardListener;

    /**
     * Controller supplied by the caller; on leaving full screen its title alpha is reset.
     */
    private IVideoListController mVideoListController;

    /**
     * Set true when setType receives NORMAL; reset clears it.
     */
    private boolean mActionIsClick;

    /**
     * 播放的类型
     *
     */
    public enum PlayType {
        NORMAL, AUTO, STORY, GIF, GIF_AUTO
    }

    /**
     * Last type passed to setType; changeContainer compares it with the incoming type before
     * overwriting it.
     */
    private PlayType mPlayType;

    /**
     * Holder idiom: sInstance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static final VideoPlayManager sInstance = new VideoPlayManager();
    }

    /**
     * Looping requested while no displayer exists; initVideoDisplayer applies it once and resets
     * it to false, so it only affects the next displayer.
     */
    private boolean isLooping = false;

    private VideoPlayManager() {
        context = Utils.getContext();
    }

    public static VideoPlayManager getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Only NORMAL touches mActionIsClick; other types leave it unchanged.
     */
    private void setType(PlayType playType) {
        mPlayType = playType;
        if (playType == VideoPlayManager.PlayType.NORMAL) {
            this.mActionIsClick = true;
        }
    }

    // 调整横竖屏的模式
    private void adjustOrientation(boolean autoFull) {
        // Reads the decoded video size from the player wrapper; with no dimensions known yet these
        // are whatever the wrapper reports.
        int videoWidth = abstractVideoDisplayer.getMediaPlayerWarpper().getVideoWidth();
        int videoHeight = abstractVideoDisplayer.getMediaPlayerWarpper().getVideoHeight();

        // The texture view is resized only when the root view exists and the texture view is a
        // VideoPlayTextureView, but isLandscape is set in every case so restoreOrientation later
        // knows to undo it.
        if (abstractVideoDisplayer.getRootView() != null && abstractVideoDisplayer.getTextureView() instanceof VideoPlayTextureView) {
            VideoPlayTextureView textureView = abstractVideoDisplayer.getTextureView();
            mCurrentActivity.getWindowManager().getDefaultDisplay().getRotation();
            // Size is set before the orientation mode 2 and adjustSize, so the recomputed layout
            // uses the current video dimensions.
            textureView.setVideoSize(videoWidth, videoHeight);
            // landscape
            textureView.setScreenOrientation(2);
            textureView.adjustSize();
        }
        isLandscape = true;
    }

    public void changeAudioStatus(boolean isMute) {
        // No-op without a displayer.
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.changeAudioStatus(isMute);
        }
    }

    // change parent container
    private void changeContainer(ViewGroup newParentContainer, Activity current,
                                 final VideoCardListener videoCardListener, final VideoPlayManager.PlayType playType,
                                 IVideoListController videoListController, int videoMode) {
        // Compared before setType runs, so mPlayType still holds the old type; the displayer and
        // loading view are re-typed, and the retry listener rebound to the new listener and type,
        // only when the type actually changes. Uses videoLoadingInterface without a null check, so
        // a loading view is expected whenever a displayer exists.
        if (mPlayType != playType && abstractVideoDisplayer != null) {
            abstractVideoDisplayer.changePlayType(playType);
            abstractVideoDisplayer.setVideoCardListener(videoCardListener);
            videoLoadingInterface.changePlayType(playType);
            videoLoadingInterface.setLoadingListener(new VideoLoadingInterface.VideoLoadingListener() {
                // Retry on the error view: stop the player, drop every pending handler callback
                // (including the five-second task), re-check the URL and play the same media
                // again, showing the loading state.
                @Override
                public void onErrorViewClicked() {
                    (abstractVideoDisplayer.getMediaPlayerWarpper())
                            .stopPlayback(false);
                    mHandler.removeCallbacksAndMessages(null);
                    checkAndPlay(mMediaDataObject, videoCardListener, playType);
                    if (videoLoadingInterface != null) {
                        videoLoadingInterface.loading();
                    }
                }
            });
        }
        setType(playType);
        if (abstractVideoDisplayer != null) {
            // The displayer is flagged for a parent change and continuation and keeps the current
            // media before its views are moved.
            mCurrentActivity = current;
            abstractVideoDisplayer.setChangParentMode(true);
            abstractVideoDisplayer.setContinue(true);
            abstractVideoDisplayer.setMediaData(mMediaDataObject);

            // remove loading view from old parent
            ViewGroup oldParent = (ViewGroup) videoLoadingInterface
                    .getParent();
            if (oldParent != null) {
                oldParent.removeView(videoLoadingInterface);
            }
            abstractVideoDisplayer.hideImage();

            // get new Parent and remove old playerView
            View rootView = abstractVideoDisplayer.getRootView();
            // The root view must currently be attached, as its parent is used without a null
            // check. Root is added before the loading view so the overlay is drawn above it.
            ViewGroup subParent = (ViewGroup) rootView.getParent();
            subParent.removeView(rootView);
            newParentContainer.addView(rootView);
            newParentContainer.addView(videoLoadingInterface);

            // Cast requires newParentContainer to be a FrameLayout.
            this.containerOfVideoCard = (FrameLayout) newParentContainer;
            DisplayUtils.setScreenOn(current, true);
            // Rebinds ownership to the new activity, so its lifecycle callbacks now control
            // playback.
            mKey = current.getClass().getSimpleName() + current.hashCode();
            // The previous listener is told onClose(true) before it is replaced; the new listener
            // then gets onFiveSeconds and onChangeContainer right away.
            if (mVideoCardListener != null) {
                LogUtils.d("zbhzbh", "======changeContainer");
                mVideoCardListener.onClose(true);
            }
            mVideoCardListener = videoCardListener;
            abstractVideoDisplayer.setVideoCardListener(videoCardListener);
            mVideoCardListener.onFiveSeconds();
            mVideoCardListener.onChangeContainer();
            this.mVideoListController = videoListController;

            // get HardViewRoot
            mContainerVideoCurrent = (FrameLayout) current
                    .findViewById(android.R.id.content);
            abstractVideoDisplayer.onChangeContainer();
        }
        // Video mode is applied even when the type did not change, as long as a texture view
        // exists.
        if (abstractVideoDisplayer != null && abstractVideoDisplayer.getTextureView() != null) {
            abstractVideoDisplayer.getTextureView().setVideoMode(videoMode);
        }
    }

    // refresh the play url if it expired, then play
    private void checkAndPlay(final MediaDataObject mediaDataObject, VideoCardListener videoCardListener, final PlayType playType) {
        // If the URL has expired, a GetVideoSsigUrlTask runs on ConcurrentManager and playVideo is
        // called from its result; otherwise currentUrl is set and playVideo runs immediately. The
        // task is stored so close and pause can cancel it.
        final String url = MediaDataObjectUtls.getPlayUrl(mediaDataObject);
        if (MediaDataObjectUtls.isVideoExpired(url)) {
            LogUtils.d(TAG, "url过期了");
            mVideoSsigUrlTask = new GetVideoSsigUrlTask(mediaDataObject, url, new GetVideoSsigUrlTask.OnGetVideoSsigUrl() {
                public void onResult(String result) {
                    // Only a non-empty result replaces the URL; on an empty result playVideo still
                    // runs but currentUrl keeps its earlier value.
                    if (!TextUtils.isEmpty(result)) {
                        MediaDataObjectUtls.setSsigUpdatedUrl(mediaDataObject, url, result);
                        mediaDataObject.currentUrl = result;
                    }
                    playVideo(mediaDataObject, playType, videoCardListener);
                }
            });
            ConcurrentManager.getInsance().execute(mVideoSsigUrlTask);
        } else {
            LogUtils.d(TAG, "url没有过期");
            mediaDataObject.currentUrl = url;
            playVideo(mediaDataObject, playType, videoCardListener);
        }
    }

    private void playVideo(MediaDataObject mediaDataObject, PlayType playType, VideoCardListener videoCardListener) {
        // After reset mCurrentActivity is null, so a refresh that finishes after close starts
        // nothing.
        if (mCurrentActivity == null) {
            return;
        }
        mKey = mCurrentActivity.getClass().getSimpleName() + mCurrentActivity.hashCode();
        // The displayer must exist before initVideoContainer, which inserts its root view.
        initVideoDisplayer(mediaDataObject, playType, videoCardListener);
        initVideoContainer();
    }

    public void play(MediaDataObject mediaDataObject, ViewGroup old, VideoCardListener videoCardListener,
                     boolean isContinue, PlayType playType, IVideoListController videoListController,
                     WeiboContext weiboContext) {
        // A non-null listener means another playback is active; it is closed before the new one
        // starts.
        if (mVideoCardListener != null) {
            close();
        }
        if (weiboContext.getActivity() == null) {
            ToastUtils.showDebugToast("currentActivity == null");
            return;
        }
        // initData must precede initLoadingView, because initLoadingView adds the overlay to
        // containerOfVideoCard set by initData, and both must precede checkAndPlay, whose
        // playVideo needs mCurrentActivity.
        initData(mediaDataObject, old, videoCardListener, isContinue, playType, videoListController, weiboContext.getActivity());
        initLoadingView(mediaDataObject, old, videoCardListener, playType);
        checkAndPlay(mediaDataObject, videoCardListener, playType);
        mHideContentTask = new Runnable() {
            @Override
            public void run() {
                if (mVideoCardListener != null) {
                    mVideoCardListener.onFiveSeconds();
                }
            }
        };
        mHandler.postDelayed(mHideContentTask, 5000);
        // Records the page name under "uicode" in the media's statistics.
        if (mMediaDataObject != null) {
            mMediaDataObject.putStatistic("uicode", LogHelper.choosePageName(weiboContext.getActivity()));
        }
    }

    private void initLoadingView(final MediaDataObject mediaDataObject, ViewGroup old, final VideoCardListener videoCardListener, final PlayType playType) {
        // A new overlay is created for each play; reset releases the previous one.
        videoLoadingInterface = new
                VideoLoadingInterface(context);
        // Retry captures this call's media, listener and type, unlike the one installed by
        // changeContainer.
        videoLoadingInterface.setLoadingListener(new VideoLoadingInterface.VideoLoadingListener() {
            @Override
            public void onErrorViewClicked() {
                (abstractVideoDisplayer.getMediaPlayerWarpper())
                        .stopPlayback(false);
                mHandler.removeCallbacksAndMessages(null);
                checkAndPlay(mediaDataObject, videoCardListener, playType);
                if (videoLoadingInterface != null) {
                    videoLoadingInterface.loading();
                }

            }
        });
        // The overlay is attached only when a card container was given, using containerOfVideoCard
        // already set to old.
        if (old != null) {
            containerOfVideoCard.addView(videoLoadingInterface, mMatchParentParam);
        }
        videoLoadingInterface.loading();
        // Only AUTO needs a type change; the overlay's default styling is used for the others.
        if (playType == PlayType.AUTO) {
            videoLoadingInterface.changePlayType(playType);
        }
    }


    /**
     * Stores the play's state fields only; no views are touched here.
     */
    private void initData(MediaDataObject mediaDataObject, ViewGroup old, final VideoCardListener
            videoCardListener, boolean isContinue, final PlayType playType, IVideoListController videoListController, Activity current) {
        setType(playType);
        mVideoCardListener = videoCardListener;
        containerOfVideoCard = old;
        mMediaDataObject = mediaDataObject;
        mCurrentActivity = current;
        mVideoListController = videoListController;

    }

    private void initVideoContainer() {
        // With more than one child, every child except the loading view is removed, walking
        // backwards so removals do not shift indexes still to visit. Example: [cover, badge,
        // loading] keeps loading at i=2, removes badge at i=1 and cover at i=0, then the root is
        // inserted at index 0 giving [root, loading]. With a single child nothing is removed.
        if (containerOfVideoCard != null) {
            int num = containerOfVideoCard.getChildCount();
            if (num > 1) {
                View view;
                for (int i = num - 1; i >= 0; i--) {
                    view = containerOfVideoCard.getChildAt(i);
                    if (view != null && view != videoLoadingInterface) {
                        containerOfVideoCard.removeViewAt(i);
                    }
                }
            }
            containerOfVideoCard.addView(abstractVideoDisplayer.getRootView(), 0, mMatchParentParam);
            containerOfVideoCard.setVisibility(View.VISIBLE);
        }
    }

    private void initVideoDisplayer(final MediaDataObject mediaDataObject, final PlayType playType, final VideoCardListener videoCardListener) {
        // The factory chooses the displayer for the media and play type; this object is then
        // registered for every player callback.
        abstractVideoDisplayer = VideoDisplayerFactory.getVideoDisplayer(context, mediaDataObject, playType, videoCardListener);
        abstractVideoDisplayer.setOnResetListener(this);
        abstractVideoDisplayer.setOnCompletionListener(this);
        abstractVideoDisplayer.setMediaControlImpl(this);
        abstractVideoDisplayer.setOnInfoListener(this);
        abstractVideoDisplayer.setOnErrorListener(this);
        // Applies a looping request made before any displayer existed, then clears it.
        abstractVideoDisplayer.setLooping(isLooping);
        isLooping = false;
        abstractVideoDisplayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                LogUtils.d(TAG, "onPrepared");
                // Prepared hides the loading state; statistics are tagged only when the media has
                // actionStatistic with non-null extras.
                if (videoLoadingInterface != null) {
                    videoLoadingInterface.onLoadSuccess();
                }
                if (abstractVideoDisplayer != null && mediaDataObject != null) {
                    MediaStatistic statistic = mediaDataObject.actionStatistic;
                    if (statistic == null) {
                        return;
                    }
                    if (statistic.extras == null) {
                        return;
                    }
                    MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
                    mediaPlayerWrapper.getVideoBitRate();
                    int height = mediaPlayerWrapper.getVideoHeight();
                    int width = mediaPlayerWrapper.getVideoWidth();
                    // Square video counts as vertical: 720 wide by 1280 high gives "vertical",
                    // 1920 by 1080 gives "horizontal", 1080 by 1080 gives "vertical".
                    if (height >= width) {
                        statistic.extras.putString("screenType", "vertical");
                    } else {
                        statistic.extras.putString("screenType", "horizontal");
                    }
                }
            }
        });
    }

    public static void onActivityDestroy(Activity activity) {
        // Closes only when the destroyed activity owns the playback; other activities are ignored.
        if (checkKeyByActivity(activity)) {
            getInstance().close();
            LogUtils.d("lifecycle_activity", "close() video key 相同");
        } else {
            LogUtils.d("lifecycle_activity", "close() video key 不相同");
        }
    }

    private boolean isInGalleryActivity() {
        // Checked reflectively by class name, so no compile-time reference is needed; if the class
        // cannot be loaded the answer is false.
        try {
            return Class.forName("com.sina.wbsupergroup.gallery.GalleryActivity").isInstance(mCurrentActivity);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private void moveView() {
        // Entering full screen: removeAllViews detaches the root from the card so it can be
        // re-added, the displayer switches to NORMAL with changeTouchListener(true), and the root
        // goes into the content view on a black background. Expects mContainerVideoCurrent to be
        // set, which onPageTurn ensures.
        containerOfVideoCard.removeAllViews();
        abstractVideoDisplayer.setChangParentMode(true);
        abstractVideoDisplayer.changeTouchListener(true);
        abstractVideoDisplayer.changePlayType(PlayType.NORMAL);
        mContainerVideoCurrent.addView(abstractVideoDisplayer.getRootView(), mMatchParentParam);
        mContainerVideoCurrent.setBackgroundColor(Color.BLACK);

        // The overlay is moved after the root so it stays on top in the content view.
        if (videoLoadingInterface != null) {
            if (videoLoadingInterface.getParent() != null && videoLoadingInterface.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoLoadingInterface.getParent()).removeView(videoLoadingInterface);
            }
            mContainerVideoCurrent.addView(videoLoadingInterface, mMatchParentParam);
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra, String message) {
        // Leaves full screen first, then shows the failed state and lets the screen turn off.
        exitFullScreen(false);
        if (videoLoadingInterface != null) {
            videoLoadingInterface.onLoadFailed();
        }
        LogUtils.d(TAG, String.format("onError in videoplaymanager code0:%d, code1:%d, msg:%s", what, extra, message));
        DisplayUtils.setScreenOn(mCurrentActivity, false);
        // Only the player root is removed from the card; the loading view stays there with its
        // error view. Returning true reports the error as handled.
        if(containerOfVideoCard != null
                && abstractVideoDisplayer != null){
            containerOfVideoCard.removeView(abstractVideoDisplayer.getRootView());
        }
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        LogUtils.d(TAG, "arg0:" + what);
        // Without a loading view nothing is handled; every path returns false.
        if (videoLoadingInterface == null) {
            return false;
        }
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                videoLoadingInterface.onLoadSuccess();
                // For activities implementing IVideoList, first rendered frame fires onFiveSeconds
                // immediately instead of waiting for the delayed task.
                if (mCurrentActivity instanceof IVideoList) {
                    if (mVideoCardListener != null)
                        mVideoCardListener.onFiveSeconds();
                }
                DisplayUtils.setScreenOn(mCurrentActivity, true);
                break;
            // Buffering start and end toggle the overlay between loading and loaded.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                videoLoadingInterface.loading();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                videoLoadingInterface.onLoadSuccess();
                break;
            default:
                break;
        }
        return false;
    }

    public static boolean checkKeyByActivity(Activity activity) {
        // Rebuilds the key exactly as playVideo and changeContainer do; a null activity never
        // matches.
        if (activity == null) {
            return false;
        } else {
            String key = activity.getClass().getSimpleName() + activity.hashCode();
            return TextUtils.equals(key, getInstance().mKey);
        }
    }

    public static void onActivityStop(Activity activity) {
        // Backgrounds the player only while in a playback state and only for the owning activity.
        if (getInstance().isInPlaybackState()) {
            if (checkKeyByActivity(activity)) {
                getInstance().setInBackground();
                LogUtils.d("lifecycle_activity", "setInBackground() video key 相同");
            } else {
                LogUtils.d("lifecycle_activity", "setInBackground() video key 不相同");
            }
        }
    }

    @Override
    public boolean canTurnPage() {
        // Without a listener, turning is allowed.
        if (mVideoCardListener != null) {
            return mVideoCardListener.canTurnPage();
        }
        return true;
    }

    @Override
    public void onPageTurn(boolean isFullScreen, boolean autoFull) {
        LogUtils.d(TAG, "onPageTurn");
        if (mCurrentActivity == null) {
            return;
        }
        // Resolved lazily when no container switch has cached it.
        if (mContainerVideoCurrent == null) {
            mContainerVideoCurrent = (FrameLayout) mCurrentActivity.findViewById(android.R.id.content);
        }
        if (mContainerVideoCurrent != null) {
            // Without a card container there is nowhere to return the player to, so nothing moves.
            if (containerOfVideoCard == null) {
                return;
            }
            if (abstractVideoDisplayer != null) {
                // checkPause runs before either direction of the switch.
                abstractVideoDisplayer.checkPause();
                if (isFullScreen) {
                    // Enter: move views to the content view, resize the texture for landscape, and
                    // disable swipe-back so the gesture cannot close the page.
                    moveView();
                    adjustOrientation(autoFull);
                    if (mCurrentActivity instanceof AbstractActivity) {
                        ((AbstractActivity) mCurrentActivity).setSwipeBackEnable(false);
                    }
                } else {
                    if (abstractVideoDisplayer == null) return;
                    if (mVideoCardListener != null) {
                        mVideoCardListener.onExitFullScreen();
                    }
                    // Exit: views go back into the card before restoreOrientation resizes the
                    // texture for portrait, and swipe-back returns to the activity's own
                    // enableSwipe setting.
                    restoreView();
                    if (null != mVideoListController) {
                        mVideoListController.changeTitleViewAlpha(false);
                    }
                    if (mCurrentActivity instanceof AbstractActivity) {
                        boolean enableSwipe = ((AbstractActivity) mCurrentActivity).enableSwipe();
                        ((AbstractActivity) mCurrentActivity).setSwipeBackEnable(enableSwipe);
                    }
                    restoreOrientation(autoFull);
                }
            }
        }
    }

    @Override
    public void onClose(boolean currentIsCommon) {
        LogUtils.d(TAG, "onClose");
        // Cancels the pending five-second task, leaves full screen so views return to the card,
        // then stops the player.
        mHandler.removeCallbacks(mHideContentTask);
        if (abstractVideoDisplayer != null) {
            if (abstractVideoDisplayer.isFullScreen()) {
                exitFullScreen(false);
            }
            abstractVideoDisplayer.stopPlayer(currentIsCommon);
        }
        DisplayUtils.setScreenOn(mCurrentActivity, false);
    }

    @Override
    public MediaController.UIConfig getUIConfig() {
        // No custom UI config is provided.
        return null;
    }

    @Override
    public void onClickToFull() {
        LogUtils.d("zbhplay", "onClickToFull 222");
    }

    @Override
    public void onLastSecond(long last, boolean needToReplay) {
        if (mVideoCardListener != null) {
            mVideoCardListener.onLastSecond(last, needToReplay);
        }
    }

    @Override
    public boolean isShowMore() {
        if (mVideoCardListener != null) {
            return mVideoCardListener.isShowMore();
        }
        return false;
    }

    @Override
    public void showMore() {
        if (mVideoCardListener != null) {
            mVideoCardListener.showMore();
        }
    }

    @Override
    public MediaController.SelectButtonType showSelectButton() {
        if (mVideoCardListener != null) {
            return mVideoCardListener.showSelectButton();
        }
        // With no listener, no select button is shown.
        return MediaController.SelectButtonType.NONE;
    }

    @Override
    public void switchVideo(boolean isNext) {
        if (mVideoCardListener != null) {
            // A manual switch is reported as a completion with the first flag true and the
            // direction.
            mVideoCardListener.onCompletion(true, isNext);
        }
    }

    @Override
    public void showController(boolean visible, boolean bothSize) {
        if (mVideoCardListener != null) {
            mVideoCardListener.showController(visible, bothSize);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtils.d(TAG, "onCompletion in videoplaymanager");
        if (abstractVideoDisplayer == null) return;
        // Replay path: the overlay shows the replay state and the player restarts after 3000 ms
        // when the listener wants the replay layout, else after 0 ms, which still runs only after
        // this callback returns.
        if (mVideoCardListener.needReplay()) {
            boolean needReplayLayout = mVideoCardListener.needShowReplayView();
            if (videoLoadingInterface != null) {
                videoLoadingInterface.onReplay(needReplayLayout);
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-checked because close or reset can null the displayer during the delay.
                    if (abstractVideoDisplayer != null) {
                        abstractVideoDisplayer.startPlayer();
                    }
                }
            }, needReplayLayout ? 3000 : 0);

        } else {
            // No replay: leave full screen, report completion, finish a gallery activity that is
            // still alive, then stop the player.
            if (abstractVideoDisplayer != null && abstractVideoDisplayer
                    .isFullScreen()) {
                exitFullScreen(false);
            }
            if (mVideoCardListener != null) {
                mVideoCardListener.onCompletion(false, false);
            }
            if (isInGalleryActivity() && !mCurrentActivity.isFinishing()) {
                mCurrentActivity.finish();
            }
            if (abstractVideoDisplayer != null) {
                abstractVideoDisplayer.stopPlayer(true, true);
            }
        }
    }

    private void restoreOrientation(boolean autoFull) {
        // Acts only after adjustOrientation set isLandscape, so repeated exits do nothing.
        if (isLandscape) {
            if (abstractVideoDisplayer.getRootView() != null && abstractVideoDisplayer.getTextureView()
                    instanceof VideoPlayTextureView) {
                VideoPlayTextureView playTextureView = abstractVideoDisplayer.getTextureView();
                int videoWidth = abstractVideoDisplayer.getMediaPlayerWarpper().getVideoWidth();
                int videoHeight = abstractVideoDisplayer.getMediaPlayerWarpper().getVideoHeight();
                mCurrentActivity.getWindowManager().getDefaultDisplay().getRotation();
                FrameLayout.LayoutParams lpTextureView = (FrameLayout.LayoutParams) playTextureView.getLayoutParams();
                // Gravity is reset to CENTER before portrait mode 1 and the size are applied, so
                // the resized texture sits centered in the card.
                if (lpTextureView != null) {
                    lpTextureView.gravity = Gravity.CENTER;
                    playTextureView.setLayoutParams(lpTextureView);
                }
                // portrait
                playTextureView.setScreenOrientation(1);
                playTextureView.setVideoSize(videoWidth, videoHeight);
                playTextureView.adjustSize();
            }
            isLandscape = false;
        }
    }

    private void restoreView() {
        // Reverse of moveView: remove root and overlay from the content view, then from any other
        // parent they still have, before re-adding them to the card.
        mContainerVideoCurrent.removeView(abstractVideoDisplayer.getRootView());
        mContainerVideoCurrent.removeView(videoLoadingInterface);
        abstractVideoDisplayer.setChangParentMode(true);
        abstractVideoDisplayer.changeTouchListener(false);
        if (abstractVideoDisplayer.getRootView().getParent() != null && (abstractVideoDisplayer.getRootView()
                .getParent()) instanceof ViewGroup) {
            ((ViewGroup) abstractVideoDisplayer.getRootView().getParent()).removeView(abstractVideoDisplayer.getRootView());
        }
        if (videoLoadingInterface != null && videoLoadingInterface.getRootView().getParent() != null) {
            if (videoLoadingInterface.getParent() != null && videoLoadingInterface.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoLoadingInterface.getParent()).removeView(videoLoadingInterface);
            }
        }
        // Root is added first and the overlay last, keeping the overlay on top.
        containerOfVideoCard.addView(abstractVideoDisplayer.getRootView(), mMatchParentParam);
        if (videoLoadingInterface != null) {
            containerOfVideoCard.addView(videoLoadingInterface, mMatchParentParam);
        }
    }

    @Override
    public void onPause(boolean pause) {
        LogUtils.d(TAG, "onPause");
        if (mVideoCardListener != null) {
            // true maps to the listener's onPause, false to onResume.
            if (pause) {
                mVideoCardListener.onPause();
            } else {
                mVideoCardListener.onResume();
            }
        }
    }

    public ViewGroup getCurrentCardContainer() {
        // In full screen the card no longer hosts the player, so null is returned.
        if (isFullScrren()) {
            return null;
        }
        return containerOfVideoCard;
    }

    public void showController(boolean isShow) {
        if (abstractVideoDisplayer != null && abstractVideoDisplayer.mediaController != null) {
            abstractVideoDisplayer.mediaController.canVisibility(isShow);
        }
    }

    public void hideMediaController() {
        if (abstractVideoDisplayer != null && abstractVideoDisplayer.mediaController != null) {
            abstractVideoDisplayer.mediaController.hide(0);
        }
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void checkDestory() {
        // Closes playback when its card has scrolled mostly out of view; a null container means
        // nothing to check.
        ViewGroup container = getCurrentCardContainer();
        if (container == null) {
            return;
        }
        Rect rect = new Rect();
        container.getLocalVisibleRect(rect);
        int curHeight = rect.bottom - rect.top;
        int orgHeight = container.getMeasuredHeight();
        // An IAutoPlayCard decides for itself through fitAutoPlay.
        if (container instanceof IAutoPlayCard) {
            if (((IAutoPlayCard) container).fitAutoPlay()) {
                return;
            }
        } else {
            // Other containers need at least four fifths of their measured height visible, using
            // integer division: measured 503 gives 100, threshold 400; visible 380 closes, 420
            // keeps playing.
            int FIVE_LENGTH = orgHeight / 5;
            if (curHeight >= 4 * FIVE_LENGTH) {
                return;
            }
        }
        closeVideo();
    }

    public void closeVideo() {
        // close may leave the container and listener in place when a displayer handles it, so they
        // are dropped explicitly afterwards.
        close();
        clearCardContainer();
    }

    public void clearCardContainer() {
        containerOfVideoCard = null;
        // The listener removes its replay layout before being dropped.
        if (mVideoCardListener != null) {
            mVideoCardListener.removeReplayLayout();
            mVideoCardListener = null;
        }
    }

    public boolean isPlaying() {
        // Each state query returns false when there is no displayer or wrapper.
        if (abstractVideoDisplayer != null) {
            MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
            if (mediaPlayerWrapper != null) {
                return mediaPlayerWrapper.isPlaying();
            }
        }
        return false;
    }

    public boolean isInPlaybackState() {
        if (abstractVideoDisplayer != null) {
            MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
            if (mediaPlayerWrapper != null) {
                return mediaPlayerWrapper.isInPlaybackState();
            }
        }
        return false;
    }

    public boolean isInPlayErrorState() {
        if (abstractVideoDisplayer != null) {
            MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
            if (mediaPlayerWrapper != null) {
                return mediaPlayerWrapper.isInPlayErrorState();
            }
        }
        return false;
    }

    public MediaPlayerWrapper mMediaPlayer() {
        // Returns the displayer's wrapper, or null without a displayer.
        if (abstractVideoDisplayer != null) {
            MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
            if (mediaPlayerWrapper != null) {
                return mediaPlayerWrapper;
            }
        }
        return null;
    }

    public PlayType getPlayType() {
        return mPlayType;
    }

    public String getOid() {
        // Empty string, not null, when nothing is loaded.
        if (mMediaDataObject != null) {
            return mMediaDataObject.mediaId;
        }
        return "";
    }

    public void close() {
        LogUtils.d(TAG, "VideoPlayManger close()");
        LogUtils.d(TAG, "abstractVideoDisplayer != null" + (abstractVideoDisplayer != null));
        // Three cases: a displayer closes itself; media without a displayer means a URL refresh is
        // pending, so the task is cancelled and state reset as stopped; with neither, only the
        // card container and listener are cleared.
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.close();
        } else if (mMediaDataObject != null) {
            if (mVideoSsigUrlTask != null) {
                mVideoSsigUrlTask.cancel(false);
            }
            reset(false, true);
            LogUtils.d(TAG, "close() 中停止 逻辑");
        } else {
            clearCardContainer();
        }
    }

    public void closeByActivity(Activity activity) {
        // Only the owning activity may close playback.
        if (checkKeyByActivity(activity)) {
            LogUtils.d(TAG, "closeByActivity() video key 相同");
            close();
        } else {
            LogUtils.d(TAG, "closeByActivity() video key 不相同");
        }
    }

    public void closeByContainerAndOid(ViewGroup container, MediaDataObject mediaDataObject) {
        // Closes only for the same container instance and the same non-empty media id.
        if (container != null && mediaDataObject != null && !TextUtils.isEmpty(mediaDataObject.mediaId)) {
            if (mMediaDataObject != null && container == containerOfVideoCard
                    && TextUtils.equals(mediaDataObject.mediaId, mMediaDataObject.mediaId)) {
                close();
            }
        }
    }

    public void pause() {
        LogUtils.d(TAG, "pause in videoplaymanager");
        // With no displayer yet, a pending refresh cannot be paused, so it is cancelled and the
        // state reset as stopped, the same as close.
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.pause();
        } else if (mMediaDataObject != null) {
            if (mVideoSsigUrlTask != null) {
                mVideoSsigUrlTask.cancel(false);
            }
            reset(false, true);
            LogUtils.d(TAG, "pause() 中停止 逻辑");
        }
    }

    public void performVideoClick() {
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.showMediaController();
        }
    }

    private GetVideoSsigUrlTask mVideoSsigUrlTask;

    @Override
    public void reset(boolean keepContainer, boolean stop) {
        if (mVideoCardListener != null) {
            mVideoCardListener.onClose(stop);
        }
        if (videoLoadingInterface != null) {
            videoLoadingInterface.release();
            videoLoadingInterface = null;
        }
        if (containerOfVideoCard != null) {
            containerOfVideoCard.removeAllViews();
        }
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.release();
            abstractVideoDisplayer = null;
        }

        videoLoadingInterface = null;
        // Without keepContainer, the listener's replay layout is also removed.
        if (!keepContainer) {
            clearCardContainer();
        }
        mContainerVideoCurrent = null;
        isLandscape = false;
        mMediaDataObject = null;
        if (mCurrentActivity != null) {
            mCurrentActivity = null;
        }

        mActionIsClick = false;
        mVideoSsigUrlTask = null;
    }

    public VideoPlayTextureView requestVideoPalyTextureView() {
        // Null when no displayer exists.
        if (abstractVideoDisplayer == null) {
            return null;
        }
        return abstractVideoDisplayer.getTextureView();
    }

    public boolean doPauseResume() {
        // True only when a media controller existed to toggle.
        if (abstractVideoDisplayer != null && abstractVideoDisplayer.mediaController != null) {
            abstractVideoDisplayer.mediaController.doPauseResume();
            return true;
        }
        return false;
    }

    public boolean shouldInterceptBackPressed(Activity activity) {
        // Back is consumed only when the owning activity is in full screen; the press then leaves
        // full screen instead.
        if (checkKeyByActivity(activity)) {
            if (isFullScrren()) {
                exitFullScreen(false);
                return true;
            }
        }
        return false;
    }

    public boolean exitFullScreen(boolean isEvent) {
        if (abstractVideoDisplayer != null) {
            return abstractVideoDisplayer.exitFullScreen(isEvent);
        }
        return false;
    }

    public boolean exitFullScreenWithKey(Activity activity, boolean isEvent) {
        // Leaves full screen only for the owning activity and only while the player is in a
        // playback or error state; returns whether the displayer reported exiting.
        boolean isExit = false;
        if (getInstance().isInPlaybackState()) {
            if (checkKeyByActivity(activity)) {
                isExit = exitFullScreen(isEvent);
                LogUtils.d(TAG, "exitFullScreen() video key 相同");
            } else {
                LogUtils.d(TAG, "exitFullScreen() video key 不相同");
            }
        } else {
            if (getInstance().isInPlayErrorState()) {
                if (checkKeyByActivity(activity)) {
                    isExit = exitFullScreen(isEvent);
                    LogUtils.d(TAG, "exitFullScreen() video key 相同");
                } else {
                    LogUtils.d(TAG, "exitFullScreen() video key 不相同");
                }
            }
        }
        return isExit;

    }

    public boolean enterFullScreen(boolean isEvent) {
        // False without a displayer.
        if (abstractVideoDisplayer != null) {
            return abstractVideoDisplayer.enterFullScreen(isEvent);
        }
        return false;
    }

    public boolean isFullScrren() {
        if (abstractVideoDisplayer != null) {
            boolean bb = abstractVideoDisplayer.isFullScreen();
            return bb;
        }
        return false;
    }

    public boolean checkVideoCardList() {
        // True while a card listener is attached, which play treats as an active playback.
        return mVideoCardListener != null;
    }

    public void resume(Activity activity) {
        // Resumes for the owning activity when there is no listener, or when the listener asks to
        // auto-play on resume.
        if (checkKeyByActivity(activity)) {
            if (mVideoCardListener == null) {
                resume();
            } else if (mVideoCardListener.needToAutoPlayWhenOnResume()) {
                resume();
            }
        }
    }

    public void resume(VideoCardListener videoCardListener) {
        // Replaces the listener first so resume binds the new card's listener.
        mVideoCardListener = videoCardListener;
        resume();
    }

    public void resume() {
        if (abstractVideoDisplayer != null) {
            // The listener is rebound to the displayer before resuming, so callbacks reach the
            // current card.
            abstractVideoDisplayer.setVideoCardListener(mVideoCardListener);
            abstractVideoDisplayer.resume();
        }
    }

    public void setInBackground() {
        if (abstractVideoDisplayer != null) {
            abstractVideoDisplayer.setInBackground();
        }
    }

    public void setLooping(boolean isLooping) {
        // Applied immediately to the wrapper and displayer, or kept for the next displayer when
        // none exists.
        if (abstractVideoDisplayer != null) {
            MediaPlayerWrapper mediaPlayerWrapper = abstractVideoDisplayer.getMediaPlayerWarpper();
            if (mediaPlayerWrapper != null) {
                mediaPlayerWrapper.setLooping(isLooping);
            }
            abstractVideoDisplayer.setLooping(isLooping);
        } else {
            this.isLooping = isLooping;
        }
    }

    public void continuePlay(ViewGroup container, WeiboContext weiboContext,
                             VideoCardListener videoCardListener, final VideoPlayManager
                                     .PlayType playType, IVideoListController videoListController, String url, int videoMode) {
        // Logs which of container, activity or listener is missing and does nothing.
        if (container == null || weiboContext.getActivity() == null || videoCardListener == null) {
            LogUtils.e(TAG, "smallContainer == null:" + (container == null) + "|activity == null:"
                    + (weiboContext.getActivity() == null) + "|videoCardListener:" + (videoCardListener == null));
            return;
        }
        // Same container means playback is still in place, so only the listener is swapped and
        // playback resumed; a different one moves the views through changeContainer.
        if (container == containerOfVideoCard) {
            resume(videoCardListener);
        } else {
            if (mMediaDataObject != null) {
                mMediaDataObject.putStatistic("uicode", LogHelper.choosePageName(weiboContext.getActivity()));
            }
            changeContainer(container, weiboContext.getActivity(),
                    videoCardListener, playType, videoListController, videoMode);

        }
    }

    public void setPlayTextureViewSize(float contentWidth, float contentHeight) {
        if (abstractVideoDisplayer == null) return;
        VideoPlayTextureView playTextureView = abstractVideoDisplayer.getTextureView();
        if (playTextureView != null) {
            // Floats are truncated toward zero by the int cast, e.g. 359.9 becomes 359.
            playTextureView.setContainerSize((int) contentWidth, (int) contentHeight);
        }
    }

    private void showOrHideStatusBar(boolean isFullscreen) {
        if (mCurrentActivity == null) return;
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (isFullscreen) {
            //全屏模式
            View view = ((ViewGroup) (mCurrentActivity.findViewById(android.R.id.content)))
                    .getChildAt(0);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        } else {
            //非全屏模式
            View view = ((ViewGroup) (mCurrentActivity.findViewById(android.R.id.content)))
                    .getChildAt(0);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // On leaving full screen, a light status bar is requested except for IVideoList
            // activities, which keep VISIBLE.
            if (!(mCurrentActivity instanceof IVideoList)) {
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        DisplayUtils.showOrHideStatusAndNavigationBar(mCurrentActivity, isFullscreen, flags);
    }

    public IVideoListController getVideoListController() {
        return mVideoListController;
    }
}
