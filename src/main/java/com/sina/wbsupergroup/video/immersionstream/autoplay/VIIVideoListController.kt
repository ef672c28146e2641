/*
 * Adapts IVideoListController to a ViewPager2 stream. The RecyclerView callbacks do nothing and
 * the position getters return 0, so the pager scroll callback is the new member implementers must
 * add; VIAutoPlayFragment calls it on every scroll state change.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.sina.wbsupergroup.video.interfaces.IVideoListController

interface VIIVideoListController : IVideoListController {

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {}

    fun onScrollStateChanged(pager: ViewPager2?, newState: Int)

    override fun changeBrightness(recyclerview: RecyclerView?) {}

    override fun changeTitleViewAlpha(isShow: Boolean) {}

    override fun getPlayingCellPositon(): Int = 0

    override fun setNextVideoVisiable(position: Int) {}

    override fun darkPlayingCard(isVisibleOnScreen: Boolean, afterPlay: Boolean) {}

    override fun scrollToPosition(position: Int) {}

    override fun getCurrentPosition(): Int = 0
}
