/*
 * Hosts video playback for an activity as a fragment with no view, added under its class name, and
 * ties VideoPlayManager to the host's stop, destroy and back-key events. VIAutoPlayUtils reaches
 * it in two ways. play() chooses between resuming, continuing or starting a video. autoPlay()
 * passes pager scroll events to a VIIAutoPlayController, which is created lazily if the Builder
 * did not set one.
 */
package com.sina.wbsupergroup.video.immersionstream.autoplay

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.base.MediaHandler
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.weibo.wcff.WeiboContext

class VIAutoPlayFragment : Fragment(), MediaHandler {

    private var mAutoPlayController: VIIAutoPlayController? = null

    /**
     * True unless the manager's current play type is GIF or GIF_AUTO; play() continues an existing
     * session only when this holds.
     */
    private fun checkPlayType(): Boolean {
        VideoPlayManager.getInstance().run {
            val type = playType
            return type != VideoPlayManager.PlayType.GIF_AUTO && type != VideoPlayManager.PlayType.GIF
        }
    }


    override fun onPause() {
        super.onPause()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only AbstractActivity hosts get this fragment registered through attach.
        if (activity is AbstractActivity) {
            (activity as AbstractActivity).attach(this)
        }
    }

    fun autoPlay(
        activity: Activity,
        pager: ViewPager2?,
        scrollState: Int,
        autoPlay: Boolean,
        position: Int,
        controller: VIIVideoListController?
    ) {
        // 0 is the idle scroll state (ViewPager2.SCROLL_STATE_IDLE), so playback starts only once
        // the pager has settled, not while it is dragging or settling.
        if (scrollState == 0) {
            if (this.mAutoPlayController == null) {
                mAutoPlayController = VIAutoPlayController(activity)
            }

            // also returns the controller, so the two-argument fallback runs only when controller
            // is null.
            controller?.also {
                mAutoPlayController?.autoPlay(pager, autoPlay, position, it)
            } ?: mAutoPlayController?.autoPlay(pager, autoPlay)
        }
        // Runs for every scroll state, idle included, so the list controller sees each change.
        controller?.onScrollStateChanged(pager, scrollState)
    }

    override fun onResume() {
        super.onResume()
        // This only makes sure a controller exists; the controller's own onResume is not called
        // here.
        if (mAutoPlayController == null) {
            val activity = requireActivity()
            mAutoPlayController = VIAutoPlayController(activity)
        }
    }

    override fun intercepterBackPressed(): Boolean {
        VideoPlayManager.getInstance().run {
            // Returning true consumes the back press after full screen is closed; false leaves it
            // to the host.
            return if (isFullScrren) {
                VideoPlayManager.getInstance().closeByActivity(activity)
                true
            } else false
        }
    }

    override fun onStop() {
        super.onStop()
        VideoPlayManager.onActivityStop(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoPlayManager.onActivityDestroy(activity)
    }

    fun setAutoPlayController(autoPlayController: VIIAutoPlayController) {
        this.mAutoPlayController = autoPlayController
    }

    /**
     * description: 播放视频
     */
    fun play(
        context: WeiboContext?,
        mediaDataObject: MediaDataObject,
        containerOfVideoCard: ViewGroup,
        listener: VideoCardListener?,
        autoPlay: Boolean,
        playType: VideoPlayManager.PlayType?,
        controller: VIIVideoListController?
    ) {
        VideoPlayManager.getInstance().run {

            val isSameMedia = oid == mediaDataObject.mediaId

            // Same media already in this exact container: resume it with the new listener instead
            // of playing it again.
            if (isSameMedia && currentCardContainer == containerOfVideoCard) {
                VideoPlayManager.getInstance().resume(listener)
                return
            }

            // Same media still in playback and not a GIF: continuePlay is given the new container.
            if (isSameMedia && isInPlaybackState && checkPlayType()) {
                VideoPlayManager.getInstance().continuePlay(
                    containerOfVideoCard, context,
                    listener, playType, controller, "", mediaDataObject.videoMode
                )
            } else {
                // Any other case, such as a different media id or a GIF play type, goes through
                // play().
                VideoPlayManager.getInstance()
                    .play(
                        mediaDataObject,
                        containerOfVideoCard,
                        listener,
                        autoPlay,
                        playType,
                        controller,
                        context
                    )
            }
        }
    }


    class Builder(private val activity: FragmentActivity) {

        private fun buildAndAddMedia(fragmentManager: FragmentManager): VIAutoPlayFragment {
            val fragment =
                fragmentManager.findFragmentByTag(VIAutoPlayFragment::class.java.name) as VIAutoPlayFragment?
            if (fragment != null) {
                // An existing instance with the same tag is removed, and pending transactions run
                // so the removal finishes before the new fragment takes that tag.
                fragmentManager.beginTransaction().remove(fragment)
                    .commitAllowingStateLoss()
                fragmentManager.executePendingTransactions()
            }

            val result = VIAutoPlayFragment()
            // Setting the controller before adding means the lazy creation in onResume and
            // autoPlay is skipped.
            result.setAutoPlayController(VIAutoPlayController(activity))
            fragmentManager
                .beginTransaction()
                .add(result, VIAutoPlayFragment::class.java.name)
                .commitNowAllowingStateLoss()
            return result
        }

        fun buildAndAdd(): VIAutoPlayFragment {
            val supportFragmentManager = activity.supportFragmentManager
            return buildAndAddMedia(supportFragmentManager)
        }
    }
}
