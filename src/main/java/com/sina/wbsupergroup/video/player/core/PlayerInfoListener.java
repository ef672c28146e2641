/*
 * Callbacks through which a WBMediaPlayer reports its playback: preparation, codec and definition
 * choice, seeking, size changes, progress, buffering and cache, the first frame, frame rate, info
 * and errors.
 */
package com.sina.wbsupergroup.video.player.core;

/**
 * What a player reports while it plays.
 */
public interface PlayerInfoListener {

    void onStreamAdapterPrepared(WBMediaPlayer player);

    void onPrepared(WBMediaPlayer player);

    void onCodecTypeSelect(WBMediaPlayer player);

    void onDefinitionChanged(WBMediaPlayer player, int nowDefinition);

    void onSeekStart(WBMediaPlayer player);

    void onSeekComplete(WBMediaPlayer player, int position, int duration);

    void onSeeking(WBMediaPlayer player, int position, int duration);

    /**
     * This is the only callback without a player argument, so the call alone does not tell which
     * player changed volume.
     */
    void onVolumeChanged(float volume);

    void onCompletion(WBMediaPlayer player);

    void onVideoSizeChanged(WBMediaPlayer player, int width, int height);

    void onInfo(WBMediaPlayer player, int what, int extra);

    void onError(WBMediaPlayer player, int what, int extra, String errorMessage);

    void onBufferingUpdate(WBMediaPlayer player, int percent);

    void onProgressUpdate(WBMediaPlayer player, int playTime, int totalTime);

    void onCacheUpdate(WBMediaPlayer player, int percent, int kbps);

    void onFirstFrameStart(WBMediaPlayer player, int cost, int costNet);

    void onFrameInfo(WBMediaPlayer player, int fps);
}
