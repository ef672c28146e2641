/*
 * Adapts an ijkplayer IjkMediaPlayer to the BaseMediaPlayer contract: it configures native options
 * from the source's play track and from feature switches, forwards native callbacks to the shared
 * listener dispatcher, and keeps an integer state that the query methods read. The usual call
 * order is setDataSource (state 1), prepareAsync (2), the prepared callback (3), start (4), then
 * pause (5), stop (6) or completion (7). While playing, a main-thread Handler keeps reposting a
 * progress runnable. Positions are saved to PlayPositionRecorder on stop, error and completion,
 * and syncStartPosition reads them back to resume. release detaches callbacks and passes native
 * teardown to a background AsyncTask, whose main-thread completion clears the remaining
 * references.
 */
package com.sina.weibo.player.ijk;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.mediatools.config.StrategyInfo;
import com.sina.weibo.mediatools.config.StrategyValueHolder;
import com.sina.weibo.player.cache.VideoCacheManager;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.BaseMediaPlayer;
import com.sina.weibo.player.core.LivePlaybackListener;
import com.sina.weibo.player.core.PlayPositionRecorder;
import com.sina.weibo.player.core.PlaybackListenerDispatcher;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.model.VideoTrack;
import com.sina.weibo.player.register.DisplayHdrCapability;
import com.sina.weibo.player.strategy.VideoPlayStrategyProxy;
import com.sina.weibo.player.utils.MediaCodecABTest;
import com.sina.weibo.player.utils.P2PHelper;
import com.sina.weibo.player.utils.VLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 该播放器核心支持DASH和HLS播放
 */
public class WBIjkPlayer extends BaseMediaPlayer {
    /**
     * When true, the completion callback dispatches onLoopPlay and calls start() again, which
     * counts a loop because the state is then 7.
     */
    private boolean mLooping;
    /**
     * Set only in ReleaseTask.onPostExecute, so it stays false while the native release is still
     * running in the background.
     */
    private boolean mReleased;
    /**
     * Native player created in the constructor and nulled by ReleaseTask after release, which is
     * why nearly every method null-checks it first.
     */
    protected IjkMediaPlayer mPlayer;
    /**
     * Surface currently attached to the player; it is released when replaced or on release(),
     * unless the view's display type is 2.
     */
    private Surface mSurface;

    private IjkPropertyResolver mPropertyResolver;

    /**
     * Set by the rendering start or resume info codes (3 and 704). A completion that arrives while
     * this is false is treated as an early abort (error 5002) unless DISABLE_CHECK_EARLY_ABORT is
     * on. Cleared on error, completion and stop.
     */
    private boolean mRendered = false;//用来排查播放器错误
    /**
     * Caller-requested volume before loudness scaling; setVolume compares new values against it
     * with a 0.0001 tolerance, and setLoudness scales it by audioNormal.
     */
    private float mVolume = 1.0f;//当前volume
    /**
     * Incremented by start() only when the state is 7, so each restart after completion, including
     * each automatic loop, counts once.
     */
    private int mLoopCount;
    /**
     * Id passed with each seek when OPTIMIZE_SEEK_STALL is on. It increases by one per seek and
     * wraps from above 31000 back to 1000, so onSeekCompleteAndPlay can drop callbacks that belong
     * to older seeks.
     */
    private int mSeekId = 1000;//用于seek加速

    /**
     * Linear gain derived from the track loudness in setLoudness. Every volume sent to the native
     * player is multiplied by it unless the audio filter switch is on; 1.0 leaves volume
     * unchanged.
     */
    private double audioNormal = 1.0f;

    /**
     * True while a completion is held back because attribution 3 is 1; setAttribution(3, 2) clears
     * it and replays the completion, and stop() skips recording a position while it is set.
     */
    private boolean mHangOnComplete;
    /**
     * Answers current and audio track queries and performs track switches; it is released and
     * nulled in ReleaseTask.onPostExecute.
     */
    private IjkDashWrapper mDashSwitcher;

    /**
     * Progress runnable, assigned in the constructor; through notifyProgressUpdate it reposts
     * itself on mH while playing.
     */
    private Runnable mShowProgress;
    /**
     * Bound to the main looper, so the progress callbacks and their listener dispatches run on the
     * main thread.
     */
    private Handler mH = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so isBuffering reports buffering until native reports a buffer end (702) or a
     * rendering start or resume (3 or 704).
     */
    private boolean mBuffering = true;
    /**
     * Both states share one code: -1 after an error, 0 after construction, reset or release, 1
     * after setDataSource, 2 after prepareAsync, 3 when prepared from 2, 4 after start, 5 after a
     * pause, 6 after stop, 7 after completion and 8 after a pause in state 7.
     */
    private int mTargetState;
    private int mCurrentState;

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            VLogger.v(WBIjkPlayer.this, "onPrepared");
            // Moves to 3 only from 2, so a prepared callback that arrives after a reset or stop
            // does not overwrite the newer state.
            if (mCurrentState == 2) {
                mCurrentState = 3;
            }

