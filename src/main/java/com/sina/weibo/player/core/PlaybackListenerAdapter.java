/*
 * Implements every PlaybackListener method with an empty body, so a subclass overrides only the
 * events it handles and ignores the rest. The class is not abstract, so an instance can also serve
 * directly as a listener that does nothing. A method added to PlaybackListener needs an empty body
 * here as well, or this class no longer compiles.
 */
package com.sina.weibo.player.core;

import com.sina.weibo.player.model.VideoTrack;

/** A PlaybackListener that ignores everything; subclasses take what they need. */
public class PlaybackListenerAdapter implements PlaybackListener {
    /**
     * Sent from BaseMediaPlayer.setDataSource, so an override can already read the new source
     * through player.getDataSource().
     */
    @Override
    public void onInitialize(WBMediaPlayer player) {
    }

    @Override
    public void onPrepared(WBMediaPlayer player) {
    }

    @Override
    public void onStart(WBMediaPlayer player) {
    }

    @Override
    public void onPause(WBMediaPlayer player) {
    }

    @Override
    public void onStop(WBMediaPlayer player) {
    }

    /**
     * In BaseMediaPlayer this is the last event a listener gets, because the dispatcher is cleared
     * right after it.
     */
    @Override
    public void onRelease(WBMediaPlayer player) {
    }

    @Override
    public void onReset(WBMediaPlayer player) {
    }

    @Override
    public void onInfo(WBMediaPlayer player, int type, int extra) {
    }

    @Override
    public void onFirstFrameStart(WBMediaPlayer player, int type, int extra) {
    }

    @Override
    public void onError(WBMediaPlayer player, int errorCode, int extra, String errorMsg) {
    }

    @Override
    public void beforeCompletion(WBMediaPlayer player) {
    }

    @Override
    public void onCompletion(WBMediaPlayer player) {
    }

    @Override
    public void onLoopPlay(WBMediaPlayer player) {
    }

    @Override
    public void onBufferingUpdate(WBMediaPlayer player, int percent) {
    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {
    }

    /**
     * Sent by BaseMediaPlayer.prepareSeek, while its seekTo sends nothing.
     */
    @Override
    public void onPrepareSeek(WBMediaPlayer player) {
    }

    @Override
    public void onSeeking(WBMediaPlayer player, int oldPosition, int newPosition) {
    }

    @Override
    public void onSeekComplete(WBMediaPlayer player, int oldPosition, int newPosition) {
    }

    @Override
    public void onSeekCompleteAndPlay(WBMediaPlayer player) {
    }

    @Override
    public void onCacheUpdate(WBMediaPlayer player, int cacheIndex, int cacheSize) {
    }

    @Override
    public void onCodecTypeSelect(WBMediaPlayer player) {
    }

    @Override
    public void onSpeedChanged(WBMediaPlayer player, float oldSpeed, float newSpeed) {
    }

    /**
     * Receives the same float that was passed to setVolume.
     */
    @Override
    public void onVolumeChanged(WBMediaPlayer player, float volume) {
    }

    @Override
    public void onSurfaceSet(WBMediaPlayer player) {
    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer player) {
    }

    @Override
    public void onTrackChanged(WBMediaPlayer player, VideoTrack old, VideoTrack current) {
    }

    @Override
    public void onProgressUpdate(WBMediaPlayer player, int position, int duration) {
    }
}
