/*
 * No-op IVideoListController: every method does nothing, and both position queries return 0.
 */
package com.sina.wbsupergroup.video.detail.interfaces

import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.video.interfaces.IVideoListController

class VideoDetailListImpl : IVideoListController {
    override fun changeTitleViewAlpha(isVisible: Boolean) {
    }

    /**
     * Callers always get position 0, whatever state the list is in.
     */
    override fun getPlayingCellPositon(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun scrollToPosition(dy: Int) {
    }

    override fun darkPlayingCard(isDark: Boolean, isFullScreen: Boolean) {
    }

    override fun changeBrightness(videoRecyclerView: RecyclerView?) {
    }

    override fun onScrollStateChanged(view: RecyclerView?, scrollState: Int) {
    }

    override fun setNextVideoVisiable(visiable: Int) {
    }

}
