/*
 * Displayer for feed list items that uses the standard MediaController; its clickability, volume
 * and display mode all follow mPlayType. changePlayType stores the new type and then reapplies
 * clickability and volume. onPrepared reapplies clickability and shows the controller only in
 * NORMAL mode. Volume depends on both the play type and the global auto-play setting from
 * VAutoPlayManager.
 */
package com.sina.wbsupergroup.video.displayer;

import android.content.Context;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;
import com.sina.weibo.wcff.setting.VAutoPlayManager;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器
 */

public class ListItemViewVideoDisplayer extends AbstractVideoDisplayer {

    public ListItemViewVideoDisplayer(Context ctx, MediaDataObject media, VideoPlayManager.PlayType playType, VideoCardListener videoCardListener) {
        super(ctx, media, playType, videoCardListener);
    }

    @Override
    protected IMediaController getMediaController() {
        return new MediaController(mContext);
    }

    @Override
    protected void changeDisplayMode(final VideoPlayManager.PlayType type) {
        // Ignores its argument and reads mPlayType, so mPlayType must already hold the new type
        // when this runs.
        mMediaPlayer.setDisplayMode(getDisplayMode());
    }

    @Override
    protected int getDisplayMode() {
        // AUTO maps to mode 1, and every other play type maps to 3.
        switch (mPlayType) {
            case AUTO:
                return 1;
            default:
                return 3;
        }
    }

    /**
     * Both types make the root clickable; AUTO also hides the controller immediately.
     */
    private void applyClick(VideoPlayManager.PlayType type) {
        if (type == VideoPlayManager.PlayType.AUTO) {
            //流模式点击事件
            mRootView.setClickable(true);
            mediaController.hide(0);
        } else {
            //非流模式点击事件
            mRootView.setClickable(true);
        }
    }

    @Override
    protected void applyAudioConfig() {
        // Only NORMAL follows the global auto-play setting, with full volume when it is on; every
        // other type starts muted.
        if (mPlayType == VideoPlayManager.PlayType.NORMAL) {
            if (VAutoPlayManager.getInstance().getAutoPlay()) {
                getMediaPlayerWarpper().setVolume(1.0F);
            } else {
                getMediaPlayerWarpper().setVolume(0.0F);
            }
        } else {
            getMediaPlayerWarpper().setVolume(0.0F);
        }
    }

    /**
     * Volume after a play-type switch: AUTO is muted either way, and other types get full volume
     * only when auto-play is on.
     */
    private void applyVolume(VideoPlayManager.PlayType type) {
        if (type == VideoPlayManager.PlayType.AUTO) {
            if (VAutoPlayManager.getInstance().getAutoPlay()) {
                getMediaPlayerWarpper().setVolume(0.0F);
            } else {
                getMediaPlayerWarpper().setVolume(0.0F);
            }
        } else {
            if (VAutoPlayManager.getInstance().getAutoPlay()) {
                getMediaPlayerWarpper().setVolume(1.0F);
            } else {
                getMediaPlayerWarpper().setVolume(0.0F);
            }
        }
    }

    @Override
    public void changeAudioStatus(boolean autoPlay) {
        // Only NORMAL reacts to the setting change; other types keep their current volume.
        if (mPlayType == VideoPlayManager.PlayType.NORMAL) {
            if (autoPlay) {
                getMediaPlayerWarpper().setVolume(1.0F);
            } else {
                getMediaPlayerWarpper().setVolume(0.0F);
            }
        }
    }

    @Override
    public void changePlayType(VideoPlayManager.PlayType type) {
        // The field is set first so that later calls reading mPlayType, such as getDisplayMode,
        // see the new type.
        mPlayType = type;
        applyClick(type);
        applyVolume(type);
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        applyClick(mPlayType);
        // The controller is shown automatically only for NORMAL playback, while AUTO keeps it
        // hidden through applyClick.
        if (mPlayType == VideoPlayManager.PlayType.NORMAL) {
            showMediaController();
        }
    }

}
