/*
 * Stand-in for the native ijk player interface (tv.danmaku.ijk is not served by any registry):
 * only the members that the app calls, with no decoding behind them.
 */
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Declares player control calls, info and error codes, and listener callbacks. It has no
 * implementation here, so it shows nothing about the order in which a real player fires callbacks,
 * how it reports positions, or how it handles calls made in the wrong state, beyond the
 * IllegalStateException that some methods declare.
 */
public interface IMediaPlayer {
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_ERROR_IO = -1004;

    void setDataSource(String path, String cacheKey, String callbackKey) throws IOException;

    void setSurface(Surface surface);

    void setDisplayMode(int mode);

    void setLooping(boolean looping);

    void setStartTime(long startTimeUs);

    void setAudioStreamType(int streamType);

    void setVolume(float left, float right);

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void reset();

    void release();

    void seekTo(long position) throws IllegalStateException;

    boolean isPlaying();

    boolean isSupportSpeedFeature();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    MediaInfo getMediaInfo();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnFrameInfoListener(OnFrameInfoListener listener);

    void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra, String message);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnFrameInfoListener {
        void onFrameInfo(IMediaPlayer mp, int timeMs);
    }

    interface OnCacheInfoUpdateListener {
        void onCacheInfoUpdate(IMediaPlayer mp, int cacheIndex, int cacheSize);
    }

    interface OnMediaCodecTypeListener {
        void onCodecTypeSelect(IMediaPlayer mp);
    }

    interface OnCacheActiveUpdateListener {
        void onCacheActiveUpdate(IMediaPlayer mp, int inactiveTimeMs);
    }

    interface OnSeekCompleteAndPlayListener {
        void onSeekCompleteAndPlay(IMediaPlayer mp, int id);
    }

    interface OnSeiDataListener {
        void onSeiData(IMediaPlayer mp, byte[] data, int seiType);
    }

    interface OnStreamChangeListener {
        void OnStreamChange(IMediaPlayer mp, long nativeAdaptorInst);
    }

    interface OnDashMediaChangedListener {
        void OnDashMediaChanged(IMediaPlayer mp, int periodId, int index);
    }
}
