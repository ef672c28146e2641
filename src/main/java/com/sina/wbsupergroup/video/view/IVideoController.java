package com.sina.wbsupergroup.video.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.video.player.core.PlayerActionListener;
import com.sina.wbsupergroup.video.player.core.PlayerInfoListener;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;

/**
 * 视频播放相应的controller的规范接口
 */
public interface IVideoController extends PlayerActionListener, PlayerInfoListener{

    /**
     * 构建对应的view
     */
    View makeLayout(Context context);

    /**
     * 生成对应的LayoutParams，主要是为了尽量不要侵入原始view的实现
     */
    FrameLayout.LayoutParams generateLayoutParams();

    /**
     * VideoPlayerView设置了Source
     */
    void onBindSource(VideoSource source);

    /**
     * 绑定播放器时回调
     */
    void onBindPlayer(WBMediaPlayer player);

    /**
     * 当view被添加到VideoPlayerView
     */
    void onAttachToContainer(VideoPlayerView videoPlayerView);

    /**
     * 当view从VideoPlayerView移除的时候回调
     */
    void onDetachFromContainer();

    /**
     * view是否正在展示
     */
    boolean isShowing();

    /**
     * 展示当前controller view
     */
    void show();

    /**
     * 隐藏当前controller view
     */
    void dismiss();

    /**
     * 获取当前controller view
     */
    View getView();

    /**
     * 打开视频
     */
    void openVideo();

    /**
     * 停止视频播放
     */
    void stopPlayback();

    /**
     * 获取VideoPlayerView
     */
    VideoPlayerView getVideoContainer();

}
