/*
 * Lets the player view drive a controller overlay: it receives the player and the callback target,
 * is told to show, hide, start, pause, close or release, and handles full-screen changes and touch
 * events.
 */
package com.sina.wbsupergroup.video.interfaces;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.mediaplayer.MediaController;

public interface IMediaController {

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setMediaControl(MediaController.MediaControlImpl mediaControl);

    void show();

    void hide(int timeout);

    boolean isShowing();

    void adjustUI();
    //显示或者隐藏 provider 的可见性用来控制 surfaceCreated
    void canVisibility(boolean visibility);

    //设置数据
    void setMediaDataObject(MediaDataObject mediaDataObject);

    void start();

    void pause();

    void close();

    void release();

    boolean exitFullScreen(boolean closeVideo);

    boolean enterFullScreen(boolean closeVideo);


    /**
     * In GifMediaController this returns true only when the call moved the player from paused to
     * playing.
     */
    boolean doPauseResume();

    void updateProgress();


    void onClick();


    void onLongPress();

    void cancelTouch();
}
