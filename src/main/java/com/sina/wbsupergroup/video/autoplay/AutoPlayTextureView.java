/*
 * A frame layout that serves as an auto-play target in a video list. canAutoPlay reports whether
 * it is visible, and startPlay resolves the media and passes this view to AutoPlayHelper.play. The
 * media comes from setMediaData if it was set, and otherwise from the video card carried by the
 * VideoSource given to setVideoSource. Player callbacks then go to the listener from
 * setAutoListener first, and then to each listener added with addAutoListener in insertion order.
 * When the view is hosted by a VideoListActivity, finishing playback also finishes that activity.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoCardUtils;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.AutoPlayable;
import com.sina.wbsupergroup.video.interfaces.VideoController;
import com.sina.wbsupergroup.video.interfaces.VideoPlayCallback;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class AutoPlayTextureView extends FrameLayout implements AutoPlayable, VideoPlayCallback {
    public static ChangeQuickRedirect patchRedirect;
    private int from = 0;

    /**
     * When non-null, this takes priority over videoSource in startPlay.
     */
    private MediaDataObject mediaData;

    private VideoSource videoSource;

    private AutoPlayListener autoListener;
    /**
     * Listeners added here stay for the life of the view. The list accepts duplicates, so a
     * listener added twice is notified twice per event.
     */
    private List<AutoPlayListener> autoListeners = new ArrayList<>();

    public AutoPlayTextureView(Context context) {
        super(context);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPlayTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
    }

    public void setMediaData(MediaDataObject mediaData) {
        this.mediaData = mediaData;
    }

    public void setAutoListener(AutoPlayListener autoListener) {
        this.autoListener = autoListener;
    }

    public void addAutoListener(AutoPlayListener autoListener) {
        // If a patch registered in patchRedirect handles the call, the body below is skipped.
        // Every proxied method in this class follows the same pattern.
        if (PatchProxy.proxy(new Object[]{autoListener}, this, patchRedirect, false, 9926, new Class[]{AutoPlayListener.class}, Void.TYPE).isSupported) {
            return;
        }
        autoListeners.add(autoListener);
    }

    /**
     * The view itself is both the container the player attaches to and the view whose visibility
     * canAutoPlay checks.
     */
    public ViewGroup getAutoPlayContainer() {
        return this;
    }

    @Override
    public boolean canAutoPlay() {
        // A patch may supply the answer; otherwise visibility alone decides.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9927, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return VisibilityChecker.isVisible(getAutoPlayContainer());
    }


    @Override
    public void startPlay(boolean needLoad, boolean autoPlay, VideoPlayManager.PlayType playType) {
        if (PatchProxy.proxy(new Object[]{needLoad ? (byte) 1 : (byte) 0, autoPlay ? (byte) 1 : (byte) 0, playType}, this, patchRedirect, false, 9928, new Class[]{Boolean.TYPE, Boolean.TYPE, VideoPlayManager.PlayType.class}, Void.TYPE).isSupported) {
            return;
        }
        // Explicit media data wins, and the source is consulted only when none was set. The
        // resolved media is not stored back, so it is looked up again on every call.
        MediaDataObject mediaData = this.mediaData;
        if (mediaData == null) {
            VideoSource videoSource = this.videoSource;
            if (videoSource == null) {
                return;
            }
            // The card stored under "video_card" is preferred; otherwise a card is searched for in
            // the blog status stored under "video_blog".
            Status status = videoSource.getBusinessInfo("video_blog", Status.class);
            MblogCardInfo mblogCardInfo = videoSource.getBusinessInfo("video_card", MblogCardInfo.class);
            if (mblogCardInfo == null) {
                mblogCardInfo = VideoCardUtils.findVideoCard(status);
            }
            // Without a card or its media, nothing plays and no listener is notified.
            if (mblogCardInfo == null || mblogCardInfo.getMedia() == null) {
                return;
            }
            // This writes into the card's own media_info object: objectId is taken from mediaId
            // and videoMode from the source.
            mediaData = mblogCardInfo.media_info;
            mediaData.objectId = mediaData.mediaId;
            mediaData.videoMode = videoSource.getVideoMode();
        }
        // The cast requires the view's context to be a WeiboContext; any other context throws
        // ClassCastException here.
        AutoPlayHelper.play(mediaData, this, this, true, playType, null, (WeiboContext) getContext());
    }

    @Override
    public void onPlayPrepared() {

    }

    @Override
    public void onPlayStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9929, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The single listener is notified before the added ones.
        if (autoListener != null) {
            autoListener.onPlay();
        }
        for (AutoPlayListener autoPlayListener : autoListeners) {
            autoPlayListener.onPlay();
        }
    }

    @Override
    public void onPlayStop(boolean alreadyPlay) {
        if (PatchProxy.proxy(new Object[]{alreadyPlay ? (byte) 1 : (byte) 0}, this, patchRedirect, false, 9930, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // A stop is reported to listeners as a visibility change carrying alreadyPlay, not as a
        // pause.
        if (autoListener != null) {
            autoListener.onVisibilityChanged(alreadyPlay);
        }
        for (AutoPlayListener autoPlayListener : autoListeners) {
            autoPlayListener.onVisibilityChanged(alreadyPlay);
        }
    }

    @Override
    public void onPlayComplete() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9931, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Inside VideoListActivity, a finished video closes the screen; the isFinishing check
        // keeps finish from being called again on an activity already closing.
        if ((Activity) getContext() instanceof VideoListActivity) {
            Activity activity = (Activity) getContext();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Completion reaches listeners as onVisibilityChanged(true).
        if (autoListener != null) {
            autoListener.onVisibilityChanged(true);
        }
        for (AutoPlayListener autoPlayListener : autoListeners) {
            autoPlayListener.onVisibilityChanged(true);
        }
    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void onPlayPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 9932, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (autoListener != null) {
            autoListener.onPause();
        }
        for (AutoPlayListener autoPlayListener : autoListeners) {
            autoPlayListener.onPause();
        }
    }

    @Override
    public void onPlayRelease() {

    }


    @Override
    public void onPlayerReady(VideoController controller) {
        if (PatchProxy.proxy(new Object[]{controller}, this, patchRedirect, false, 9933, new Class[]{VideoController.class}, Void.TYPE).isSupported) {
            return;
        }
        // Playback starts as soon as the player is ready; a null controller is ignored.
        if (controller != null) {
            controller.start();
        }
    }

    /**
     * onVisibilityChanged carries two meanings: on stop it receives alreadyPlay, and on completion
     * it receives true.
     */
    public interface AutoPlayListener {

        void onPlay();

        void onVisibilityChanged(boolean visibleOnScreen);

        void onPause();
    }
}
