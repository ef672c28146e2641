/*
 * A class used only as a namespace for two view interfaces: a tab view with a title that refreshes
 * from possibly null init data, and a state holder that adds or removes AppBarLayout offset
 * listeners.
 */
package com.sina.wbsupergroup.video.detail.interfaces

import com.google.android.material.appbar.AppBarLayout
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas

class VideoDetailContract {

    interface FeedDetailTabView {
        fun getTitle(): String

        fun refresh(videoDetailInitdatas: VideoDetailInitDatas?)
    }

    interface FeedDetailState {
        fun onCreated()
        fun addOnOffsetChangedListener(listener: AppBarLayout.OnOffsetChangedListener)

        fun removeOnOffsetChangedListener(listener: AppBarLayout.OnOffsetChangedListener)
    }
}
