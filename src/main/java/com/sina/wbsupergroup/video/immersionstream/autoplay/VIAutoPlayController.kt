/*
 * Starts video playback in a ViewPager2 stream by finding a page's view and telling its video view
 * to autoplay. The pager is remembered, so onResume goes through it when one is stored; otherwise
 * VideoPlayManager resumes for the activity.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import android.app.Activity
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.immersionstream.view.VIVIdeoStreamItemView

class VIAutoPlayController(val activity: Activity) : VIIAutoPlayController {

    private var mViewpage: ViewPager2? = null


    override fun onResume() {
        mViewpage?.apply {
            autoPlay(this, false)
        } ?: VideoPlayManager.getInstance().resume(activity)
    }


    override fun autoPlay(pager: ViewPager2?, autoPlay: Boolean) {
    }


    override fun autoPlay(
        pager: ViewPager2?,
        autoPlay: Boolean,
        position: Int,
        controller: VIIVideoListController?
    ) {
        if (pager == null) {
            return
        }
        // Pages are matched by a tag equal to the position, e.g. position 3 finds the view tagged
        // with Integer 3. The card is always called with backToTop true, manual false and
        // PlayType.AUTO.
        mViewpage = pager
        (pager.findViewWithTag<View>(position) as VIVIdeoStreamItemView?)?.let {
            (it.videoView as VIIAutoPlayCard).autoPlay(
                true,
                false,
                VideoPlayManager.PlayType.AUTO,
                controller
            )
        }
    }
}
