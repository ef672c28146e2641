/*
 * Acts as the player container for one item of the immersive video stream, answering the card's
 * configuration queries with fixed values and forwarding playback events to an OnAutoPlayListener.
 * Playback starts only through the autoPlay variant that takes a controller, which needs media set
 * through setMediaData and hands this view to VIAutoPlayUtils as both card and listener.
 * Completion, resume, pause, double taps, the last-second and five-second marks, close and
 * full-screen requests are all relayed to the single listener set with setAutoListener. The view
 * must be created with a WeiboContext, because play casts its context to that type.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.immersionstream.autoplay.VIAutoPlayUtils
import com.sina.wbsupergroup.video.immersionstream.autoplay.VIIAutoPlayCard
import com.sina.wbsupergroup.video.immersionstream.autoplay.VIIVideoListController
import com.sina.wbsupergroup.video.interfaces.IMediaController
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.wbsupergroup.video.mediaplayer.MediaController
import com.sina.weibo.wcff.WeiboContext

class VIVideoStreamAutoPlayTextureView : FrameLayout, VIIAutoPlayCard, VideoCardListener {
    override fun needToAutoPlayWhenOnResume(): Boolean = true

    override fun customTitleBarHeight(): Int = 0
    override fun onExitFullScreen() {}

    override fun isFullScreen(): Boolean = false

    override fun showSelectButton(): MediaController.SelectButtonType = MediaController.SelectButtonType.NONE

    override fun showController(showController: Boolean, alwaysShow: Boolean) {}

    override fun needTouchSetting(): Boolean = false

    override fun showMore() {}

    override fun needShowReplayView(): Boolean = false
    override fun needReplay(): Boolean = false
    /**
     * Reaching the end always asks the listener for the next item, whatever the loop flag says.
     */
    override fun onCompletion(isFullScreen: Boolean, isLoop: Boolean) {
        mAutoListener?.onNext()
    }

    override fun onChangeContainer() {
        mAutoListener?.onChangeContainer()
    }

    /**
     * Whether onVideoResume or onVideoPause is reported depends on the result of the toggle.
     */
    override fun onDoubleCLick(mediaController: IMediaController) {
        // doPauseResume returns true when the video resumes and false when it pauses.
        if (mediaController.doPauseResume()) {
            mAutoListener?.onVideoResume()
        } else {
            mAutoListener?.onVideoPause()
        }
    }

    interface OnAutoPlayListener {
        fun onClose(isPlaying: Boolean)
        fun onChangeContainer()
        fun onVideoResume()
        fun onVideoPause()
        fun onVideoClick(type: Int)
        fun onStartPlay()
        fun onLastSecond(allDuration: Long, isLoop: Boolean)
        fun onFive()
        fun onNext()
        fun goToFull(navType: Int)
    }

    private val mAutoListeners = ArrayList<OnAutoPlayListener>()
    private var mAutoListener: OnAutoPlayListener? = null
    private var mFrom = 0

    fun setAutoListener(mAutoListener: OnAutoPlayListener?) {
        this.mAutoListener = mAutoListener
    }

    fun setFrom(mFrom: Int) {
        this.mFrom = mFrom
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onVideoClick() {
    }

    /**
     * This variant does nothing; only the one taking a controller starts playback.
     */
    override fun autoPlay(isAutoPlay: Boolean, forcePlayAll: Boolean, playType: VideoPlayManager.PlayType?) {
        return
    }

    override fun autoPlay(isAutoPlay: Boolean, forcePlayAll: Boolean, playType: VideoPlayManager.PlayType?, controller: VIIVideoListController?) {
        if (mMediaData == null) return
        // videoMode is reset to 0 on the media before each play.
        mMediaData!!.videoMode = 0
        // Always plays with the NORMAL type, whatever playType is passed, and the cast fails if
        // the context is not a WeiboContext.
        VIAutoPlayUtils.getInstance().play(mMediaData!!, this, this, true, VideoPlayManager.PlayType.NORMAL, controller, context as WeiboContext)
    }

    override fun goToFull() {
        // The listener receives -1 as the navigation type for this entry point.
        mAutoListener?.goToFull(-1)
    }

    /**
     * The player is attached inside this frame layout.
     */
    override fun getAutoPlayContainer(): ViewGroup = this

    override fun needPlayNext(): Boolean = false

    private var mMediaData: MediaDataObject? = null

    fun setMediaData(mMediaData: MediaDataObject?) {
        this.mMediaData = mMediaData
    }

    override fun removeReplayLayout() {}

    /**
     * Player resume and pause reach the listener through the same onVideoResume and onVideoPause
     * calls as double taps, so the listener cannot tell them apart.
     */
    override fun onResume() {
        mAutoListener?.onVideoResume()

    }

    override fun onStartPlay() {
        mAutoListener?.onStartPlay()
        for (listener in mAutoListeners) {
            listener.onStartPlay()
        }
    }

    override fun onLastSecond(allDuration: Long, isLoop: Boolean) {
        mAutoListener?.onLastSecond(allDuration, isLoop)
    }

    /**
     * The player's five-second event reaches the listener as onFive.
     */
    override fun onFiveSeconds() {
        mAutoListener?.onFive()
        for (listener in mAutoListeners) {
            listener.onFive()
        }
    }

    override fun onClose(isPlaying: Boolean) {
        mAutoListener?.onClose(isPlaying)
        for (listener in mAutoListeners) {
            listener.onClose(isPlaying)
        }
    }

    override fun onPause() {
        mAutoListener?.onVideoPause()
    }

    override fun canTurnPage() = false


    override fun isShowMore(): Boolean {
        return false
    }
}
