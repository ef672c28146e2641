/*
 * Player abstraction that callers drive by setting a source and surface, preparing, then starting,
 * pausing or stopping, while querying state flags, timing, video size and definition levels. It
 * also holds integer attributes, read back with a caller-supplied default, and a key-value store
 * of extra objects fetched by Class type. Constants define scaling modes, media info codes,
 * attribute keys and a business error code.
 */
package com.sina.wbsupergroup.video.player.core;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.sdk.video.VideoSource;

public interface WBMediaPlayer {

    String KEY_USER_SEEK = "user_seek";

    void start();

    void stop();
    void release();
    void pause();
    void prepareAsync();
    void prepareSeek();

    void seekTo(int pos);

    void setStartOffset(int offset);
    void setSurface(@Nullable Surface surface);
    void setDataSource(@NonNull VideoSource source);
    void setDataSource(Context context, VideoSource source);
    void setLooping(boolean looping);
    /**
     * The annotation limits the volume to the range 0.0 to 1.0.
     */
    void setVolume(@FloatRange(from = 0.0, to = 1.0) float volume);

    boolean isPlaying();
    boolean isLooping();
    boolean isInPlaybackState();
    boolean isReleased();
    boolean isPaused();
    boolean isError();
    boolean isCompleted();
    boolean isBuffering();

    VideoSource getDataSource();
    Surface getSurface();
    int getDuration();
    int getCurrentPosition();

    //capability and attribution
    int getAttribution(int attribution, int defaultValue);
    /**
     * Keys for this call are the ATTRIBUTION_ constants declared below.
     */
    void setAttribution(int attribution, int value);

    void setVideoScalingMode(int mode);
    void setScreenOnWhilePlaying( boolean screenOn);
    int getVideoWidth();
    int getVideoHeight();
    int[] getSupportedDefinitions();
    int getCurrentDefinition();
    void switchDefinitionTo(int definition);
    void reset();
    void saveExtraInfo(String key, Object value);
    <T> T fetchExtraInfo(String key, Class<T> type);
    <T> T getExtraInfo(String key, Class<T> type);

    /**
     * Possible values for setVideoScalingMode.
     */
    int SCALING_MODE_NONE = 0;
    int SCALING_MODE_FILL_X = 1;
    int SCALING_MODE_FILL_Y = 2;
    int SCALING_MODE_AUTO_FIT = 3;
    int SCALING_MODE_AUTO_FILL = 4;
    //--mediaPlayer Info---
    int MEDIA_INFO_BUFFERING_START = 701;
    /**
     * The codes 701, 702 and 3 match the values of android.media.MediaPlayer's info constants with
     * the same names.
     */
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_RENDERING_RESUMED = 704;



    //attribution
    int ATTRIBUTION_MEDIA_CODEC_DISABLE = 1;
    int ATTRIBUTION_CACHE_ACTIVE = 2;

    //business error code
    int MEDIA_BUSINESS_ERROR = 5001;
}
