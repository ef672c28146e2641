/*
 * Routes play and autoplay requests to the one VIAutoPlayFragment of a host activity and creates
 * that fragment on first use. Both methods take the parent activity as host when there is one.
 * They fetch or build the fragment tagged with VIAutoPlayFragment's class name and then delegate
 * to it. The fragment owns the controller state.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import android.app.Activity
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2

import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.wbsupergroup.video.util.MediaLogHelper
import com.sina.weibo.wcff.WeiboContext

class VIAutoPlayUtils {

    companion object {
        /**
         * Returns a new instance on each call; the class has no fields, so any instance behaves
         * the same.
         */
        fun getInstance(): VIAutoPlayUtils = VIAutoPlayUtils()
    }

    fun findFullFragment(activity: FragmentActivity): VIAutoPlayFragment? {
        // When an activity is embedded in a parent, the parent's fragment manager is searched, so
        // the child activities share one fragment.
        val newActivity = activity.parent ?: activity
        val supportFragmentManager = (newActivity as FragmentActivity).supportFragmentManager
        return supportFragmentManager.findFragmentByTag(VIAutoPlayFragment::class.java.name) as VIAutoPlayFragment?
    }

    fun getFullFragment(activity: FragmentActivity): VIAutoPlayFragment {
        var fragment = findFullFragment(activity)
        val hostActivity = (activity.parent ?: activity) as FragmentActivity
        return fragment
            ?: VIAutoPlayFragment.Builder(hostActivity)
                .buildAndAdd()
    }

    /**
     * description: 播放视频
     */
    fun play(
        mediaDataObject: MediaDataObject,
        containerOfVideoCard: ViewGroup?,
        videoCardListener: VideoCardListener?,
        autoPlay: Boolean,
        playType: VideoPlayManager.PlayType?,
        videoListController: VIIVideoListController?,
        weiboContext: WeiboContext?
    ): Boolean {

        // Returns false without playing when the context or container is missing, or when the
        // context's activity is not a FragmentActivity.
        if (weiboContext == null || containerOfVideoCard == null) {
            return false
        }

        val activity = weiboContext.activity
        if (activity == null || activity !is FragmentActivity) {
            return false
        }

        getFullFragment(activity)
            .play(
                weiboContext,
                mediaDataObject,
                containerOfVideoCard,
                videoCardListener,
                autoPlay,
                playType,
                videoListController
            )

        // The autoplay flag is recorded on the media object after the fragment has handled the
        // request.
        MediaLogHelper.putAutoInMediaObject(autoPlay, mediaDataObject)
        return true
    }

    /**
     * description: 自动播放
     */
    fun autoPlay(
        viewPager: ViewPager2?,
        scrollState: Int,
        autoPlay: Boolean,
        position: Int,
        videoListController: VIIVideoListController,
        currentActivity: Activity
    ) {
        if (viewPager == null) {
            return
        }

        // Other activity types are ignored silently, as is a null pager.
        if (currentActivity is FragmentActivity) {
            getFullFragment(currentActivity)
                .autoPlay(
                    currentActivity,
                    viewPager,
                    scrollState,
                    autoPlay,
                    position,
                    videoListController
                )
        }
    }

}
