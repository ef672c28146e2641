/*
 * Contract for starting autoplay in a ViewPager2, either plainly or at a given position with a
 * list controller, plus a hook for returning to the foreground.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import androidx.viewpager2.widget.ViewPager2

interface VIIAutoPlayController {

    /**
     * description:  自动播放方法
     */
    fun autoPlay(pager: ViewPager2?, autoPlay: Boolean)

    fun autoPlay(
        pager: ViewPager2?,
        autoPlay: Boolean,
        position: Int,
        controller: VIIVideoListController?
    )

    /**
     * description: 页面重新走进前台调用的函数
     */
    fun onResume()
}
