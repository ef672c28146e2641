/*
 * A FrameLayout that serves as the playing card for one video in the stream. The video play code
 * calls its IAutoPlayCard and VideoCardListener hooks, and it passes playback events on to a main
 * OnAutoPlayListener and, for some events, to extra listeners. setMediaData must come before
 * autoPlay with a controller, otherwise that call returns without playing. Most hooks return fixed
 * answers that switch off full screen, replay, more, paging and play-next. Completion becomes
 * onNext so the host can advance, and fitAutoPlay judges from the visible area whether the card
 * shows enough to play.
 */
package com.sina.wbsupergroup.video.blackstream.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard
import com.sina.wbsupergroup.video.interfaces.IMediaController
import com.sina.wbsupergroup.video.interfaces.IVideoListController
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.wbsupergroup.video.mediaplayer.MediaController
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.weibo.wcff.WeiboContext

import java.util.ArrayList

class BlackStreamAutoPlayTextureView : FrameLayout, IAutoPlayCard, VideoCardListener {
    private var mMediaData: MediaDataObject? = null
    private var mAutoListener: OnAutoPlayListener? = null

    /**
     * Extra listeners receive only onStartPlay, onClose and onFive; every other event goes only to
     * mAutoListener.
     */
    private val mAutoListeners: MutableList<OnAutoPlayListener> = ArrayList()
    private val mNextHandler = NextHandler()

    private var mFrom = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    inner class NextHandler : Handler() {
        override fun handleMessage(msg: Message?) {


        }
    }


    /**
     * Only a resume event is forwarded here; onPause does nothing.
     */
    override fun onResume() {
        if (mAutoListener != null) {
            mAutoListener!!.onVideoResume()
        }
    }

    override fun onPause() {

    }

    fun setAutoListener(autoListener: OnAutoPlayListener?) {
        mAutoListener = autoListener
    }

    fun setFrom(mFrom: Int) {
        this.mFrom = mFrom
    }

    fun setMediaData(mediaData: MediaDataObject?) {
        mMediaData = mediaData
    }

    override fun onStartPlay() {
        if (mAutoListener != null) {
            mAutoListener!!.onStartPlay()
        }
        for (listener in mAutoListeners) {
            listener.onStartPlay()
        }
    }

    override fun showSelectButton(): MediaController.SelectButtonType {
        return MediaController.SelectButtonType.NONE
    }

    /**
     * Finishing a video asks the host for the next one instead of showing a replay view; both
     * flags are ignored.
     */
    override fun onCompletion(isFullVideo: Boolean, autoHideWhenInit: Boolean) {
        if (mAutoListener != null) {
            mAutoListener!!.onNext()
        }
    }

    override fun goToFull() {
        if (mAutoListener != null) {
            mAutoListener!!.goToFull(-1)
        }
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun onLastSecond(second: Long, isFullVideo: Boolean) {
        if (mAutoListener != null) {
            mAutoListener!!.onLastSecond(second, isFullVideo)
        }
    }

    override fun onExitFullScreen() {}
    override fun autoPlay(isClickPlay: Boolean, isFrist: Boolean, playType: VideoPlayManager.PlayType?) {}
    /**
     * Forces video mode 0 and NORMAL play type whatever playType is passed, and the cast requires
     * the view's context to be a WeiboContext, otherwise it throws ClassCastException.
     */
    override fun autoPlay(isSelectAutoPlay: Boolean, isClickPlay: Boolean, playType: VideoPlayManager.PlayType, videoListController: IVideoListController) {
        if (mMediaData == null) {
            return
        }
        mMediaData?.videoMode = 0
        val type = VideoPlayManager.PlayType.NORMAL
        AutoPlayUtils.play(mMediaData, this, this, true, type, videoListController, context as WeiboContext)
    }

    override fun customTitleBarHeight(): Int {
        return 0
    }

    /**
     * Measures the visible rect of the grandparent, so the parent must be a FrameLayout inside a
     * RelativeLayout or the casts throw. With no parent the rect stays empty and the first branch
     * returns false. Example: height 900 gives a third of 300. A rect from 200 to 900 passes,
     * since 200 is not over 300 and 700 is not under 300. A top of 400 fails, and so does a
     * visible span of 250.
     */
    override fun fitAutoPlay(): Boolean {
        val recta = Rect()
        if (parent != null) {
            val parent = parent as FrameLayout
            val parent2 = parent.parent as RelativeLayout
            parent2.getLocalVisibleRect(recta)
        }
        val height = measuredHeight
        val top = recta.top
        val bottom = recta.bottom
        return if (bottom - top == 0 || height == 0) {
            false
        } else if (top > 0 && top > height / 3) {
            false
        } else if (bottom - top < height / 3) {
            false
        } else top >= 0
    }

    override fun showController(isFullVideo: Boolean, replay: Boolean) {}
    /**
     * The return value of doPauseResume picks the event: true is reported as resume, false as
     * pause.
     */
    override fun onDoubleCLick(mediaController: IMediaController) {
        if (mediaController.doPauseResume()) {
            if (mAutoListener != null) {
                mAutoListener!!.onVideoResume()
            }
        } else if (mAutoListener != null) {
            mAutoListener!!.onVideoPause()
        }
    }

    override fun getAutoPlayContainer(): ViewGroup {
        return this
    }

    override fun isShowMore(): Boolean {
        return false
    }

    override fun canTurnPage(): Boolean {
        return false
    }

    override fun showMore() {}
    override fun needPlayNext(): Boolean {
        return false
    }

    override fun onVideoClick() {}

    override fun onClose(isManually: Boolean) {
        if (mAutoListener != null) {
            mAutoListener!!.onClose(isManually)
        }
        for (listener in mAutoListeners) {
            listener.onClose(isManually)
        }
    }

    override fun needToAutoPlayWhenOnResume(): Boolean {
        return true
    }

    override fun needTouchSetting(): Boolean {
        return false
    }

    override fun onFiveSeconds() {
        if (mAutoListener != null) {
            mAutoListener!!.onFive()
        }

        for (listener in mAutoListeners) {
            listener.onFive()
        }
    }

    override fun onChangeContainer() {
        if (mAutoListener != null) {
            mAutoListener!!.onChangeContainer()
        }
    }

    override fun needShowReplayView(): Boolean {
        return false
    }

    override fun needReplay(): Boolean {
        return false
    }

    override fun removeReplayLayout() {}

    /**
     * Callbacks for the host; this view never calls onLoadMoreClick or onVideoClick itself.
     */
    interface OnAutoPlayListener {
        fun onStartPlay()
        fun goToFull(position: Int)
        fun onNext()
        fun onClose(isManually: Boolean)
        fun onLoadMoreClick()
        fun onVideoPause()
        fun onVideoResume()
        fun onVideoClick(position: Int)
        fun onFive()
        fun onChangeContainer()
        fun onLastSecond(second: Long, isFullVideo: Boolean)
    }

    fun addAutoListener(listener: OnAutoPlayListener) {
        mAutoListeners.add(listener)
    }
}
