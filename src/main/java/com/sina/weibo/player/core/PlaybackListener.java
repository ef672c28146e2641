/*
 * Declares one callback per player event, and each passes the player first so that one listener
 * can serve several players. BaseMediaPlayer sends initialize, start, pause, stop, release,
 * prepare-seek and volume, but not the other events. An implementer must write every method;
 * PlaybackListenerAdapter supplies empty ones.
 */
package com.sina.weibo.player.core;

import com.sina.weibo.player.model.VideoTrack;

/** What a player reports while it plays. Info and error codes are those of WBIjkPlayer. */
public interface PlaybackListener {
    /**
     * BaseMediaPlayer sends this from setDataSource, after it has stored the new source.
     */
    void onInitialize(WBMediaPlayer player);

    void onPrepared(WBMediaPlayer player);

    void onStart(WBMediaPlayer player);

    void onPause(WBMediaPlayer player);

    void onStop(WBMediaPlayer player);

    /**
     * After BaseMediaPlayer sends this from release, it clears its listeners, so no further events
     * from that player arrive.
     */
    void onRelease(WBMediaPlayer player);

    void onReset(WBMediaPlayer player);

    void onInfo(WBMediaPlayer player, int type, int extra);

    void onFirstFrameStart(WBMediaPlayer player, int type, int extra);

    void onError(WBMediaPlayer player, int errorCode, int extra, String errorMsg);

    void beforeCompletion(WBMediaPlayer player);

    void onCompletion(WBMediaPlayer player);

    void onLoopPlay(WBMediaPlayer player);

    void onBufferingUpdate(WBMediaPlayer player, int percent);

    void onVideoSizeChanged(WBMediaPlayer player, int width, int height);

    void onPrepareSeek(WBMediaPlayer player);

    void onSeeking(WBMediaPlayer player, int oldPosition, int newPosition);

    void onSeekComplete(WBMediaPlayer player, int oldPosition, int newPosition);

    void onSeekCompleteAndPlay(WBMediaPlayer player);

    void onCacheUpdate(WBMediaPlayer player, int cacheIndex, int cacheSize);

    void onCodecTypeSelect(WBMediaPlayer player);

    void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed);

    /**
     * The value is the float passed to setVolume, unchanged.
     */
    void onVolumeChanged(WBMediaPlayer player, float volume);

    void onSurfaceSet(WBMediaPlayer player);

    void onSurfaceChanged(WBMediaPlayer player);

    void onTrackChanged(WBMediaPlayer player, VideoTrack old, VideoTrack current);

    void onProgressUpdate(WBMediaPlayer player, int position, int duration);
}
