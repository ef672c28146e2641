/*
 * Events and queries that a video card passes to its host. They cover playback lifecycle,
 * full-screen changes, replay and next-video decisions, and UI settings such as title bar height
 * and the select button. VideoCardAdapter supplies an empty default for each.
 */
package com.sina.wbsupergroup.video.interfaces;

import com.sina.wbsupergroup.video.mediaplayer.MediaController;

/**
 * VideoCard中触发的事件传递给外部
 *
 */

public interface VideoCardListener {

    void onClose(boolean useListener);

    void onExitFullScreen();

    void onCompletion(boolean isFull, boolean useListener);

    boolean needToAutoPlayWhenOnResume();

    void onVideoClick();

    void onLastSecond(long duration, boolean animate);

    void removeReplayLayout();

    int customTitleBarHeight();

    boolean canTurnPage();

    void onDoubleCLick(IMediaController iMediaController);

    /**
     * 显示选择按钮
     * @return
     */
    MediaController.SelectButtonType showSelectButton();

    void goToFull();

    void onChangeContainer();

    void onFiveSeconds();

    boolean needReplay();

    void showMore();

    boolean isShowMore();

    boolean needShowReplayView();

    boolean needPlayNext();

    void onStartPlay();

    void onPause();

    void onResume();

    boolean needTouchSetting();

    boolean isFullScreen();

    /**
     * VideoCardAdapter names these parameters isShow and animation, and implementations receive
     * them by position.
     */
    void showController(boolean canDispatchTouchEvent, boolean b);
}
