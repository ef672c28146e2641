/*
 * Wraps one IjkMediaPlayer behind the MediaController.MediaPlayerControl interface. It builds a
 * new player on each openVideo and tracks its lifecycle in two integers: the state the player is
 * in now and the state callers want it to reach. Callers first give a MediaDataObject and key with
 * setVideoPathAndKey, may set decoder flags, a start offset and listeners, then call openVideo
 * with a SurfaceTexture. Preparation runs asynchronously, and the prepared callback starts
 * playback unless pause was requested in the meantime. Internal listeners update the state fields
 * and then forward each event to the matching outer listener, if one is set; release and
 * stopPlayback tear the player down, and stopPlayback also stores the playback position per media
 * id.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.PlayPostionManager;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.wbsupergroup.video.prefetch.VideoCacheManager;
import com.sina.wbsupergroup.video.util.MediaLogHelper;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.PhoneSystemUtil;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaPlayerWrapper implements MediaController.MediaPlayerControl {
    private static final String TAG = "video_media_player_wrapper";
    public static final float VOLUME_DUCK = 0.0f;
    public static final float VOLUME_FULL = 1.0f;
    /**
     * The state constants are only compared by equality; isInPlaybackState and isGetDuration
     * exclude states by value, so any state not listed there counts as playable.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final int STATE_SUSPEND = 6;
    private static final int STATE_RESUME = 7;
    private static final int STATE_SUSPEND_UNSUPPORTED = 8;
    private Context mContext;
    private String mPath;
    private String mVideoKey;
    /**
     * Read only by log messages in this class.
     */
    public int number;
    /**
     * Cached duration in milliseconds; -1 means not known yet and is set by openVideo and by
     * getDuration before preparation ends.
     */
    private long mDuration = 0;
    /**
     * Position captured by release: 0 after completion, otherwise getCurrentPosition at release
     * time, and -1 from openVideo until the next release.
     */
    private long mCurrentDuration = -1;
    /**
     * Start offset used by the next openVideo and then reset to 0.
     */
    private long mSeekPosition = 0;
    /**
     * mCurrentState is what the player is doing; mTargetState is what callers asked for, kept
     * across preparation so onPrepared knows whether to start.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    /**
     * Both flags are read only while openVideo builds player options, so they must be set before
     * it; release with isClearPath false resets them.
     */
    private boolean mediacodec;
    private boolean xk_realtime;
    /**
     * Last volume passed to setVolume; -1 matches no real volume, so the first call made while a
     * player exists always reaches it.
     */
    private float volumeRatio = -1;

    /**
     * Supplies mediaId for the data source and for saved positions; set and cleared together with
     * mPath.
     */
    private MediaDataObject mMediaDataObject;

    public MediaPlayerWrapper() {
    }

    public MediaPlayerWrapper(Context context) {
        this.mContext = context;
    }

    /**
     * With the path empty, stopPlayback skips saving the position, so it never reads the now-null
     * mMediaDataObject.
     */
    public void clearPathAndMediaCacheInfo() {
        mPath = "";
        mVideoKey = "";
        mMediaDataObject = null;
    }

    public interface OnVideoStopListener {
        void onVideoStop(IMediaPlayer mp);
    }

    /**
     * onPrepareAsync is invoked by openVideo after the listeners are attached and before
     * prepareAsync.
     */
    public interface IVideoPlayerAgent {
        String onCacheChecking(IMediaPlayer mp);

        void onPrepareAsync();
    }

    private IMediaController mMediaController;
    private IMediaPlayer.OnCacheInfoUpdateListener mOnCacheInfoUpdateListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnFrameInfoListener mOnFrameInfoLinstener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnVideoSizeChangedListener mOnSizeChangeListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private IVideoPlayerAgent mVideoPlayerAgent;
    private IMediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Last buffering percent reported, already shifted by one in the buffering callback.
     */
    private int mCurrentBufferPercentage;

    /**
     * IsBuffering, it tells whether the player is buffering or not.
     */
    private boolean mIsBuffering;

    /**
     * Marks both states completed, so isPlayBackComplete is true and a later release saves 0 as
     * the current duration, then forwards the event.
     */
    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };
    /**
     * Moves both states to error, so isInPlaybackState turns false and start, pause and seekTo
     * stop touching the player; hides the controller at once and returns true to mark the error
     * handled. openVideo's catch blocks also call it directly.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra, String Msg) {
            LogUtils.d(TAG, "error in mediaplayerwapper");
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide(0);
            }
            if (mOnErrorListener != null) {
                // Passes the wrapper's own mediaPlayer field on, not the mp argument.
                mOnErrorListener.onError(mediaPlayer, what, extra, Msg);
            }
            return true;
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // Adds one to the reported percent for both the stored and the forwarded value, e.g. a
            // report of 49 becomes 50.
            mCurrentBufferPercentage = percent + 1;
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(iMediaPlayer, percent + 1);
            }
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // With an outer info listener, buffering start and end only toggle mIsBuffering and
            // the event is forwarded; without one, the wrapper pauses on buffering start and
            // resumes on buffering end itself, leaving mIsBuffering unchanged.
            if (mOnInfoListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    mIsBuffering = true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    mIsBuffering = false;
                }
                mOnInfoListener.onInfo(mp, what, extra);
            } else {
                if (mediaPlayer != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Calls the player directly rather than the wrapper's pause or start, so
                        // mCurrentState and mTargetState stay as they were.
                        mediaPlayer.pause();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        mediaPlayer.start();
                    }
                }
            }
            return true;
        }
    };

    private IMediaPlayer.OnFrameInfoListener mFrameInfoLinstener = new IMediaPlayer.OnFrameInfoListener() {
        @Override
        public void onFrameInfo(IMediaPlayer mp, int what) {
            if (mOnFrameInfoLinstener != null) {
                mOnFrameInfoLinstener.onFrameInfo(mp, what);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(iMediaPlayer);
            }
        }
    };

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            // Preparation ends in start() unless pause() had set the target to paused earlier;
            // otherwise the target becomes playing here, and the current state is prepared, which
            // passes isInPlaybackState.
            mCurrentState = STATE_PREPARED;
            if (mTargetState != STATE_PAUSED) {
                mTargetState = STATE_PLAYING;
            }
            // The outer listener runs before the automatic start below and sees the PREPARED
            // state, so calling pause from it sets the target to paused and keeps start from
            // running.
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mediaPlayer);
            }
            //设置控制条监听初始
            if (mMediaController != null) {
                // Progress can be refreshed here because isGetDuration is true from PREPARED on.
                mMediaController.updateProgress();
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sar_num, int sar_den) {
            if (mOnSizeChangeListener != null) {
                mOnSizeChangeListener.onVideoSizeChanged(mp, width, height,
                        sar_num, sar_den);
            }
        }
    };

    IMediaPlayer.OnCacheInfoUpdateListener mCacheInfoUpdateListener = new IMediaPlayer.OnCacheInfoUpdateListener() {
        @Override
        public void onCacheInfoUpdate(IMediaPlayer iMediaPlayer, int cacheAlreadyTime, int cachePredictTime) {
            if (mOnCacheInfoUpdateListener != null) {
                mOnCacheInfoUpdateListener.onCacheInfoUpdate(iMediaPlayer, cacheAlreadyTime, cachePredictTime);
            }
        }
    };

    public int getCacheTime() {
        int cacheTime = 0;
        return cacheTime;
    }

    public String getVideoKey() {
        return mVideoKey;
    }

    public boolean isBuffering() {
        return mIsBuffering;
    }

    /**
     * True before the first openVideo and after release or stopPlayback, since both null the
     * player and set the idle state.
     */
    public boolean isRelease() {
        return mediaPlayer == null || mCurrentState == STATE_IDLE;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        // Returns 0 without a player, otherwise the last percent seen since openVideo reset it to
        // 0.
        if (mediaPlayer != null) {
            return mCurrentBufferPercentage;
        }
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Position is read only once preparation has finished, error state included; before that
        // it is reported as 0.
        if (isGetDuration()) {
            return (int) mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // The first positive duration is cached; e.g. a player reporting 12000 ms is asked once,
        // and later calls return 12000 from mDuration. A value of 0 or less is queried again on
        // each call.
        if (isGetDuration()) {
            if (mDuration > 0) {
                return (int) mDuration;
            } else {
                mDuration = mediaPlayer.getDuration();
                return (int) mDuration;
            }
        } else {
            // Before preparation ends, or with no player, -1 is stored and returned, so a caller
            // can tell an unknown duration from a zero-length clip.
            mDuration = -1;
            return (int) mDuration;
        }
    }

    @Override
    public float getSpeed() {
        // Speed is read only when the player supports the speed feature and is an IjkMediaPlayer;
        // otherwise 0 is returned.
        if (mediaPlayer.isSupportSpeedFeature() && mediaPlayer instanceof IjkMediaPlayer) {
            return ((IjkMediaPlayer) mediaPlayer).getSpeed(0);
        }
        return 0.0F;
    }

    /**
     * PREPARED, PLAYING, PAUSED, PLAYBACK_COMPLETED and the suspend states all pass, so start and
     * seekTo still work after completion.
     */
    public boolean isInPlaybackState() {
        return (mediaPlayer != null &&
                mCurrentState != STATE_ERROR &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    @Override
    public boolean isInPreparingState() {
        return (mediaPlayer != null && mCurrentState == STATE_PREPARING);
    }

    public boolean isInPlayErrorState() {
        return (mediaPlayer != null && mCurrentState == STATE_ERROR);
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public boolean isPlayBackComplete() {
        return (mCurrentState == STATE_PLAYBACK_COMPLETED);
    }

    public boolean isError() {
        return (mCurrentState == STATE_ERROR);
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return (mCurrentState == STATE_PREPARED);
    }

    /**
     * Unlike isInPlaybackState, the error state passes here, so position and duration are still
     * read from the player after an error.
     */
    public boolean isGetDuration() {
        return (mediaPlayer != null && mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public boolean isComplete() {
        return mCurrentState == STATE_PLAYBACK_COMPLETED;
    }

    public void start(SurfaceTexture surfaceTexture, int displayType) {
        LogUtils.d(TAG, "displayMode " + displayType);
        // The previous Surface is released before a new one wraps the texture; without a player,
        // the new Surface is only stored and start() only records the playing target.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            setDisplayMode(displayType);
        }
        start();
    }

    @Override
    public void pause() {
        // The target becomes paused even when the player is not yet prepared, so a pending
        // onPrepared will not start playback; the current state changes only if the player was
        // actually playing.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                mCurrentState = STATE_PAUSED;
            }
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(long pos) {
        // Seeks are dropped before preparation and in the error or idle state; an
        // IllegalStateException from the player is ignored.
        if (isInPlaybackState()) {
            try {
                mediaPlayer.seekTo(pos);
            } catch (IllegalStateException e) {
            }

        }
    }

    /**
     * Stop playing when video complete
     */
    public void stopPlaying() {
        // Sets the completed state without calling the player; a showing controller is hidden
        // first, so show() always runs from a hidden state.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if (mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide(0);
            }
            mMediaController.show();
        }
    }

    public void suspend() {
        // Only a playable player is marked, and no call is made on the player, so
        // isInPlaybackState stays true.
        if (isInPlaybackState()) {
            mCurrentState = STATE_SUSPEND_UNSUPPORTED;
        }
    }

    public void setOnSeekCompleteListener
            (IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener) {
        this.mOnSeekCompleteListener = mOnSeekCompleteListener;
    }

    /**
     * mediaDataObject must be non-null; its currentUrl becomes the path that openVideo opens, and
     * it also supplies the mediaId used there.
     */
    public void setVideoPathAndKey(MediaDataObject mediaDataObject, String videoKey, boolean isPre) {
        this.mMediaDataObject = mediaDataObject;
        this.mPath = mediaDataObject.currentUrl;
        LogUtils.d(TAG, "setPath " + mPath);
        this.mVideoKey = videoKey;
    }

    public void setSeekPosition(long seekPosition) {
        this.mSeekPosition = seekPosition;
    }

    /**
     * Unlike start(SurfaceTexture, int), this does nothing without a player and never starts
     * playback; it only swaps the output surface of a live player, and videoKey is only logged.
     */
    public void setSurface(SurfaceTexture surfaceTexture, int displayType, String videoKey) {
        LogUtils.d(TAG, "setSurface displayMode = " + displayType + ", currentKey = " + videoKey + ", mVideoKey = " + mVideoKey);

        if (mediaPlayer == null) {
            LogUtils.d(TAG, "mediaPlayer is null");
            return;
        }
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        mediaPlayer.setSurface(surface);
        setDisplayMode(displayType);
    }

    public void setVolume(float left) {
        // The player call is skipped when the value equals the last one, and the value is recorded
        // even with no player.
        if (mediaPlayer != null && volumeRatio != left) {
            mediaPlayer.setVolume(left, left);
        }
        volumeRatio = left;
    }

    public void setMediacodec(boolean flag) {
        mediacodec = flag;
    }

    public void setXkRealtime(boolean flag) {
        xk_realtime = flag;
    }

    /**
     * Can be called in any state: it plays at once only when isInPlaybackState holds, and
     * otherwise the playing target makes onPrepared start it later.
     */
    public void start() {
        if (isInPlaybackState()) {
            LogUtils.d(TAG, "Starting media player for number " + number);
            mediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        } else {
            LogUtils.d(TAG, "Could not start. Current state " + mCurrentState);
        }
        mTargetState = STATE_PLAYING;
    }

    /**
     * With cleartargetstate false, mTargetState is kept so a pending start survives reopening;
     * isClearPath false also resets the mediacodec and xk_realtime flags.
     */
    public void release(boolean cleartargetstate, boolean isClearPath) {
        LogUtils.d(TAG, "Releasing media player.");
        LogUtils.d(TAG, "release");
        // The position is captured before the player is dropped, because getCurrentPosition
        // returns 0 once it is null; after completion 0 is stored instead.
        if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
            mCurrentDuration = 0;
        } else {
            mCurrentDuration = getCurrentPosition();
        }
        if (mediaPlayer != null) {
            // reset comes before release, and the state goes to idle only when a player existed.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (cleartargetstate) {
                mTargetState = STATE_IDLE;
            }
            LogUtils.d(TAG, "Released media player.");
        } else {
            LogUtils.d(TAG, "Media player was null, did not release.");
        }
        // The controller is released and dropped only on a full release; with cleartargetstate
        // false it stays attached for the next player.
        if (cleartargetstate && mMediaController != null) {
            mMediaController.release();
            mMediaController = null;
        }
        if (!isClearPath) {
            xk_realtime = false;
            mediacodec = false;
        }
    }

    public void setVideoPlayerAgent(IVideoPlayerAgent videoPlayerAgent) {
        mVideoPlayerAgent = videoPlayerAgent;
    }

    /**
     * Returns false and leaves the current player alone when the path or texture is null;
     * otherwise it tears down the old player, builds, configures and asynchronously prepares a new
     * one, and returns true once prepareAsync was issued.
     */
    public boolean openVideo(SurfaceTexture surfaceTexture, int displayType, boolean
            forceHardWareDecoder, boolean isLooping) {
        if (mPath == null || surfaceTexture == null) {
            LogUtils.d(TAG, "Cannot open video, uri or surface is null number " + number);
            return false;
        }

        // we shouldn't clear the target state, because somebody might have called start() previously
        release(false, forceHardWareDecoder);

        // Because release above receives forceHardWareDecoder as isClearPath, a false value clears
        // mediacodec and xk_realtime first, so the options below then use 0 and skip the realtime
        // block.
        try {
            // Per-player values are reset so the duration, buffer percent and buffering flag of
            // the previous clip do not carry over; mIsBuffering starts true until the info
            // listener sees buffering end.
            mDuration = -1;
            mCurrentDuration = -1;
            mCurrentBufferPercentage = 0;
            mIsBuffering = true;
            // The old Surface is released here; a new one for this player is created below.
            if (surface != null) {
                surface.release();
            }
            LogUtils.d(TAG, "Creating media player number " + number);
            IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
            VideoCacheManager.getInstance();

            // Options are set on the concrete IjkMediaPlayer before it is assigned to mediaPlayer
            // and before setDataSource and prepareAsync.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 13);

            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "mediacodec", mediacodec ? 1 : 0);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
                    "open_weibo_old_cache", 0);
            // The realtime group is applied only when xk_realtime is still set after the release
            // call above.
            if (xk_realtime) {
                ijkMediaPlayer
                        .setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "force_realtime", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_fast_show_video", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_delay_check_buffer", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "delay_check_buffer_duration", 2500);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_trigger_discard_time", 12);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime_xk_discard_time", 6);

                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_timeout", 30000L);
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffering_check_by_bytes", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cache-strategy-switch", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable_dns_addr_cfg", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 0x3253455F);


            // Looping, surface and display mode are applied to the new player before its data
            // source is set.
            mediaPlayer = ijkMediaPlayer;
            mediaPlayer.setLooping(isLooping);
            LogUtils.d(TAG, "Setting surface.");
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            setDisplayMode(displayType);

            LogUtils.d(TAG, "Setting data source.");
            LogUtils.d(TAG, "Setting media player listeners.");
            LogUtils.d(TAG, "seekPosition           " + mSeekPosition);
            LogUtils.d(TAG, "seekPosition           " + mSeekPosition);
            // The start offset is multiplied by 1000 for setStartTime, e.g. 5000 becomes 5000000,
            // and is then cleared, so a later open starts from 0 unless setSeekPosition is called
            // again.
            if (mSeekPosition != 0) {
                mediaPlayer.setStartTime(mSeekPosition * 1000);
                mSeekPosition = 0;
            }


            // Requires setVideoPathAndKey to have set mMediaDataObject, whose mediaId is passed
            // along with the path and key.
            mediaPlayer.setDataSource(mPath, mVideoKey, mMediaDataObject.mediaId);
            LogUtils.d("cachetest", "play path=" + mPath);
            LogUtils.d("cachetest", "play key=" + mVideoKey);


            // The internal listeners are attached, not the outer ones, so every event passes
            // through the state updates above before it is forwarded.
            mediaPlayer.setOnPreparedListener(mPreparedListener);
            mediaPlayer.setOnInfoListener(mInfoListener);
            mediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mediaPlayer.setOnErrorListener(mErrorListener);
            mediaPlayer.setOnCompletionListener(mCompletionListener);
            mediaPlayer.setOnFrameInfoListener(mFrameInfoLinstener);
            mediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mediaPlayer.setOnCacheInfoUpdateListener(mCacheInfoUpdateListener);
            mediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            if (mVideoPlayerAgent != null) {
                mVideoPlayerAgent.onPrepareAsync();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            LogUtils.d(TAG, "Preparing media player.");
            // When PhoneSystemUtil.isMiui() is true and the API level is 28, the soundtouch option
            // is enabled before preparing.
            if (PhoneSystemUtil.isMiui() && Build.VERSION.SDK_INT == 28) {
                if (mediaPlayer instanceof IjkMediaPlayer) {
                    ((IjkMediaPlayer) mediaPlayer).setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
                }
            }
            // The state becomes PREPARING only after prepareAsync returns; onPrepared later moves
            // it to PREPARED.
            mediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            return true;
        } catch (IllegalStateException ex) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0,"");
            LogUtils.d(TAG, ex.getMessage());
            return false;
        } catch (IOException mex) {
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            mErrorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0,"");
            LogUtils.d(TAG, mex.getMessage());
            return false;
        }
    }

    /**
     * The controller must be non-null; a previous controller is hidden, not released, before it is
     * replaced.
     */
    public void setMediaController(IMediaController controller) {
        if (mMediaController != null) {
            mMediaController.hide(0);
        }
        mMediaController = controller;
        mMediaController.setMediaPlayer(this);
    }

    @Override
    public void setSpeed(float speed) {
        // Same guard as getSpeed; otherwise the requested speed is ignored.
        if (mediaPlayer.isSupportSpeedFeature() && mediaPlayer instanceof IjkMediaPlayer) {
            ((IjkMediaPlayer) mediaPlayer).setSpeed(speed);
        }
    }

    @Override
    public boolean supportFastSpeed() {
        return mediaPlayer != null && mediaPlayer.isSupportSpeedFeature();
    }

    public int getVideoWidth() {
        // Width and height are 0 without a player.
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }
        return 0;
    }

    public long getVideoBitRate() {
        // The bitrate is divided by 1024, e.g. 2048000 gives 2000, and 0 is returned when there is
        // no player or no media metadata.
        if (mediaPlayer != null && mediaPlayer.getMediaInfo() != null &&
                mediaPlayer.getMediaInfo().mMeta != null) {
            LogUtils.d(TAG, "mBitrate:----------->" + mediaPlayer.getMediaInfo().mMeta.mBitrate);
            return (mediaPlayer.getMediaInfo().mMeta.mBitrate / 1024);
        }
        return 0;
    }

    public void setDisplayMode(int displayMode) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplayMode(displayMode);
        }
    }

    public void setLooping(boolean looping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * 设置是缓冲完成监听
     */
    public void setOnBufferingUpdateListener
    (IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.mOnBufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnCacheInfoUpdateListener(IMediaPlayer.OnCacheInfoUpdateListener onCacheInfoUpdateListener) {
        this.mOnCacheInfoUpdateListener = onCacheInfoUpdateListener;
    }

    /**
     * 设置是否播完视频监听
     */
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener completionListener) {
        this.mOnCompletionListener = completionListener;
    }

    /**
     * 设置是播放过程中错误监听
     */
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnFrameInfoLinstener(IMediaPlayer.OnFrameInfoListener mOnFrameInfoLinstener) {
        this.mOnFrameInfoLinstener = mOnFrameInfoLinstener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener mOnInfoListener) {
        this.mOnInfoListener = mOnInfoListener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener mOnPreparedListener) {
        this.mOnPreparedListener = mOnPreparedListener;
    }

    public void setOnSizeChangedListener
    (IMediaPlayer.OnVideoSizeChangedListener mOnSizeChangedListener) {
        this.mOnSizeChangeListener = mOnSizeChangedListener;
    }

    /**
     * Logs the media session, stores the resume position for the media id, then stops and frees
     * the player; unlike release, it leaves the controller, the decoder flags and mCurrentDuration
     * as they were.
     */
    public void stopPlayback(boolean savePlayPostion) {
        LogUtils.d(TAG, "stopPlayback");
        MediaLogHelper.Companion.logMedia(this, mContext, mMediaDataObject);
        long currentPosition = 0;
        if (mediaPlayer != null) {
            currentPosition = mediaPlayer.getCurrentPosition();
            //大于这个值清除下记录 保报过短的视频因为播放超短，再播放仍然保存播放进度的情况
            if ((mediaPlayer.getDuration() - currentPosition) < 1000) {
                LogUtils.d(TAG, "seekPosition     save      " + currentPosition);
                currentPosition = 0;
            }
            // With savePlayPostion false, 0 is stored instead of the position.
            if(!savePlayPostion) currentPosition = 0;
            // An empty or null path means no media is set, so mMediaDataObject may be null and
            // nothing is stored.
            if (!TextUtils.isEmpty(mPath)) {
                PlayPostionManager.getInsance().setPlayPosition(mMediaDataObject.mediaId
                        , (int) currentPosition);
            }
        }
        if (mediaPlayer != null) {
            // Volume drops to 0 before stopping, and the cached ratio then goes back to -1 so the
            // next setVolume always reaches a new player.
            setVolume(0f);
            volumeRatio = -1;
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Returns the position captured by the last release.
     */
    public long getmCurrentDuration() {
        return mCurrentDuration;
    }

    public int getmCurrentState(){
        return mCurrentState;
    }

    /**
     * Sets STATE_SUSPEND without calling the player; isInPlaybackState still counts this state as
     * playable.
     */
    public void setCurrentStatusSuspend() {
        mCurrentState = STATE_SUSPEND;
    }

    public String getVideoPath() {
        return mPath;
    }

    public void saveDuration() {
    }
}
