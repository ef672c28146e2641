/*
 * Drives a scrolling video list: it scrolls to a cell, reacts to scroll state, dims cards, fades
 * the title view, and reports the current and playing positions.
 */
package com.sina.wbsupergroup.video.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 视频列表滑动的处理器
 *
 */

public interface IVideoListController {

    /**
     * AutoPlayController calls this with the chosen cell's layout position before it starts
     * playback.
     */
    void scrollToPosition(int position);
    /**
     * 视频列表滑动了，应该有对视频的颜色，播放按钮的消失，自动播放的处理，播放的确定【这4条应该实现的类的目标】
     * */
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void changeBrightness(RecyclerView recyclerView);

    void changeTitleViewAlpha(boolean enable);

    void darkPlayingCard(boolean enable, boolean animation);

    /**
     * 设置下一个视频的可见性
     */
    void setNextVideoVisiable(int visiability);

    /**
     * 获取当前位置
     * @return
     */
    int getCurrentPosition();
    /**
     * 获取当前的play cell的位置
     */
    int getPlayingCellPositon();
}
