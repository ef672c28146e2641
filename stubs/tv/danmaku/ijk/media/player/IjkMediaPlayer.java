/*
 * Stand-in for the native ijk player (tv.danmaku.ijk is not served by any registry). It decodes
 * nothing: it keeps the player's state, takes the options, and reports prepared, rendering start,
 * seek completion, completion and errors to the listeners on the main thread, with a position
 * that advances with the clock while it plays. The length comes from the "file_duration_hint"
 * option (milliseconds); without one it is unknown (0) and playback never completes by itself.
 * A local file path that does not exist fails as an I/O error when prepared.
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.ffmpeg.FFMPEGOpt;
import tv.danmaku.ijk.media.player.log.TraceFullLinkEvent;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, STOPPED = 6, COMPLETED = 7, ERROR = -1, RELEASED = -2;

    private static int sBackground;
    private static boolean sNativeLog;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mOptions = new HashMap<>();
    private final Map<String, Object> mExtOptions = new HashMap<>();
    private int mState = IDLE;
    private String mPath;
    private Surface mSurface;
    private boolean mLooping;
    private boolean mRendered;
    private long mStartTimeMs;
    private long mPositionMs;
    private long mPlayClockMs;
    private float mSpeed = 1.0f;
    private float mVolume = 1.0f;
    private int mDisplayMode;
    private int mBackground;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    /**
     * The buffering, frame, cache and codec listeners are stored but never called, unlike the real
     * player, which reports buffering progress.
     */
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnFrameInfoListener mOnFrameInfoListener;
    private OnCacheInfoUpdateListener mOnCacheInfoUpdateListener;
    private OnMediaCodecTypeListener mOnMediaCodecTypeListener;
    private OnCacheActiveUpdateListener mOnCacheActiveUpdateListener;
    private OnSeekCompleteAndPlayListener mOnSeekCompleteAndPlayListener;
    private OnSeiDataListener mOnSeiDataListener;
    private OnStreamChangeListener mOnStreamChangeListener;
    private OnDashMediaChangedListener mOnDashMediaChangedListener;
    private DashTrackSelector mDashTrackSelector;

    private final Runnable mCompletion = this::onReachEnd;

    public interface DashTrackSelector {
        tv.danmaku.ijk.media.player.streamadaptor.StreamTrack autoSelect();
    }

    public IjkMediaPlayer() {
    }

    public IjkMediaPlayer(boolean localizeLog) {
    }

    public static List<FFMPEGOpt> getAllPlayerInternalOptsInfoList() {
        return new ArrayList<>();
    }

    public static void clearSurface(Surface surface) {
    }

    public static void enableNativeLog() {
        sNativeLog = true;
    }

    public static void setBackground(int status) {
        sBackground = status;
    }

    public void setBackgroundNew(int status) {
        mBackground = status;
    }

    /**
     * The category is ignored and all categories share one map, so a name set in two categories
     * keeps only the last value; the real player passes each option to native code under its
     * category.
     */
    public void setOption(int category, String name, long value) {
        mOptions.put(name, value);
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(name, value);
    }

    public void setExtOpt(String name, int value) {
        mExtOptions.put(name, value);
    }

    public void setExtOpt(String name, float value) {
        mExtOptions.put(name, value);
    }

    public void setExtOpt(String name, String value) {
        mExtOptions.put(name, value);
    }

    @Override
    public void setDataSource(String path, String cacheKey, String callbackKey) throws IOException {
        if (mState != IDLE) {
            throw new IllegalStateException("setDataSource in state " + mState);
        }
        mPath = path;
        mState = INITIALIZED;
    }

    public void setDataSource(String path) throws IOException {
        setDataSource(path, null, null);
    }

    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public void setSurface(Surface surface, int flag) {
        mSurface = surface;
    }

    @Override
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public void setStartTime(long startTimeUs) {
        mStartTimeMs = startTimeUs / 1000;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    /**
     * Ignored here, while the real player keeps the screen on through the surface holder during
     * playback.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setVolume(float left, float right) {
        // Only the larger of the two channel volumes is kept, where the real player sets left and
        // right apart.
        mVolume = Math.max(left, right);
    }

    public float getVolume() {
        return mVolume;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mState != INITIALIZED && mState != STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = PREPARING;
        mHandler.post(() -> {
            if (mState != PREPARING) {
                return;
            }
            if (!isReadable(mPath)) {
                fail(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO, "Cannot open " + mPath);
                return;
            }
            mState = PREPARED;
            mPositionMs = Math.max(0, Math.min(mStartTimeMs, durationOrMax()));
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(this);
            }
        });
    }

    private static boolean isReadable(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("/")) {
            return new File(path).exists();
        }
        if (path.startsWith("file://")) {
            return new File(path.substring("file://".length())).exists();
        }
        // Any path that is neither absolute nor a file URL, such as a network address, counts as
        // readable, so preparing it always succeeds, unlike the real player, which fails on a
        // source it cannot open.
        return true;
    }

    @Override
    public void start() throws IllegalStateException {
        if (mState == PREPARED || mState == PAUSED || mState == COMPLETED) {
            if (mState == COMPLETED) {
                mPositionMs = 0;
            }
            mState = STARTED;
            mPlayClockMs = SystemClock.uptimeMillis();
            scheduleCompletion();
            if (!mRendered) {
                mRendered = true;
                mHandler.post(() -> {
                    if (mOnInfoListener != null && mState == STARTED) {
                        mOnInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }
                });
            }
        } else if (mState != STARTED) {
            throw new IllegalStateException("start in state " + mState);
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mState == STARTED) {
            mPositionMs = currentPositionMs();
            mState = PAUSED;
            mHandler.removeCallbacks(mCompletion);
        } else if (mState != PAUSED && mState != COMPLETED) {
            throw new IllegalStateException("pause in state " + mState);
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mState == IDLE || mState == RELEASED) {
            throw new IllegalStateException("stop in state " + mState);
        }
        mPositionMs = currentPositionMs();
        mHandler.removeCallbacksAndMessages(null);
        mState = STOPPED;
        mRendered = false;
    }

    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mState = IDLE;
        mPath = null;
        mPositionMs = 0;
        mStartTimeMs = 0;
        mRendered = false;
    }

    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mState = RELEASED;
        resetListeners();
    }

    public void resetListeners() {
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
        mOnFrameInfoListener = null;
        mOnCacheInfoUpdateListener = null;
        mOnMediaCodecTypeListener = null;
        mOnCacheActiveUpdateListener = null;
        mOnSeekCompleteAndPlayListener = null;
        mOnSeiDataListener = null;
        mOnStreamChangeListener = null;
        mOnDashMediaChangedListener = null;
    }

    @Override
    public void seekTo(long position) throws IllegalStateException {
        seekTo(position, 0);
    }

    public void seekTo(long position, int seekId) throws IllegalStateException {
        if (mState != PREPARED && mState != STARTED && mState != PAUSED && mState != COMPLETED) {
            throw new IllegalStateException("seekTo in state " + mState);
        }
        mPositionMs = Math.max(0, Math.min(position, durationOrMax()));
        if (mState == COMPLETED) {
            mState = PAUSED;
        }
        mPlayClockMs = SystemClock.uptimeMillis();
        if (mState == STARTED) {
            scheduleCompletion();
        }
        mHandler.post(() -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(this);
            }
            if (mOnSeekCompleteAndPlayListener != null) {
                mOnSeekCompleteAndPlayListener.onSeekCompleteAndPlay(this, seekId);
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mState == STARTED;
    }

    @Override
    public boolean isSupportSpeedFeature() {
        return true;
    }

    public void setSpeed(float speed) {
        if (speed > 0) {
            mPositionMs = currentPositionMs();
            mPlayClockMs = SystemClock.uptimeMillis();
            mSpeed = speed;
            if (mState == STARTED) {
                scheduleCompletion();
            }
        }
    }

    public float getSpeed(float defaultSpeed) {
        return mSpeed;
    }

    @Override
    public long getCurrentPosition() {
        return currentPositionMs();
    }

    @Override
    public long getDuration() {
        // Only the hint option gives a length, where the real player reports the length it reads
        // from the media; the hint must be set with the long form of setOption, since a string
        // value gives 0.
        Object hint = mOptions.get("file_duration_hint");
        return hint instanceof Long ? (Long) hint : 0;
    }

    private long durationOrMax() {
        long duration = getDuration();
        return duration > 0 ? duration : Long.MAX_VALUE;
    }

    private long currentPositionMs() {
        if (mState != STARTED) {
            return mPositionMs;
        }
        long played = (long) ((SystemClock.uptimeMillis() - mPlayClockMs) * mSpeed);
        return Math.min(mPositionMs + played, durationOrMax());
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        long duration = getDuration();
        if (duration > 0) {
            long left = (long) Math.max(0, (duration - mPositionMs) / mSpeed);
            mHandler.postDelayed(mCompletion, left);
        }
    }

    private void onReachEnd() {
        if (mState != STARTED) {
            return;
        }
        if (mLooping) {
            mPositionMs = 0;
            mPlayClockMs = SystemClock.uptimeMillis();
            scheduleCompletion();
            return;
        }
        mPositionMs = getDuration();
        mState = COMPLETED;
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    private void fail(int what, int extra, String message) {
        mState = ERROR;
        if (mOnErrorListener == null || !mOnErrorListener.onError(this, what, extra, message)) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
        }
    }

    /**
     * Always 0, and the video size listener is never called, while the real player reports the
     * decoded frame size.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    public int getVideoSarNum() {
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        return info;
    }

    /**
     * Each property getter returns the default it is given, where the real player reads the
     * property from native code.
     */
    public long getPropertyLong(int key, long defaultValue) {
        return defaultValue;
    }

    public float getPropertyFloat(int key, float defaultValue) {
        return defaultValue;
    }

    public String getPropertyString(int key, String defaultValue) {
        return defaultValue;
    }

    /**
     * Always 0; the real player reports how much video it has buffered ahead.
     */
    public long getVideoCachedDuration() {
        return 0;
    }

    public void setAccurateSeekSyncThreshold(float threshold) {
    }

    public void setMaxCacheDurationMs(int durationMs) {
    }

    public void createSnapshot() {
    }

    public WeiboMediaFirstFrameTraceInfo getFirstFrameTraceInfo(int level) {
        return null;
    }

    public TraceFullLinkEvent[] getFullLinkTraceMessage() {
        return null;
    }

    public WeiboMediaPlayerHttpConnectStatistic getPlayerHttpConnectStatistic() {
        return null;
    }

    public WeiboMediaPlayerHttpStatusStatistics getPlayerHttpStatusStatistics() {
        return null;
    }

    public WeiboMediaPlayerWorkflowStatistic getPlayerWorkflowStatisticInfo() {
        return null;
    }

    public Bundle getRawPlayerLog() {
        return new Bundle();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnFrameInfoListener(OnFrameInfoListener listener) {
        mOnFrameInfoListener = listener;
    }

    @Override
    public void setOnCacheInfoUpdateListener(OnCacheInfoUpdateListener listener) {
        mOnCacheInfoUpdateListener = listener;
    }

    public void setOnMediaCodecTypeListener(OnMediaCodecTypeListener listener) {
        mOnMediaCodecTypeListener = listener;
    }

    public void setOnCacheActiveUpdateListener(OnCacheActiveUpdateListener listener) {
        mOnCacheActiveUpdateListener = listener;
    }

    public void setOnSeekCompleteAndPlayListener(OnSeekCompleteAndPlayListener listener) {
        mOnSeekCompleteAndPlayListener = listener;
    }

    public void setOnSeiDataListener(OnSeiDataListener listener) {
        mOnSeiDataListener = listener;
    }

    public void setOnStreamChangeListener(OnStreamChangeListener listener) {
        mOnStreamChangeListener = listener;
    }

    public void setOnDashMediaChangedListener(OnDashMediaChangedListener listener) {
        mOnDashMediaChangedListener = listener;
    }

    public void addDashTrackSelector(DashTrackSelector selector) {
        mDashTrackSelector = selector;
    }
}
