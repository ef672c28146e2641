/*
 * Non-looping displayer with a GIF controller that picks its display mode once the player is
 * prepared, by comparing the root view's aspect ratio with the video's. It also returns false from
 * shouldInitClick.
 */
package com.sina.wbsupergroup.video.displayer;

import android.content.Context;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.GifMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放器流式播放
 */

public class GifAutoVideoDisplayer extends AbstractVideoDisplayer {

    public GifAutoVideoDisplayer(Context ctx, MediaDataObject media, VideoPlayManager.PlayType playType, VideoCardListener videoCardListener) {
        super(ctx, media, playType, videoCardListener);
    }

    @Override
    protected IMediaController getMediaController() {
        return new GifMediaController(mContext);
    }

    @Override
    protected boolean isLooping() {
        return false;
    }

    @Override
    protected int getDisplayMode() {
        int viewWidth = 0;
        int viewHeight = 0;
        // Mode 2 is the fallback while either the video size or the view size is still zero.
        if (mMediaPlayer.getVideoHeight() == 0 || mMediaPlayer.getVideoWidth() == 0) {
            return 2;
        }

        viewWidth = mRootView.getWidth();
        viewHeight = mRootView.getHeight();

        if (viewWidth == 0 || viewHeight == 0) {
            return 2;
        }
        // view的宽高比大于视频宽高比时用模式1，否则用模式2
        if (((float) viewWidth / viewHeight) > ((float) mMediaPlayer.getVideoWidth() / mMediaPlayer.getVideoHeight())) {
            // For example, a 1080x600 view (1.8) with 640x360 video (about 1.78) gives 1, while a
            // 1080x1920 view (0.5625) gives 2.
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        // Applied at prepare time because getDisplayMode reads the video size from the player and
        // the view size from mRootView.
        mp.setDisplayMode(getDisplayMode());
    }

    @Override
    public boolean shouldInitClick() {
        return false;
    }

}