            // The dispatcher is read into a local once, so the null check and the dispatch use the
            // same reference; the other callbacks follow the same pattern.
            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onPrepared(WBIjkPlayer.this));
            }
        }
    };

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Codes that ijkMediaInfo2WBMediaInfo does not list map to -1 and are not forwarded to
            // listeners at all.
            final int mediaInfoType = ijkMediaInfo2WBMediaInfo(what, extra);

            if (mediaInfoType != -1) {
                boolean start = false;
                switch (mediaInfoType) {
                    case 701:
                        mBuffering = true;
                        break;
                    case 702:
                        mBuffering = false;
                        break;
                    // Rendering start and rendering resume both end buffering and mark a frame as
                    // rendered. onFirstFrameStart is dispatched after onInfo for either code, so
                    // it fires again on every rendering resume.
                    case 3:
                    case 704:
                        mBuffering = false;
                        mRendered = true;
                        start = true;
                        break;
                    default:
                        break;
                }

                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onInfo(WBIjkPlayer.this, mediaInfoType, extra));
                }

                if (start && dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onFirstFrameStart(WBIjkPlayer.this, mediaInfoType, extra));
                }
            }

            // Returns true for every code, including the ones that were dropped.
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra, String message) {
            // An error clears the rendered flag and resets the saved position to 0, so the next
            // play of this source starts from the beginning.
            mRendered = false;
            //resumePosition = 0
            PlayPositionRecorder.markPosition(mSource, 0);
            VLogger.v(WBIjkPlayer.this, "mark position: " + 0);
            notifyError(what, extra, message);
            return true;
        }
    };

    /**
     * 播放完成回调，循环播放时重新开始播放
     **/
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                // beforeCompletion goes out before any check, so listeners receive it even when
                // the completion is then held back or turned into an abort error.
                dispatcher.dispatch(listener -> listener.beforeCompletion(WBIjkPlayer.this));
            }

            // When attribution 3 is 1, the completion is held: the duration is saved as the resume
            // position and the method returns without changing state. setAttribution(3, 2) calls
            // this listener again once the flag is cleared.
            if (getAttribution(3, 2) == 1) {
                //挂起完成回调，记录结束位置
                int duration = (int) (mPlayer.getDuration());
                PlayPositionRecorder.markPosition(mSource, duration);

                VLogger.v(WBIjkPlayer.this, "mark position: " + duration);
                mHangOnComplete = true;
                VLogger.d(WBIjkPlayer.this, "Hang onComplete!");
                return;
            }

            // If no frame was rendered before completion, native is stopped and error 5002 goes
            // through mOnErrorListener, which resets the saved position to 0 and sets the state to
            // -1 through notifyError.
            if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CHECK_EARLY_ABORT) && !mRendered) {
                if (mPlayer != null) mPlayer.stop();
                if (mOnErrorListener != null)
                    mOnErrorListener.onError(mp, 5002, 0, "player error abort");
                return;
            }

            //resumePosition = 0
            PlayPositionRecorder.markPosition(mSource, 0);
            VLogger.v(WBIjkPlayer.this, "mark position: " + 0);

            VLogger.v(WBIjkPlayer.this, "onComplete");
            // Setting both states to 7 makes isCompleted true and lets the following start() count
            // a loop.
            mCurrentState = 7;
            mTargetState = 7;
            mRendered = false;

            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onCompletion(WBIjkPlayer.this));
            }

            // Looping calls start() directly, which moves the state from 7 to 4 and restarts
            // progress tracking.
            if (mLooping) {//做下循环播放操作
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onLoopPlay(WBIjkPlayer.this));
                }

                start();
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onBufferingUpdate(WBIjkPlayer.this, percent));
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Remembers the last reported size so repeated callbacks with the same dimensions are not
        // dispatched again; because both start at 0, a 0 by 0 report is never dispatched.
        private int mWidth, mHeight;

        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height, int sar_num, int sar_den) {
            if (width != mWidth || height != mHeight) {
                mWidth = width;
                mHeight = height;

                VLogger.v(WBIjkPlayer.this, "onVideoSizeChanged: " + width + " * " + height);

                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onVideoSizeChanged(WBIjkPlayer.this, width, height));
                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // seekTo stores the native position from before the seek in mSeekAnchor.
            // onSeekComplete is dispatched only if the position actually moved; with anchor 5000
            // and progress 5000, nothing is sent.
            final int oldPosition = mSeekAnchor;
            final int progress = getCurrentPosition();

            VLogger.v(WBIjkPlayer.this, "onSeekComplete: " + oldPosition + " -> " + progress);

            if (oldPosition != progress) {
                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onSeekComplete(WBIjkPlayer.this, oldPosition, progress));
                }
            }

            //清除用户 seek 信息
            saveExtraInfo("user_seek", null);
        }
    };

    private IMediaPlayer.OnFrameInfoListener mOnFrameInfoListener = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer mp, int timeMS) {

        }
    };

    private IMediaPlayer.OnCacheInfoUpdateListener mOnCacheInfoUpdateListener = new IMediaPlayer.OnCacheInfoUpdateListener() {
        @Override
        public void onCacheInfoUpdate(IMediaPlayer mp, int cacheIndex, int cacheSize) {
            VLogger.v(WBIjkPlayer.this, "onCacheUpdate", String.valueOf(cacheIndex), String.valueOf(cacheSize));

            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onCacheUpdate(WBIjkPlayer.this, cacheIndex, cacheSize));
            }
        }
    };

    private IMediaPlayer.OnMediaCodecTypeListener mOnMediaCodecTypeListener = new IMediaPlayer.OnMediaCodecTypeListener() {
        @Override
        public void onCodecTypeSelect(IMediaPlayer mp) {
            VLogger.v(WBIjkPlayer.this, "onCodecTypeSelect", getCodecType());

            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onCodecTypeSelect(WBIjkPlayer.this));
            }
        }
    };

    private IMediaPlayer.OnCacheActiveUpdateListener mOnCacheActiveUpdateListener = new IMediaPlayer.OnCacheActiveUpdateListener() {
        @Override
        public void onCacheActiveUpdate(IMediaPlayer mp, int inactiveTimeMs) {
            // Saves the reported inactive time as attribution 2 through setAttribution; this
            // class's switch has no case for key 2, so only the base class stores it.
            setAttribution(2, inactiveTimeMs);
        }
    };

    private IMediaPlayer.OnSeekCompleteAndPlayListener mOnSeekCompleteAndPlayListener = new IMediaPlayer.OnSeekCompleteAndPlayListener() {
        @Override
        public void onSeekCompleteAndPlay(IMediaPlayer mp, int id) {
            VLogger.v(WBIjkPlayer.this, "onSeekCompleteAndPlay, id = " + id, String.valueOf(getCurrentPosition()));
            // With OPTIMIZE_SEEK_STALL on, a positive id that differs from the latest mSeekId is
            // ignored; for seeks 1001 then 1002, the callback for 1001 is dropped. Ids of 0 or
            // below always pass.
            if (id > 0 && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_SEEK_STALL) && id != mSeekId) return;

            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onSeekCompleteAndPlay(WBIjkPlayer.this));
            }
        }
    };

    /**
     * SEI payloads reach only listeners that are LivePlaybackListener instances; all other
     * listeners are skipped.
     */
    private IMediaPlayer.OnSeiDataListener mOnSeiDataListener = (mp, bytes, seiType) -> {
        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(listener -> {
                if (listener instanceof LivePlaybackListener) {
                    ((LivePlaybackListener) listener).onSeiData(this, bytes, seiType);
                }
            });
        }
    };

    public WBIjkPlayer() {
        super();

        // Negative position or duration values are clamped to 0 before being passed to
        // notifyProgressUpdate.
        mShowProgress = new Runnable() {
            @Override
            public void run() {
                int currentPosition = Math.max(getCurrentPosition(), 0);
                int duration = Math.max(getDuration(), 0);
                notifyProgressUpdate(currentPosition, duration);
            }
        };

        mCurrentState = mTargetState = 0;

        //用于缓存代理
        VideoCacheManager.getInstance();

        //未开启本地化日志时使用默认方式
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.LOCALIZE_PLAYER_LOG)) {
            mPlayer = new IjkMediaPlayer();
        } else {
            mPlayer = new IjkMediaPlayer(true);
        }

        mPropertyResolver = new IjkPropertyResolver(this);
        mDashSwitcher = new IjkDashWrapper(this, mListenerDispatcher);

        // Each native callback is registered once here; release() removes them from the native
        // player with resetListeners before nulling the fields.
        mPlayer.setOnPreparedListener(mOnPreparedListener);
        mPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mPlayer.setOnCompletionListener(mOnCompletionListener);
        mPlayer.setOnErrorListener(mOnErrorListener);
        mPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mPlayer.setOnInfoListener(mOnInfoListener);
        mPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);

        mPlayer.setOnFrameInfoListener(mOnFrameInfoListener);
        mPlayer.setOnCacheInfoUpdateListener(mOnCacheInfoUpdateListener);

        mPlayer.setOnMediaCodecTypeListener(mOnMediaCodecTypeListener);
        mPlayer.setOnCacheActiveUpdateListener(mOnCacheActiveUpdateListener);
        mPlayer.setOnSeekCompleteAndPlayListener(mOnSeekCompleteAndPlayListener);
        mPlayer.setOnSeiDataListener(mOnSeiDataListener);

        // setPlayerOptions sets the same stream type again for every data source.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    //内部错误回调处理
    private void notifyError(final int what, final int extra, final String message) {
        // Both states become -1, so start, pause and seekTo refuse with error 5001 until reset or
        // setDataSource changes the state.
        VLogger.w(this, "onError: " + what + " - " + message);
        mCurrentState = mTargetState = -1;
        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(listener -> listener.onError(WBIjkPlayer.this, what, extra, message));
        }
    }

    /**
     * 老版本surface释放逻辑
     */
    private void releaseSurfaceV1(@NonNull Surface surface) {
        // Older order: the surface is released first (unless the display type is 2), then detached
        // from the player only when attribution 8 is 1, which is its default.
        int mDisplayMode = mPlayerView != null ? mPlayerView.getDisplayType() : -1;
        if (mDisplayMode != 2) {
            surface.release();
        }

        if (getAttribution(8, 1) == 1) {
            if (mPlayer != null) mPlayer.setSurface(null, 0);
        }
    }

    /**
     * 新版本surface释放逻辑
     */
    private void releaseSurfaceV2(@NonNull Surface surface) {
        // Newer order: the surface is always detached from the player first, then optionally
        // cleared natively, and released last (unless the display type is 2), so the player never
        // holds a released surface.
        if (mPlayer != null) {
            VLogger.v(WBIjkPlayer.this, "setSurface null");
            mPlayer.setSurface(null, 0);
        }

        if (getAttribution(8, 1) == 1) {
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CLEAR_SURFACE)) {
                VLogger.v(WBIjkPlayer.this, "clear surface: " + surface);
                IjkMediaPlayer.clearSurface(surface);
            }
        }

        int mDisplayMode = mPlayerView != null ? mPlayerView.getDisplayType() : -1;
        if (mDisplayMode != 2) {
            surface.release();
        }
    }

    /**
     * Passes every registered native strategy to the player by its declared type: Integer or
     * primitive long values are read as int, Float or Double values as float, and String values as
     * they are. A value of -1 (or null for strings) counts as unset and is skipped, so a
     * configured value of exactly -1 is never sent.
     */
    private void setExtOptions() {
        if (mPlayer != null) {
            StrategyValueHolder holder = IjkNativeOptions.ensureRegistered();
            List<StrategyInfo> strategies = holder != null ? holder.allStrategies() : null;

            if (strategies != null) {
                for (StrategyInfo strategy : strategies) {
                    if (strategy == null) continue;

                    final Class clazz = strategy.type;
                    final String name = strategy.name;
                    final int idx = strategy.getIndex();

                    if (clazz == Integer.class || clazz == long.class) {
                        int value = holder.intValue(idx, -1);
                        if (value != -1) mPlayer.setExtOpt(name, value);
                    } else if (clazz == Float.class || clazz == Double.class) {
                        float value = holder.floatValue(idx, -1);
                        if (value != -1) mPlayer.setExtOpt(name, value);
                    } else if (clazz == String.class) {
                        String value = holder.stringValue(idx);
                        if (value != null) mPlayer.setExtOpt(name, value);
                    }
                }
            }
        }
    }

    /**
     * Joins the headers into one "key: value\r\n" block for the format-level "headers" option; for
     * example {Accept: x} becomes "Accept: x\r\n". Entries with an empty key or value are dropped,
     * and if none remain no option is set.
     */
    private void setHeaders(Map<String, String> headers) {
        if ((headers == null) || headers.isEmpty()) return;

        final StringBuilder HEADERS = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header != null) {
                String key = header.getKey();
                String value = header.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }

                HEADERS.append(key).append(": ").append(value).append("\r\n");
            }
        }
        if (!TextUtils.isEmpty(HEADERS)) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "headers", HEADERS.toString());
        }
    }

    /**
     * When the source carries an MpdInfo under "video_manifest", its P2P flag is written as the
     * string "true" or "false" into a header, creating the header map if needed. setDataSource
     * calls this before setHeaders so the header goes into the same block.
     */
    private void setP2pFlag(VideoSource mSource) {
        if (mSource == null) return;

        MpdInfo mpdInfo = mSource.getBusinessInfo("video_manifest", MpdInfo.class);
        if (mpdInfo != null) {
            if (mSource.getHeaders() == null) {
                mSource.setHeaders(new HashMap<>());
            }
            mSource.getHeaders().put("video_use_wx_sdk_to_play", String.valueOf(mpdInfo.isEnableP2P()));
        }
    }

    /**
     * Removing the runnable before posting keeps at most one self-reposting progress chain alive.
     */
    private void startProgressTracking() {
        mH.removeCallbacks(mShowProgress);
        mH.post(mShowProgress);
    }

    @Override
    protected void attachInternalListeners() {
        // The strategy proxy is always attached; the P2P proxy is attached only when
        // VIDEO_P2P_SDK_ENABLE is on.
        addPlaybackListener(new VideoPlayStrategyProxy());
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_P2P_SDK_ENABLE)) {
            addPlaybackListener(P2PHelper.ensureProxy());
        }
    }

    /**
     * Reuse is refused in states 0, -1, 1 and 2, that is before preparation finishes or after an
     * error; every other state allows it.
     */
    @Override
    public boolean canReuse() {
        if (mCurrentState == 0
                || mCurrentState == -1
                || mCurrentState == 1
                || mCurrentState == 2) {
            VLogger.w(this, "player is NOT ready for recycle, state = " + mCurrentState);
            return false;
        }
        return true;
    }

    /**
     * Appended to the source's unique id to form the native data source key; for id "abc" the key
     * is "abc,video". Subclasses can override it.
     */
    protected String httpCallbackKey() {
        return "video";
    }

    @Override
    public List<VideoTrack> getAllTracks() {
        VideoSource source = getDataSource();
        return source != null ? source.getTracks() : null;
    }

    @Override
    public VideoTrack getAudioTrack() {
        return mDashSwitcher != null ? mDashSwitcher.getAudioTrack() : null;
    }

    /**
     * Maps native property 10026 to a name: 1 gives "AVCodec", 2 gives "MediaCodec" and 0 gives
     * "unknown". The -1 default and any exception give an empty string.
     */
    @Override
    public String getCodecType() {
        String codelType;
        int type = -1;
        try {
            int mediaValue = (int) mPlayer.getPropertyLong(10026, -1L);
            type = mPlayer != null ? mediaValue : -1;
        } catch (Exception e) {
        }
        switch (type) {
            case 1:
                codelType = "AVCodec";
                break;
            case 2:
                codelType = "MediaCodec";
                break;
            case 0:
                codelType = "unknown";
                break;
            default:
                codelType = "";
        }
        return codelType;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 without asking native in states 0 and 2, when no position exists yet.
        return mPlayer == null || mCurrentState == 0
                || mCurrentState == 2 ? 0 : (int) mPlayer.getCurrentPosition();
    }

    @Override
    public VideoTrack getCurrentTrack() {
        return mDashSwitcher != null ? mDashSwitcher.getCurrentTrack() : null;
    }

    @Override
    public int getDuration() {
        // Duration is 0 before preparation (states 0 and 2) or without a player.
        if (mPlayer == null || mCurrentState == 0
                || mCurrentState == 2) return 0;

        int nativeDuration = (int) mPlayer.getDuration();
        // A positive native duration wins. Otherwise the play track's duration is used: native 0
        // with a track duration of 15000 returns 15000. Without a source or track, the
        // non-positive native value is returned.
        if (nativeDuration > 0) return nativeDuration;

        // 原生时长不大于0时，降级到使用播放轨上的时长
        VideoSource source = mSource;
        if (source != null) {
            VideoTrack playTrack = source.getPlayTrack();
            return playTrack == null ? nativeDuration : playTrack.duration;
        }
        return nativeDuration;
    }

    @Override
    public Map<String, Object> getPlayLog() {
        // Copies the resolver's log Bundle into a map, skipping empty keys and null values; it
        // returns null when there is no log or the log is empty.
        Bundle log = mPropertyResolver != null ? mPropertyResolver.getPlayerLog() : null;
        if (log == null || log.isEmpty()) return null;

        Map<String, Object> dict = new HashMap<>();
        for (String key : log.keySet()) {
            Object value = log.get(key);
            if (TextUtils.isEmpty(key) || value == null) continue;
            dict.put(key, value);
        }
        return dict;
    }

    @Override
    public PlayerPropertyResolverCompat getPropertyResolver() {
        return mPropertyResolver;
    }

    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public float getSpeed() {
        // Falls back to 1.0 without a player; native getSpeed also receives 1.0 as its default.
        if (mPlayer != null) return mPlayer.getSpeed(1.0f);
        return 1.0f;
    }

    @Override
    public float getVolume() {
        return mPlayer != null ? mPlayer.getVolume() : -1;
    }

    @Override
    public int getVideoHeight() {
        return mPlayer != null ? mPlayer.getVideoHeight() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mPlayer != null ? mPlayer.getVideoWidth() : 0;
    }

    @Override
    public boolean isBuffering() {
        return mBuffering;
    }

    @Override
    public boolean isCompleted() {
        // State 8 also counts as completed, because pausing in state 7 moves to 8.
        return mCurrentState == 7 || mCurrentState == 8;
    }

    @Override
    public boolean isError() {
        return mCurrentState == -1;
    }

    @Override
    public boolean isInPlaybackState() {
        // True only with a player and a state other than -1, 0 or 2.
        return mPlayer != null
                && mCurrentState != -1
                && mCurrentState != 0
                && mCurrentState != 2;
    }

    @Override
    public boolean isLooping() {
        return mLooping;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == 5 || mCurrentState == 8;
    }

    @Override
    public boolean isPlaying() {
        // The switch selects between asking the native player and reading state: by default states
        // 3 and 4 count as playing, so a prepared but unstarted player is reported as playing.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_NEW_PLAYING_STATUS)) {
            return isInPlaybackState() && mPlayer.isPlaying();
        }
        return mCurrentState == 3 || mCurrentState == 4;
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    @Override
    public int getLoopCount() {
        return mLoopCount;
    }


    @Override
    public boolean isSupportSpeed() {
        if (mPlayer != null) return mPlayer.isSupportSpeedFeature();
        return false;
    }

    /**
     * Passes five ijk info codes through unchanged and logs each by name; every other code returns
     * -1, which makes onInfo ignore it. extra is only logged here.
     */
    public int ijkMediaInfo2WBMediaInfo(int what, int extra) {
        int mediaInfoType = -1;
        switch (what) {
            case 701:
                mediaInfoType = 701;
                VLogger.v(WBIjkPlayer.this, "onInfo", "BUFFER_START(" + what + ")", String.valueOf(extra));
                break;
            case 702:
                mediaInfoType = 702;
                VLogger.v(WBIjkPlayer.this, "onInfo", "BUFFER_END(" + what + ")", String.valueOf(extra));
                break;
            case 3:
                mediaInfoType = 3;
                VLogger.v(WBIjkPlayer.this, "onInfo", "RENDERING_START(" + what + ")", String.valueOf(extra));
                break;
            case 704:
                mediaInfoType = 704;
                VLogger.v(WBIjkPlayer.this, "onInfo", "RENDERING_RESUME(" + what + ")", String.valueOf(extra));
                break;
            case 10002:
                mediaInfoType = 10002;
                VLogger.v(WBIjkPlayer.this, "onInfo", "AUDIO_START(" + what + ")", String.valueOf(extra));
                break;
        }

        return mediaInfoType;
    }

    /**
     * After dispatching, the runnable is reposted only while playing with a positive duration:
     * every 500 ms for media longer than 3000 ms, otherwise every 100 ms (a 2000 ms clip updates
     * every 100 ms).
     */
    protected void notifyProgressUpdate(int progress, int duration) {
        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(listener -> listener.onProgressUpdate(WBIjkPlayer.this, progress, duration));
        }

        if (isPlaying() && duration > 0) {
            int delay = duration > 3000 ? 500 : 100;
            mH.postDelayed(mShowProgress, delay);
        }
    }

    @Override
    public void pause() {
        // In states -1 and 0 the call reports error 5001 instead of pausing. Otherwise it acts
        // only if native is actually playing, so pausing an already paused player changes nothing.
        if (mPlayer == null) return;

        if (mCurrentState == -1
                || mCurrentState == 0) {
            notifyError(5001, 0, "Cannot pause when error!");
            return;
        }

        try {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                // A pause in completed state 7 becomes 8, so isCompleted and isPaused are both
                // true; any other pause becomes 5.
                mCurrentState = mTargetState = (mCurrentState == 7)
                        ? 8 : 5;
                stopProgressTracking();
                super.pause();
            }
        } catch (IllegalStateException ex) {
            notifyError(5001, 0, ex.getMessage());
        }
    }

    @Override
    public void prepareAsync() {
        try {
            // Preparation starts only from state 1 (after setDataSource) or 6 (after stop); in any
            // other state the call does nothing and reports nothing.
            if (mPlayer != null
                    && (mCurrentState == 1 || mCurrentState == 6)) {
                VLogger.v(this, "prepareAsync");
                mPlayer.prepareAsync();
                mCurrentState = 2;
            }
        } catch (IllegalStateException e) {
            notifyError(5001, 0, e.getMessage());
        } catch (OutOfMemoryError e) {
        }
    }

    @Override
    public void prepareSeek() {
        // Progress updates stop until seekTo starts tracking again.
        stopProgressTracking();
        super.prepareSeek();
    }

    @Override
    public void release() {
        // All pending progress callbacks are removed first, so no update runs against a player
        // that is being torn down.
        mH.removeCallbacksAndMessages(null);

        if (mSurface != null) {
            // DISABLE_CLEAR_SURFACE_V2 selects the older release order; the default is V2.
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2)) {
                releaseSurfaceV1(mSurface);
            } else {
                releaseSurfaceV2(mSurface);
            }
            mSurface = null;
        }

        if (mPlayer != null) {
            // Native callbacks are detached before the fields are nulled and before the
            // asynchronous release, so native events no longer reach this object.
            mPlayer.resetListeners();

            this.mOnPreparedListener = null;
            this.mOnVideoSizeChangedListener = null;
            this.mOnCompletionListener = null;
            this.mOnErrorListener = null;
            this.mOnBufferingUpdateListener = null;
            this.mOnInfoListener = null;
            this.mOnSeekCompleteListener = null;

            this.mOnFrameInfoListener = null;
            this.mOnCacheInfoUpdateListener = null;
            this.mOnMediaCodecTypeListener = null;
            this.mOnCacheActiveUpdateListener = null;

            //开启异步关闭操作
            submitTask(new ReleaseTask(this));
        }
        // The base release runs right away, while the native release is still pending, so
        // isReleased stays false until ReleaseTask finishes.
        super.release();
    }

    @Override
    public void reset() {
        if (mPlayer == null) return;

        VLogger.v(this, "reset");
        // After the native reset both states become 0, so start, pause and seekTo report errors
        // until a new data source is set.
        mPlayer.reset();
        mCurrentState = mTargetState = 0;

        PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
        if (dispatcher != null) {
            dispatcher.dispatch(listener -> listener.onReset(WBIjkPlayer.this));
        }
    }

    @Override
    public void seekTo(int position) {
        if (mPlayer == null) return;

        // Seeking in states -1 and 0 reports error 5001 instead.
        if (mCurrentState == -1
                || mCurrentState == 0) {
            notifyError(5001, 0, "Cannot seek when error!");
            return;
        }

        try {
            // The anchor is read directly from native, not through getCurrentPosition, and is
            // stored even when no seek follows.
            final int oldPosition = (int) mPlayer.getCurrentPosition();
            final int niceValue = position;
            mSeekAnchor = oldPosition;
            // A target equal to the current native position does nothing: no onSeeking, no native
            // seek and no restart of progress tracking.
            if (oldPosition != niceValue) {//防止重复触发seek操作
                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onSeeking(WBIjkPlayer.this, oldPosition, niceValue));
                }

                if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_SEEK_STALL)) {
                    mSeekId++;

                    // The id wraps after 31000: 31000 becomes 31001, which exceeds the limit and
                    // resets to 1000, and that seek uses id 1000.
                    if (mSeekId > 31000) {
                        //复位
                        mSeekId = 1000;
                    }
                    mPlayer.seekTo(position, mSeekId);
                    VLogger.v(this, "seekID: " + mSeekId);
                } else {
                    mPlayer.seekTo(position);
                }

                // Progress tracking restarts after the base seek, so updates resume even if
                // prepareSeek stopped them.
                super.seekTo(position);
                startProgressTracking();
            }
        } catch (IllegalStateException ex) {
            notifyError(5001, 0, ex.getMessage());
        }
    }

    @Override
    public void setAttribution(int key, int value) {
        // The base class stores the value first, so getAttribution already sees it when the cases
        // below run.
        super.setAttribution(key, value);

        switch (key) {
            case 5: {
                if (mPlayer != null) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "global_background_pause_enabled", value);
                }
                break;
            }
            case 9: {
                if (mPlayer != null) {
                    VLogger.v(WBIjkPlayer.this, "setAccurateSeekSyncThreshold", String.valueOf(value));
                    // The value is in milliseconds and is converted to seconds; 500 becomes 0.5,
                    // while -1 passes through unchanged.
                    float threshold = (value == -1) ? -1 : (value / 1000f);
                    mPlayer.setAccurateSeekSyncThreshold(threshold);
                }
                break;
            }
            case 4: {
                // The cache ceiling is applied only when SET_CACHE_DURATION_MAX is on, and an
                // IllegalStateException from native is ignored.
                if (mPlayer != null && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SET_CACHE_DURATION_MAX)) {
                    try {
                        mPlayer.setMaxCacheDurationMs(value);
                    } catch (IllegalStateException ignore) {
                    }
                }
                break;
            }
            case 3: {
                // Value 2 replays a completion held back while attribution 3 was 1; without a held
                // completion, nothing happens.
                if (value == 2 && mHangOnComplete) {
                    //恢复被挂起的完成回调
                    mHangOnComplete = false;
                    mOnCompletionListener.onCompletion(mPlayer);
                }
                break;
            }
        }
    }

    @Override
    public void setDataSource(@NonNull VideoSource source) {
        if (mPlayer == null) return;

        String path = source != null ? source.getPath() : null;
        // An empty or null path reports error 9002 and leaves state and options untouched.
        if (TextUtils.isEmpty(path)) {
            notifyError(9002, 0, "Media path is null!");
            return;
        }

        //0.设置策略.
        try {
            // Options, extra options, the P2P header and headers are applied in this order before
            // the native path is set. A failure here is reported as 5001, but the path is still
            // set below.
            super.setDataSource(source);
            setPlayerOptions(source);
            setExtOptions();
            setP2pFlag(source);
            setHeaders(source.getHeaders());
        } catch (Exception e) {
            notifyError(5001, 0, e.getMessage());
        }

        try {
            if (mPlayer != null) {
                //进行缓存
                String key = source.getUniqueId() + "," + httpCallbackKey();
                // The native call receives the path, the source's cache key and the
                // "uniqueId,video" key built above.
                mPlayer.setDataSource(path, source.getCacheKey(), key);
            }

            // State becomes 1 only after the native path is accepted; an IOException reports 5001
            // instead.
            mCurrentState = 1;
            mTargetState = 1;
        } catch (IOException e) {
            notifyError(5001, 0, e.getMessage());
        }

        // Runs while the state is 1, so a saved position is applied as a start offset rather than
        // as a seek.
        syncStartPosition();
    }

    public void setLoudness(double loudness) {
        // Converts loudness to a linear gain of 10 to the power loudness/20: -6 gives about 0.501,
        // so a volume of 1.0 is sent as 0.501. A loudness of 0 or NaN is ignored.
        if (mPlayer != null && loudness != 0.0d && !Double.isNaN(loudness)) {
            audioNormal = Math.pow(10.0d, loudness * 0.05d);
            PlaybackLogger.setAudioNormal(getDataSource(), audioNormal);
            mPlayer.setVolume((float) (mVolume * audioNormal), (float) (mVolume * audioNormal));
        }
    }

    /**
     * Writes every native option for one source; setDataSource calls it before the native path is
     * set. Most options depend on feature switches, the play track's fields or attributions.
     */
    protected void setPlayerOptions(VideoSource source) {
        if (mPlayer == null || source == null) return;
        VideoTrack playTrack = source.getPlayTrack();

        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);

        // Attribution 6 defaults to -1 (unset), in which case the DISABLE_CACHE_MODULE switch
        // decides; value 2 always disables the cache module, and any other value leaves it on.
        int optionValue = getAttribution(6, /*default*/-1);

        if (optionValue == -1) {//如果未设置
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CACHE_MODULE)) {//如果关闭功能开关
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disables_cache_module", 1);
            }
        } else if (optionValue == 2) {//如果设置关闭
            //外部通过代码手动关闭播放器缓存功能
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "disables_cache_module", 1);
        }

        // The cache strategy switch is 1 unless DISABLE_PLAYER_CACHE_STRATEGY is on.
        long best = !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_CACHE_STRATEGY) ? 1 : 0;
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache-strategy-switch", best);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_check_by_bytes", 1);

        //开启丢帧
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1 | 8 | 4);

        //连接超时 5s（单位微秒）
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 5 * 1000 * 1000l);

        // Opening and reading over HTTP are each retried up to 3 times.
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_open_retry_times", 3);
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http_read_retry_times", 3);

        //按轨道的编码格式指定解码器名称
        String videoCodec = playTrack != null ? playTrack.videoCodecs : null;
        // Only the "avc1" and "hev1" codec prefixes choose a decoder name; other codecs let native
        // choose.
        if (videoCodec != null) {
            if (videoCodec.startsWith("avc1")) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video_codec_name", "h264");
            } else if (videoCodec.startsWith("hev1")) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video_codec_name", "hevc");
            }
        }

        //是否保留淘汰解码方案
        boolean preserveAbandon = getAttribution(1, 2) == 1;

        // When attribution 1 is 1, every decoder choice below is skipped and native defaults
        // apply.
        if (!preserveAbandon) {
            String videoDecoder = playTrack != null ? playTrack.videoDecoder : null;

            // A non-empty decoder on the track decides alone: "hard" turns on every hardware
            // option below, and any other value sets nothing. The AB-test flags apply only when
            // the field is empty.
            if (!TextUtils.isEmpty(videoDecoder)) {
                if ("hard".equals(videoDecoder)) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPENGL_ON_HARDWARE_DECODE)) {
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-opengl", 1);
                    }
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.MOSAIC_CHECK_ON_HARDWARE_DECODE))
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_mediacodec_mosaic_check", 1);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", MediaCodecABTest.isHardwareAccurateSeek() ? 1 : 0);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_set_outputsurface", MediaCodecABTest.isOutputSurfaceEnable() ? 1 : 0);
                    //mediacodec自动旋转
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
                    if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_ASYNC_INIT_ON_HARDWARE_DECODE))
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async_init_mediacodec", 1);
                }
            } else {
                // Accurate seek, output surface and async init are set only if AVC or HEVC
                // hardware decoding is enabled.
                boolean supportAVC = MediaCodecABTest.isHardwareAVCDecodeEnable();

                // The OpenGL flag turns on mediacodec even when AVC hardware decoding is off.
                if (MediaCodecABTest.isHardwareDecodeOpenGLEnable()) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-opengl", 1);
                } else if (supportAVC) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
                }

                if (MediaCodecABTest.isHardwareHEVCDecodeEnable()) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                }
                if (supportAVC || MediaCodecABTest.isHardwareHEVCDecodeEnable()) {//硬解码开启时需要的配置
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_accurate_seek", MediaCodecABTest.isHardwareAccurateSeek() ? 1 : 0);
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_set_outputsurface", MediaCodecABTest.isOutputSurfaceEnable() ? 1 : 0);
                    if (MediaCodecABTest.isAsyncInitMeidaCodec())
                        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async_init_mediacodec", 1);
                }

                if (MediaCodecABTest.isMediaCodecMosaicCheckEnabled()) {
                    mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                            "enable_mediacodec_mosaic_check", 1);
                }

                //mediacodec自动旋转
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            }
        }

        // Sonic speed control comes together with turning off the system speed control.
        if (MediaCodecABTest.isPlayerSonicSpeedEnable()) {
            //开启sonic变速
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "sonic_speed_enable", 1);

            //关闭系统变速功能
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "audio_speedcontrol_system_disable", 1);
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_SEEK)) {//优化seek的逻辑
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_seek_optimization", 1);
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ACCURATE_SEEK_ON_HLS)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hls_accurate_seek_enable", 1);

        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OPENGL_RENDER)) {
            //默认开启opengl渲染
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 844318047L);
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DELAY_BUFFER_CHECK)) {//延迟buffer检测机制
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_fast_show_video", 1);
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_delay_check_buffer", 1);
        }

        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FIRST_FRAME_TRACE)) {//默认打开首帧耗时trace
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "open_trace_info", 1);
        }
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_VIDEO_BUFFER)) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_video_buffering", 1);//默认开启
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.SKIP_FMT_PROBE)) {
            //跳过fmt probe和stream finding
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vod_skip_fmt_probe_and_stream_finding", 1);
        }

        //丢弃非参考帧
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DROP_NON_REFERENCE_FRAME)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "drop_nonref_frame_opt", 1);

        //直接error返回，不重试
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ERROR_ON_EARLY_ABORT)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "early_abort_error_opt", 1);

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_EARLY_ABORT_RETRY)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "early_abort_retry_times", 0);

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_OPTIMIZE_DECODER)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "decoder_optimization_enabled", 1);

        //测速.默认关闭
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_BANDWIDTH_MEASUREMENT)) mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_bandwidth_measure", 1);

        //后台时暂停加载
        if (!IjkGlobalConfig.sPreventInitBkgLoading && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_LOADING_ON_BACKGROUND)) {
            // Background pause is set here only if the global config does not prevent it;
            // setAttribution with key 5 can change it later.
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "global_background_pause_enabled", 1);
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_FIX_DASH_BUGS)) {//dash logic修复的开关
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_debug_disabled", 1);
        }
        // The native clear option is used only with the V1 surface release; the V2 release clears
        // the surface in Java instead.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CLEAR_SURFACE) && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2)) {
            //清除surface.当且仅当使用老surface逻辑
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "clear_surface_enable", 1);
        }
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_BUFFER_LEVEL)) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "water_mark_update_opt_enable", 1);
        }

        //关闭获取frameinfo的开关
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "frame_info_disable", 1);

        //dash选择器
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_selector_enable", 1);

        //默认打开预缓存策略
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dash_start_cache_rule_enable", 1);

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.WHOLE_LINK_LOG)) {
            //打开串联日志开关
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "trace_fulllink_enable", 1);
        }

        //关闭ab test日志上传
        mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "ab_test_log_upload_enable", 0);

        //优先使用播放轨上的接收缓冲区大小，否则读取配置
        int tcpReceiveBuffer = playTrack != null && playTrack.tcpReceiveBuffer > 0 ?
                playTrack.tcpReceiveBuffer : PlayerOptionConstantHelper.intValue(PlayerOptionConstant.TCP_RECEIVE_BUFFER_SIZE, -1);
        // A positive buffer size on the track wins over the configured one. Only values from 1
        // byte to 5 MiB (5242880) are sent; a 6 MiB value is ignored.
        if (tcpReceiveBuffer > 0 && tcpReceiveBuffer <= (1024 * 1024 * 5)) {//限制最大值
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "recv_buffer_size", tcpReceiveBuffer);
        }

        // Size, bitrate, duration and prefetch hints are sent only when both Cronet and the
        // downloader are enabled and a play track exists.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_CRONET) && PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.ENABLE_DOWNLOADER)) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "media_downloader_enabled", 1);
            if (playTrack != null) {
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_contentlength_hint", playTrack.size);
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_bitrate_hint", playTrack.bitrate);
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_duration_hint", playTrack.duration);
                int prefetchSize = playTrack != null ? playTrack.prefetchSize : 0;
                // Prefetch defaults to 512 KiB (524288 bytes) when the track gives no positive
                // size.
                mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "file_prefetch_size_hint", prefetchSize > 0 ? prefetchSize : 1024 * 512);
            }
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.OPTIMIZE_SEEK_STALL)) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video_seek_bug_fix_enable", 1);
        }

        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.PLAYER_NATIVE_LOG)) {
            //底层播放器日志(默认关闭)
            IjkMediaPlayer.enableNativeLog();
        }

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Attribution 10 defaults to 2, so the alpha video display option is set only when it is
        // explicitly 1.
        if (getAttribution(10, 2) == 1) {
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "display-as-alpha-video", 1);
        }

        if (DisplayHdrCapability.isHdrSupported()) {
            //hdr支持
            mPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "hdr_display_enable", 1);
        }

        // Loudness scaling is applied at option time only for a non-zero track loudness and only
        // when the audio filter switch is off.
        if (!PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER) && playTrack != null && playTrack.loudness != 0.0d) {
            //根据响度调整音量
            setLoudness(playTrack.loudness);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mPlayer != null) mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSpeed(float rate) {
        if (mPlayer != null) {
            // Listeners are told only when the rate actually changes; the old rate comes from
            // native.
            float oldRate = getSpeed();
            if (oldRate != rate) {
                mPlayer.setSpeed(rate);

                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onSpeedChanged(WBIjkPlayer.this, oldRate, rate));
                }
            }
        }
    }

    /**
     * offset:毫秒
     */
    @Override
    public void setStartOffset(int offset) {
        if (mPlayer != null) {
            VLogger.v(this, "setStartOffset", String.valueOf(offset));
            // Converts milliseconds to microseconds: 3000 becomes 3000000. The long cast comes
            // before the multiply to avoid int overflow.
            mPlayer.setStartTime((long) offset * 1000);
        }
    }

    @Override
    public void setSurface(@Nullable Surface surface) {
        VLogger.v(this, "setSurface: " + surface);

        // Under the default V2 logic, a null surface detaches and forgets the current one without
        // releasing it. Under V1, a null surface falls through and is ignored as invalid.
        if (surface == null && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2)) {
            mSurface = null;
            if (mPlayer != null) mPlayer.setSurface(null, 0);
            return;
        }
        if (surface == null || !surface.isValid()) {
            VLogger.w(this, "surface is invalid");
            return;
        }

        if (mPlayer != null) {
            //硬解且未开启outputsurface时，需暂停后再切换surface
            boolean openglOn;
            // With the optimization off, the decision is made from the track decoder and AB-test
            // flags. Otherwise it uses the native codec property, where 2 is the value that
            // getCodecType names "MediaCodec".
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_SET_SURFACE_OPT)) {
                VideoSource source = getDataSource();
                VideoTrack playTrack = source != null ? source.getPlayTrack() : null;
                String videoDecoder = playTrack != null ? playTrack.videoDecoder : null;

                boolean isAvcOrHevcSupport = MediaCodecABTest.isHardwareAVCDecodeEnable() || MediaCodecABTest.isHardwareHEVCDecodeEnable() || "hard".equals(videoDecoder);

                openglOn = !MediaCodecABTest.isOutputSurfaceEnable() && isAvcOrHevcSupport;
            } else {
                int codecType = -1;
                try {
                    codecType = (int) mPlayer.getPropertyLong(10026, -1L);
                } catch (Exception e) {
                }
                openglOn = codecType == 2 && !MediaCodecABTest.isOutputSurfaceEnable();
            }

            // When a hardware decoder without output-surface support is playing, native is paused
            // around the swap and then started again.
            if (mPlayer.isPlaying() && openglOn) {
                mPlayer.pause();
                mPlayer.setSurface(surface, surfaceFlag());
                mPlayer.start();
            } else {
                mPlayer.setSurface(surface, surfaceFlag());
            }

            // A previous surface is released unless the display type is 2, and onSurfaceChanged is
            // dispatched; attaching the first surface dispatches onSurfaceSet.
            if (mSurface != null) {
                int mDisplayMode = mPlayerView != null ? mPlayerView.getDisplayType() : -1;
                if (mDisplayMode != 2) {
                    mSurface.release();
                    VLogger.v(this, "releaseOldSurface", mSurface.toString());
                }

                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onSurfaceChanged(WBIjkPlayer.this));
                }
            } else {
                PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
                if (dispatcher != null) {
                    dispatcher.dispatch(listener -> listener.onSurfaceSet(WBIjkPlayer.this));
                }
            }

            mSurface = surface;
        }
    }

    @Override
    public void setVideoScalingMode(int mode) {
        // Modes 1 to 4 map to the same ijk modes, and anything else maps to 0.
        int ijkMode = scalingMode2IjkDisplayMode(mode);
        if (mPlayer != null) mPlayer.setDisplayMode(ijkMode);
    }

    @Override
    public void setVolume(float volume) {
        // Changes of 0.0001 or less are ignored. With the audio filter on (the default), the
        // loudness gain multiplies the sent volume, while mVolume keeps the unscaled value.
        if (mPlayer != null && Math.abs(volume - mVolume) > 0.0001f) {
            VLogger.v(this, "setVolume", String.valueOf(volume));
            if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_PLAYER_AUDIO_FILTER)) {
                mPlayer.setVolume(volume, volume);
            } else {
                mPlayer.setVolume((float) (volume * audioNormal), (float) (volume * audioNormal));
            }

            super.setVolume(volume);
            mVolume = volume;
        }
    }

    @Override
    public void start() {
        if (mPlayer == null) return;

        // States -1 and 0 report error 5001; an attached surface that is no longer valid also
        // reports 5001 instead of starting.
        if (mCurrentState == -1
                || mCurrentState == 0) {
            notifyError(5001, 0, "Cannot start when error!");
            return;
        }

        if (mSurface != null && !mSurface.isValid()) {
            notifyError(5001, 0, "Surface is invalid!");
            return;
        }

        // The loop count is incremented before the native start, so a start from 7 counts even if
        // native then throws.
        if (mCurrentState == 7) mLoopCount++;

        try {
            mPlayer.start();
            // Start goes straight to state 4, skipping 3, and then restarts progress tracking.
            mCurrentState = mTargetState = 4;

            startProgressTracking();
            super.start();
        } catch (IllegalStateException e) {
            notifyError(5001, 0, e.getMessage());
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            try {
                // The position is not recorded when a completion is held, when completed or when
                // in error, because those paths already saved a position.
                if (!mHangOnComplete && !isCompleted() && !isError()) {
                    //已停止时不再重复记录位置
                    if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_STOP_NOT_REPEAT_RECORD) || mCurrentState != 6) {
                        int position = (int) mPlayer.getCurrentPosition();
                        PlayPositionRecorder.markPosition(mSource, position);

                        VLogger.v(this, "mark position: " + position);
                    }
                }

                mPlayer.stop();
                // After stop only prepareAsync (from 6) can bring the player back; the rendered
                // flag is cleared so the next completion check starts fresh.
                mCurrentState = mTargetState = 6;
                mRendered = false;

                stopProgressTracking();
                super.stop();
            } catch (IllegalStateException e) {
                notifyError(5001, 0, e.getMessage());
            }
        }
    }

    @Override
    public void switchTrack(VideoTrack track) {
        // With API merging off, every request, including null, goes straight to the DASH wrapper.
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_DEFINITION_API_MERGE)) {
            if (mDashSwitcher != null) mDashSwitcher.switchTrack(track);
            return;
        }

        //track 为空表示自动
        if (track == null) {
            if (mDashSwitcher != null) mDashSwitcher.switchTrack(null);
            return;
        }

        VideoTrack currentTrack = getCurrentTrack();
        if (currentTrack == null) return;

        // Tracks are compared by quality label only; the same label just dispatches onTrackChanged
        // without switching.
        if (track.qualityLabelInt == currentTrack.qualityLabelInt) {
            PlaybackListenerDispatcher dispatcher = mListenerDispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(listener -> listener.onTrackChanged(WBIjkPlayer.this, currentTrack, track));
            }
        } else {
            // A paused player is started before switching. A quality label of 0 is passed to the
            // wrapper as null, the same as an automatic choice.
            if (!isPlaying()) start();

            if (mDashSwitcher != null)
                mDashSwitcher.switchTrack(track.qualityLabelInt != 0 ? track : null);
        }
    }

    protected void syncStartPosition() {
        // Syncs only when a position is saved (non-negative) and the integer seconds of the
        // difference exceed 1, so at least 2000 ms: saved 3500 against current 0 gives 3 and
        // syncs, while a 1999 ms difference gives 1 and does not.
        int lastPosition = PlayPositionRecorder.getMarkedPosition(mSource);
        int currentPosition = getCurrentPosition();

        //仅当记录位置与当前位置相差足够大时才同步
        if (lastPosition >= 0 && Math.abs(lastPosition - currentPosition) / 1000 > 1) {
            VLogger.d(this, "syncStartPosition: " + currentPosition, String.valueOf(lastPosition));
            // In state 1 the saved position becomes a start offset; in a playback state it becomes
            // a seek; in any other state nothing happens.
            if (mCurrentState == 1) {//如果状态是初始化,设置start offset
                setStartOffset(lastPosition);
            } else if (isInPlaybackState()) {
                seekTo(lastPosition);
            }
        }
    }

    private int scalingMode2IjkDisplayMode(int mode) {
        int ijkMode = 0;
        switch (mode) {
            case 1:
                ijkMode = 1;
                break;
            case 2:
                ijkMode = 2;
                break;
            case 3:
                ijkMode = 3;
                break;
            case 4:
                ijkMode = 4;
                break;
            default:
                break;
        }

        return ijkMode;
    }

    private void stopProgressTracking() {
        mH.removeCallbacks(mShowProgress);
    }

    /**
     * Returns 0 for display type 2 and 1 otherwise, including when no view is attached.
     */
    private int surfaceFlag() {
        int mDisplayMode = mPlayerView != null ? mPlayerView.getDisplayType() : -1;
        return mDisplayMode != 2 ? 1 : 0;
    }

    /**
     * Package-level access to the native player, which may be null after release.
     */
    IjkMediaPlayer getIjkPlayer() {
        return mPlayer;
    }

    /**
     * Holds the player weakly, so the pending task does not keep it alive; if it has been
     * collected, both steps do nothing.
     */
    private static final class ReleaseTask extends AsyncTask {
        private WeakReference<WBIjkPlayer> wrHost;

        public ReleaseTask(WBIjkPlayer host) {
            wrHost = new WeakReference<>(host);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Native release runs on the background thread and any exception is ignored, so
            // teardown still finishes in onPostExecute.
            WBIjkPlayer host = wrHost.get();
            if (host != null && host.mPlayer != null) {
                try {
                    VLogger.v(host, "release native ijk");
                    host.mPlayer.release();
                } catch (Exception ignore) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the main thread after the native release: it nulls the player, resets both
            // states to 0, marks the player released, and releases the resolver, DASH wrapper and
            // extra info.
            WBIjkPlayer host = wrHost.get();
            if (host != null) {
                if (host.mPlayer != null) {
                    //通过置空来便于内存回收
                    host.mPlayer = null;
                }

                host.mCurrentState = host.mTargetState = 0;

                host.mReleased = true;

                if (host.mPropertyResolver != null) {
                    host.mPropertyResolver.release();
                    host.mPropertyResolver = null;
                }

                if (host.mDashSwitcher != null) {
                    host.mDashSwitcher.release();
                    host.mDashSwitcher = null;
                }

                if (host.mExtraInfo != null) {
                    host.mExtraInfo.clear();
                    host.mExtraInfo = null;
                }
            }
        }
    }
}
