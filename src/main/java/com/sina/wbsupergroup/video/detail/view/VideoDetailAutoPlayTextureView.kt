/*
 * Frame container that a video player renders into on the detail page; it serves both as the
 * auto-play card and as the player's callback target. Player events such as start, the five-second
 * notice, close and completion go to one primary OnAutoPlayListener. Some of them also go to each
 * extra listener registered with addAutoListener. Media data must be set before autoPlay, and
 * fitAutoPlay reports true only when the parent FrameLayout sits directly inside an AppBarLayout
 * with a visible area.
 */
package com.sina.wbsupergroup.video.detail.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout

import com.google.android.material.appbar.AppBarLayout
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard
import com.sina.wbsupergroup.video.interfaces.IMediaController
import com.sina.wbsupergroup.video.interfaces.IVideoListController
import com.sina.wbsupergroup.video.interfaces.VideoCardListener
import com.sina.wbsupergroup.video.mediaplayer.MediaController
import com.sina.wbsupergroup.video.util.AutoPlayUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext

import java.util.ArrayList

class VideoDetailAutoPlayTextureView : FrameLayout, IAutoPlayCard, VideoCardListener {

    /**
     * Primary listener, which receives most callbacks; setAutoListener replaces it rather than
     * adding another.
     */
    private var mAutoListener: OnAutoPlayListener? = null
    /**
     * Extra listeners get only showMore, onFive, onClose and onStartPlay, plus the resume query
     * when no primary listener is set. Adding the same listener twice calls it twice, and no
     * method here removes listeners.
     */
    private val mAutoListeners = ArrayList<OnAutoPlayListener>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

    }

    private var mMediaData: MediaDataObject? = null
    private var mFrom = 0

    fun setAutoListener(autoListener: OnAutoPlayListener?) {
        this.mAutoListener = autoListener
    }

    fun addAutoListener(autoListener: OnAutoPlayListener) {
        mAutoListeners.add(autoListener)
    }

    fun setFrom(from: Int) {
        this.mFrom = from
    }

    fun setMediaData(mediaData: MediaDataObject?) {
        this.mMediaData = mediaData
    }

    /**
     * ---------------auto play interface-----------------
     */
    override fun autoPlay(needInSmallPlayerBar: Boolean, isMobileNetAvailable: Boolean, playType: VideoPlayManager.PlayType?) {

    }

    /**
     * Only this overload starts playback; the overload without a list controller does nothing.
     */
    override fun autoPlay(needInSmallPlayerBar: Boolean, isMobileNetAvailable: Boolean, playType: VideoPlayManager.PlayType, videoListController: IVideoListController) {
        // Without media data nothing happens. videoMode is set to 0 on the held media object, and
        // NORMAL is passed whatever playType the caller gave.
        if (mMediaData != null) {
            mMediaData!!.videoMode = 0
            // The view's context must implement WeiboContext, or this cast throws
            // ClassCastException.
            AutoPlayUtils.play(mMediaData, this, this, needInSmallPlayerBar, VideoPlayManager.PlayType.NORMAL, videoListController, this.context as WeiboContext)
        }
    }

    override fun canTurnPage(): Boolean {
        return false
    }

    override fun getAutoPlayContainer(): ViewGroup = this

    override fun goToFull() {
        mAutoListener?.let {
            it.goToFull(-1)
        }
    }

    override fun isFullScreen(): Boolean = false
    override fun fitAutoPlay(): Boolean {
        // rect starts as all zeros, so with no parent it stays empty and the method returns false;
        // any parent chain other than FrameLayout inside AppBarLayout returns false at once.
        var rect = Rect()
        val parent: ViewParent? = getParent()

        if (parent != null) {
            if (parent is FrameLayout) {
                val p = parent.getParent()
                if (p is AppBarLayout) {
                    p.getLocalVisibleRect(rect)
                } else {
                    return false
                }
            } else {
                return false
            }
        }
        val height = getMeasuredHeight()
        // Both conditions must hold: the AppBarLayout has a non-zero visible height and this view
        // has been measured. For example, a visible rect from 0 to 600 with a measured height of 0
        // gives false.
        return (rect.bottom - rect.top != 0) && (height != 0)
    }

    /**
     * -------------auto play listener-----------------
     */
    override fun needReplay(): Boolean {
        return false
    }

    override fun onExitFullScreen() {
    }

    override fun removeReplayLayout() {
    }

    override fun onChangeContainer() {
        LogUtils.d("VideoDetailAutoPlay", "!!!!!!!!!!onChangeContainer")
        mAutoListener?.let {
            it.onChangeContainer()
        }
    }

    override fun showMore() {
        mAutoListener?.let {
            it.showMore()
        }
        for (autoListener in mAutoListeners) {
            autoListener.showMore()
        }
    }

    override fun isShowMore(): Boolean = true

    private val mNextHandler = NextHandler()

    @SuppressLint("HandlerLeak")
    inner class NextHandler : Handler() {
        override fun handleMessage(msg: Message?) {
        }
    }

    /**
     * Only the primary listener hears the last-second countdown.
     */
    override fun onLastSecond(left: Long, isAutoPlaying: Boolean) {
        mAutoListener?.let {
            it.onLastSecond(left, isAutoPlaying)
        }
    }

    override fun onFiveSeconds() {
        mAutoListener?.let {
            it.onFive()
        }
        for (autoListener in mAutoListeners) {
            autoListener.onFive()
        }
    }

    override fun onClose(isSmallWindow: Boolean) {
        mAutoListener?.let {
            it.onClose(isSmallWindow)
        }
        for (autoListener in mAutoListeners) {
            autoListener.onClose(isSmallWindow)
        }
    }

    override fun onStartPlay() {
        LogUtils.d("VideoDetailAutoPlay", "!!!!!!!!!!onStartPlay")
        mAutoListener?.let {
            it.onStartPlay()
        }
        for (autoListener in mAutoListeners) {
            autoListener.onStartPlay()
        }
    }

    override fun onPause() {
    }

    override fun onCompletion(needInSmallPlayerBar: Boolean, isMobileNetAvailable: Boolean) {
        // With the small player bar, mobile network availability picks the direction: available
        // calls onNext, unavailable calls onPre. Without it, the primary listener's isNeedRePlay
        // chooses between replay and onNext(false). Extra listeners are not told.
        if (needInSmallPlayerBar) {
            if (isMobileNetAvailable) {
                mAutoListener?.let {
                    it.onNext(needInSmallPlayerBar)
                }
            } else {
                mAutoListener?.let {
                    it.onPre(needInSmallPlayerBar)
                }
            }
        } else {
            mAutoListener?.let {
                if (it.isNeedRePlay()) {
                    it.replay()
                } else {
                    it.onNext(false)
                }
            }

        }
    }

    override fun needTouchSetting(): Boolean {
        return true
    }

    override fun showSelectButton(): MediaController.SelectButtonType {
        // The primary listener decides which button to show; with no primary listener, the result
        // is NONE.
        mAutoListener?.let {
            return it.showSelectButton()
        }
        return MediaController.SelectButtonType.NONE
    }


    override fun showController(withTitleBar: Boolean, withExtraLayout: Boolean) {
        mAutoListener?.let {
            it.showController(withTitleBar, withExtraLayout)
        }
    }

    override fun onDoubleCLick(mediaController: IMediaController) {
        // doPauseResume's result picks the report: true is sent as a resume and false as a pause.
        if (mediaController.doPauseResume()) {
            mAutoListener?.let {
                it.onVideoResume()
            }
        } else {
            mAutoListener?.let {
                it.onVideoPause()
            }
        }
    }

    override fun onVideoClick() {
    }

    override fun customTitleBarHeight(): Int {
        // 59 dp converted to pixels for the current display density.
        return getDp2px(59f)
    }

    override fun needShowReplayView(): Boolean = false
    override fun onResume() {
        // Reports the resume only to the primary listener.
        mAutoListener?.let {
            it.onVideoResume()
        }
    }

    override fun needToAutoPlayWhenOnResume(): Boolean {
        // The primary listener answers when it is set. Otherwise the loop returns on its first
        // pass, so only the first extra listener is asked, and with no listeners the result is
        // false.
        mAutoListener?.let {
            return it.needToAutoPlayOnResume()
        }
        for (autoListener in mAutoListeners) {
            return autoListener.needToAutoPlayOnResume()
        }
        return false
    }

    override fun needPlayNext(): Boolean = false

    /**
     * Host-side callbacks. isNeedRePlay is checked at completion to choose between replay and
     * onNext, and showSelectButton's result goes back to the player unchanged.
     */
    interface OnAutoPlayListener {
        fun goToFull(pollTime: Int)
        fun onNext(needInSmallPlayerBar: Boolean)
        fun replay()
        fun onPre(needInSmallPlayerBar: Boolean)
        fun onClose(isSmallWindow: Boolean)
        fun onFive()
        fun onStartPlay()
        fun onVideoResume()
        fun onVideoPause()
        fun onLastSecond(second:Long, needInSmallPlayerBar: Boolean)
        fun showMore()
        fun showController(withTitleBar: Boolean, withExtraLayout: Boolean)
        fun showSelectButton(): MediaController.SelectButtonType
        fun onChangeContainer()
        fun onVideoClick(from: Int)
        fun needToAutoPlayOnResume(): Boolean
        fun isNeedRePlay(): Boolean

    }
}
