/*
 * Contract for a card that can start its own video, with or without a list controller, and expose
 * the container it plays in.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import android.view.ViewGroup

import com.sina.wbsupergroup.video.VideoPlayManager

interface VIIAutoPlayCard {

    fun autoPlay(
        backToTop: Boolean,
        manual: Boolean,
        playType: VideoPlayManager.PlayType?,
        controller: VIIVideoListController?
    )

    fun autoPlay(
        backToTop: Boolean,
        manual: Boolean,
        playType: VideoPlayManager.PlayType?
    )

    fun getAutoPlayContainer(): ViewGroup?

}
