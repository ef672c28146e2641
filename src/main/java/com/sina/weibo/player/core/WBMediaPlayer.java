/*
 * Declares the player contract the player views drive. A source and a view are set, then
 * prepareAsync, start, pause, seekTo, stop, reset and release move the player through playback,
 * and the is* queries report where it stands. Listeners, integer attributions and typed extra info
 * let other parts watch and annotate one playback, and submitTask hands the player AsyncTask or
 * Runnable work. PlayerPool relies on isReleased and isError to decide whether a player can be
 * handed out again.
 */
package com.sina.weibo.player.core;

import android.os.AsyncTask;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.view.VideoPlayerView;

import java.util.List;
import java.util.Map;

/**
 * The player the player views drive. Attributions are small integer settings by key (see
 * WBIjkPlayer for the keys it reads); extra info is what its parts note on the playback.
 */
public interface WBMediaPlayer {
    void setDataSource(@NonNull VideoSource source);

    VideoSource getDataSource();

    void setPlayerView(VideoPlayerView view);

    VideoPlayerView getPlayerView();

    void prepareAsync();

    void start();

    void pause();

    /**
     * PlayerPool.recyclePlayer calls stop and then release on a player it drops.
     */
    void stop();

    void reset();

    void release();

    void prepareSeek();

    void seekTo(int position);

    void setSurface(@Nullable Surface surface);

    Surface getSurface();

    void setVolume(float volume);

    float getVolume();

    void setSpeed(float rate);

    float getSpeed();

    boolean isSupportSpeed();

    void setStartOffset(int offset);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVideoScalingMode(int mode);

    void switchTrack(VideoTrack track);

    List<VideoTrack> getAllTracks();

    VideoTrack getCurrentTrack();

    VideoTrack getAudioTrack();

    String getCodecType();

    int getCurrentPosition();

    int getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getLoopCount();

    boolean canReuse();

    boolean isBuffering();

    boolean isCompleted();

    /**
     * When this is true, PlayerPool.requirePlayer recycles the player and creates a new one
     * instead of handing it out again.
     */
    boolean isError();

    boolean isInPlaybackState();

    boolean isLooping();

    boolean isPaused();

    boolean isPlaying();

    /**
     * When this is true, PlayerPool.getPlayer removes the player from its map and answers null.
     */
    boolean isReleased();

    Map<String, Object> getPlayLog();

    PlayerPropertyResolverCompat getPropertyResolver();

    void setAttribution(int key, int value);

    int getAttribution(int key, int defaultValue);

    /**
     * Values are stored as plain Objects, and getExtraInfo reads them back as the Class the caller
     * passes.
     */
    void saveExtraInfo(String key, Object value);

    <T> T getExtraInfo(String key, Class<T> type);

    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    void submitTask(AsyncTask task);

    void submitTask(Runnable task);
}
