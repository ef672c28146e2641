/*
 * A card that AutoPlayController first checks with fitAutoPlay and then starts through one of the
 * two autoPlay overloads.
 */
package com.sina.wbsupergroup.video.interfaces;

import android.view.ViewGroup;

import com.sina.wbsupergroup.video.VideoPlayManager;

/**
 * 处理卡片，自动播放
 *
 */

public interface IAutoPlayCard {

    boolean fitAutoPlay();

    void autoPlay(boolean forward, boolean isTouch, VideoPlayManager.PlayType fromType);

    ViewGroup getAutoPlayContainer();
    
    /**
     * The position-targeted scan in AutoPlayController calls this overload and passes the list
     * controller through to the card.
     */
    void autoPlay(boolean forward, boolean isTouch, VideoPlayManager.PlayType fromType, IVideoListController videoListController);
}
