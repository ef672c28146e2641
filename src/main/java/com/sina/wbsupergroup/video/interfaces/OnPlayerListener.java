/*
 * Joins the ijk player's prepared, info, buffering, error, completion, frame, size and cache
 * callbacks with MediaPlayerWrapper's agent interface, so one object can receive all of them.
 */
package com.sina.wbsupergroup.video.interfaces;

import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPlayerListener extends
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnFrameInfoListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnCacheInfoUpdateListener,
        MediaPlayerWrapper.IVideoPlayerAgent {

}
