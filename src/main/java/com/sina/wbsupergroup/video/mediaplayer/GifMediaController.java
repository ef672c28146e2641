/*
 * A minimal IMediaController for GIFs played through the video player. Its show, hide, progress
 * and touch methods are empty, and only start, pause, doPauseResume and close do any work. start
 * and pause both go through doPauseResume, which toggles the MediaPlayerControl and reports the
 * new state to the MediaControlImpl. setMediaPlayer and setMediaControl must therefore be called
 * first.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.interfaces.IMediaController;
import com.sina.weibo.wcfc.utils.LogUtils;


/**
 * 现在gif用的是视频播放器，通过该类（自定义的Controller）来适配
 *
 */

public class GifMediaController extends FrameLayout implements IMediaController {

    private final static String TAG = "GifMediaController";
    /**
     * Must be set before close runs, and before doPauseResume runs with a player, because both
     * call it without a null check.
     */
    private MediaController.MediaControlImpl mMediaControl;
    private MediaController.MediaPlayerControl mPlayer;

    public GifMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initController(context);
    }

    public GifMediaController(Context context) {
        super(context);
        initController(context);
    }

    private void initController(Context context) {
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void setMediaControl(MediaController.MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    @Override
    public void show() {

    }

    @Override
    public void hide(int timeout) {
    }

    /**
     * Always reports the controller as showing, even though show and hide do nothing.
     */
    @Override
    public boolean isShowing() {
        return true;
    }

    @Override
    public void adjustUI() {

    }

    @Override
    public void canVisibility(boolean visibility) {
    }

    @Override
    public void setMediaDataObject(MediaDataObject mediaDataObject) {

    }

    /**
     * Acts only when the player is not playing, so repeated start calls never pause it.
     */
    @Override
    public void start() {
        if(mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        if(!mPlayer.isPlaying()) {
            LogUtils.d("video_media_controller", "没有播放，调用onclick()");
            doPauseResume();
        } else {
            LogUtils.d("video_media_controller", "正在播放，无任何操作");
        }
    }

    @Override
    public void pause() {
        if(mPlayer == null) {
            LogUtils.d("video_media_controller", "mPlayer == null");
            return;
        }
        // Pausing happens only from the playing state. A player that is still preparing is left
        // alone and only logged.
        if(mPlayer.isPlaying()) {
            doPauseResume();
            LogUtils.d("video_media_controller", "mPlayer.isPlaying()");
        } else {
            if(mPlayer.isInPreparingState()) {
                LogUtils.d("video_media_controller", "mPlayer.notPlaying() preparing");
            } else {
                LogUtils.d("video_media_controller", "mPlayer.notPlaying() notpreparing");
            }
        }
    }

    @Override
    public void close() {
        mMediaControl.onClose(false);
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release");
    }

    /**
     * Both full-screen calls return true without changing any state.
     */
    @Override
    public boolean exitFullScreen(boolean close) {
        return true;
    }

    @Override
    public boolean enterFullScreen(boolean close) {
        return true;
    }

    /**
     * Toggles playback. A playing player is paused and onPause(true) is sent; otherwise it is
     * started and onPause(false) is sent. The return value is the new playing state, and it is
     * false when there is no player.
     */
    @Override
    public boolean doPauseResume() {
        if(mPlayer == null) {
            return false;
        }
        boolean isPlaying = false;
        if(mPlayer.isPlaying()) {
            mPlayer.pause();
            mMediaControl.onPause(true);
            updatePausePlay(true);
        } else {
            mPlayer.start();
            mMediaControl.onPause(false);
            updatePausePlay(false);
            isPlaying = true;
        }
        return isPlaying;
    }

    private void updatePausePlay(boolean showPlay) {

    }

    @Override
    public void updateProgress() {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onLongPress() {

    }

    @Override
    public void cancelTouch() {

    }

}
