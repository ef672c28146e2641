/*
 * Looping displayer for GIF-style media that pairs a GifMediaController with a fixed display mode
 * and leaves everything else to AbstractVideoDisplayer.
 */
package com.sina.wbsupergroup.video.displayer;

import android.content.Context;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.wbsupergroup.video.mediaplayer.GifMediaController;

/**
 * 视频播放器流式播放
 */

public class GifVideoDisplayer extends AbstractVideoDisplayer {

    public GifVideoDisplayer(Context ctx, MediaDataObject media, VideoPlayManager.PlayType playType, VideoCardListener videoCardListener) {
        super(ctx, media, playType, videoCardListener);
    }

    @Override
    protected IMediaController getMediaController() {
        return new GifMediaController(mContext);
    }

    @Override
    protected boolean isLooping() {
        // Looping is on here, unlike in GifAutoVideoDisplayer.
        return true;
    }

    @Override
    protected int getDisplayMode() {
        // Fixed whatever the view or video size, unlike the aspect-ratio choice in the auto GIF
        // and story displayers.
        return 3;
    }


}
