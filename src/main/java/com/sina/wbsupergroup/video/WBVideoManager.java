/*
 * Process-wide singleton that owns one shared MediaPlayerWrapper, registers itself for every
 * player callback and forwards each one to a single replaceable OnPlayerListener. It also keeps
 * play times per media id, a set of media ids marked paused or completed, the current
 * MediaDataObject, and a VideoConfig parsed from the "video_config" feature string when the
 * singleton is built. getMediaPlayer(Context) must be called before the no-argument getter returns
 * a player. release drops the listener and releases the player but keeps the player reference, the
 * maps and the config.
 */
package com.sina.wbsupergroup.video;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.VideoConfig;
import com.sina.wbsupergroup.video.interfaces.OnPlayerListener;
import com.sina.wbsupergroup.video.mediaplayer.MediaPlayerWrapper;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.FeatureConfig;
import com.sina.weibo.wcff.core.AppCore;

import java.util.HashMap;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class WBVideoManager implements OnPlayerListener {
    private static String TAG="WBVideoManager";
    private static WBVideoManager manager;
    private MediaPlayerWrapper mediaPlayer = null;
    /**
     * In-memory play times keyed by media id; entries are never removed here.
     */
    private HashMap<String,Integer> playTimeMap = new HashMap<>();
    /**
     * Holds media ids marked paused or completed; adding an id twice has no effect.
     */
    private HashSet<String> pausedOrCompletedSet = new HashSet<>();

    private OnPlayerListener mListener;

    private int mMostMoreBtnCounts = 3;
    private int mMostTopBtnCounts = 1;
    private int mMostCompletionBtnCounts = 3;

    private static final int TYPE_COMPLETION = 1;
    private static final int TYPE_TOP = 2;
    private static final int TYPE_MORE = 4;

    public String mVideoDebugLog = "test...\ntest test...\ntest test test...";

    private VideoConfig mVideoConfig;

    public static WBVideoManager getInstance(){
        if(manager == null){
            synchronized (WBVideoManager.class){
                if(manager == null){
                    manager = new WBVideoManager();
                }
            }
        }
        return manager;
    }

    /**
     * Runs on the first getInstance call and needs the app's ConfigManager to be ready by then. A
     * missing or empty config string, or any exception while parsing it, falls back to a default
     * VideoConfig, so the field is never null once construction ends.
     */
    private WBVideoManager(){
        String videoConfig = ((FeatureConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_FEATURE)).getString("video_config","");

        if(!TextUtils.isEmpty(videoConfig)){
            try {
                mVideoConfig = new VideoConfig(videoConfig);
            }catch (Exception e){

            }
        }

        if(mVideoConfig == null){
            mVideoConfig = new VideoConfig();
        }
    }

    /**
     * Routes all nine player callbacks to this object; it is called once, right after the player
     * is created.
     */
    private void setListener(){
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnFrameInfoLinstener(this);
        mediaPlayer.setOnSizeChangedListener(this);
        mediaPlayer.setVideoPlayerAgent(this);
        mediaPlayer.setOnCacheInfoUpdateListener(this);
    }

    /**
     * Only the first call's context is used, and only its application context, so the shared
     * player does not hold on to an activity. Later calls return the same player and ignore their
     * argument.
     */
    public MediaPlayerWrapper getMediaPlayer(Context context){
        if(mediaPlayer == null){
            synchronized (WBVideoManager.class){
                if(mediaPlayer == null){
                    mediaPlayer = new MediaPlayerWrapper(context.getApplicationContext());
                    setListener();
                }
            }
        }

        return mediaPlayer;
    }

    /**
     * Returns null until getMediaPlayer(Context) has created the player.
     */
    public MediaPlayerWrapper getMediaPlayer(){
        return mediaPlayer;
    }

    private MediaDataObject mMediaDataObject;

    public void setMediaDataObject(MediaDataObject mediaDataObject){
        // equals is called on the argument, so passing null throws. An equal object keeps the
        // existing reference instead of replacing it.
        if(mediaDataObject.equals(this.mMediaDataObject)){
            return;
        }
        this.mMediaDataObject = mediaDataObject;
    }

    /**
     * An unknown id yields 0, matching an unstarted video.
     */
    public int getPlayTime(String mediaId){
        int result = 0;
        if(playTimeMap.containsKey(mediaId)){
            result = playTimeMap.get(mediaId);
        }
        LogUtils.d(TAG,"getPlayTime mediaId = "+mediaId+", result = "+result+", hashCode = "+hashCode());
        return result;
    }

    public void setPlayTime(String mediaId, Integer playTime){
        LogUtils.d(TAG,"setPlayTime mediaId = "+mediaId+", playTime = "+playTime+", hashCode = "+hashCode());
        playTimeMap.put(mediaId,playTime);
    }

    /**
     * Falls back to a default VideoConfig if the field is null.
     */
    public VideoConfig getVideoConfig(){
        if(mVideoConfig == null){
            mVideoConfig = new VideoConfig();
        }
        return mVideoConfig;
    }

    /**
     * A null config is ignored, so the stored config never becomes null.
     */
    public void setVideoConfig(VideoConfig videoConfig){
        if(videoConfig == null){
            return;
        }
        this.mVideoConfig = videoConfig;
    }

    public boolean isPausedOrCompleted(String mediaId){
        boolean result = pausedOrCompletedSet.contains(mediaId);
        LogUtils.d(TAG,"isPausedOrCompleted mediaId = "+mediaId+", result = "+result+", hashCode = "+hashCode());
        return result;
    }

    /**
     * true adds the id and false removes it, so the set records only the latest state.
     */
    public void setPausedOrCompleted(String mediaId,boolean pausedOrCompleted){
        LogUtils.d(TAG,"setPausedOrCompleted mediaId = "+mediaId+", pauseOrCompleted = "+pausedOrCompleted+", hashCode = "+hashCode());
        if(pausedOrCompleted){
            pausedOrCompletedSet.add(mediaId);
        } else {
            pausedOrCompletedSet.remove(mediaId);
        }

    }


    public void setPlayerListener(OnPlayerListener listener){
        this.mListener = listener;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        if(mListener != null){
            mListener.onBufferingUpdate(iMediaPlayer,percent);
        }
    }

    @Override
    public void onCacheInfoUpdate(IMediaPlayer iMediaPlayer, int cacheIndex, int cacheSize) {
        if(mListener != null){
            mListener.onCacheInfoUpdate(iMediaPlayer,cacheIndex,cacheSize);
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        if(mListener != null){
            mListener.onCompletion(iMediaPlayer);
        }
    }

    /**
     * Always reports the error as handled, even with no listener attached, and ignores the
     * listener's own return value.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra, String message) {
        if(mListener != null){
            mListener.onError(iMediaPlayer,what,extra,message);
        }
        return true;
    }

    @Override
    public void onFrameInfo(IMediaPlayer iMediaPlayer, int timeMs) {
        if(mListener != null){
            mListener.onFrameInfo(iMediaPlayer,timeMs);
        }
    }

    /**
     * Always returns false whatever the listener returns.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        if(mListener != null){
            mListener.onInfo(iMediaPlayer,what,extra);
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if(mListener != null){
            mListener.onPrepared(iMediaPlayer);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if(mListener != null){
            mListener.onVideoSizeChanged(iMediaPlayer,width,height,sarNum,sarDen);
        }
    }

    /**
     * Passes the listener's answer through, or null when no listener is set.
     */
    @Override
    public String onCacheChecking(IMediaPlayer iMediaPlayer) {
        if(mListener != null){
           return mListener.onCacheChecking(iMediaPlayer);
        }
        return null;
    }

    @Override
    public void onPrepareAsync() {
        if(mListener != null){
            mListener.onPrepareAsync();
        }
    }

    public MediaDataObject getMediaDataObject() {
        return mMediaDataObject;
    }

    /**
     * The player reference is kept after release, so getMediaPlayer(Context) keeps returning this
     * released instance instead of building a new one.
     */
    public void release(){
        mListener = null;
        if(mediaPlayer != null){
            mediaPlayer.release(true,false);
        }
    }

}
