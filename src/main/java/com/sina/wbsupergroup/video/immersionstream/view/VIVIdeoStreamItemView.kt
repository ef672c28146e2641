/*
 * Binds one post's video into a stream page and routes its touch, playback and text-folding
 * actions to the shared VideoPlayManager player. initState runs from the init block, inflates the
 * layout and wires the listeners that do not depend on a post. update then binds a Status and the
 * VideoItemState for one position, and it must run before any method that reads mStatus,
 * currentItemState or videoDuration. Touches on two gesture overlays pass through onTouch to one
 * of two GestureDetectors, and showContent fades the surrounding controls in or out for each
 * display mode. UpdateProgressHandler polls the player every 20 ms and pushes the progress into
 * both progress bars.
 */
package com.sina.wbsupergroup.video.immersionstream.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.DynamicLayout
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.view.isVisible

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.utils.AnimatorManager
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.feed.view.MBlogListItemView
import com.sina.wbsupergroup.feed.view.MblogContentHolder
import com.sina.wbsupergroup.foundation.action.VICommentEvent
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.wbsupergroup.foundation.share.ShareBuilder
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.utils.ClipChildUitls
import com.sina.wbsupergroup.sdk.utils.LaunchUtils
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils
import com.sina.wbsupergroup.video.VideoPlayManager
import com.sina.wbsupergroup.video.immersionstream.VideoImmersionStreamActivity
import com.sina.wbsupergroup.video.immersionstream.comment.VICommentActivity
import com.sina.wbsupergroup.video.immersionstream.preview.ProgressBarListener
import com.sina.wbsupergroup.video.interfaces.IVideoAction
import com.sina.wbsupergroup.video.view.SpeedTipsView
import com.sina.weibo.router.ContextDelegate
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.DateTimeUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.base.BaseActivity
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.StaticInfo

class VIVIdeoStreamItemView @JvmOverloads constructor(
    mContext: Context? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(mContext, attrs, defStyleAttr), IVideoAction, View.OnTouchListener {
    /**
     * Kept apart from View.context and cast at call sites to VideoImmersionStreamActivity,
     * WeiboContext or ContextDelegate, so each of those paths needs the right concrete context.
     */
    var mContext: Context? = mContext
    /**
     * Horizontal swipe threshold in raw MotionEvent pixels, not dp. A drag that ends more than 100
     * px to the left of where it started triggers goSuperTopic.
     */
    private val FLING_MIN_DISTANCE = 100

    /**
     * Created during construction, so it posts to the looper of the thread that built the view.
     * The progress polling loop runs on it.
     */
    private val mHandler = Handler()
    /**
     * Created in the field initializer, and its methods read findViewById and mStatus lazily. It
     * only works once the layout is inflated and update has set the post.
     */
    private var contentDelegate = BlackStreamDelegate()

    private lateinit var stateListener: OnStateChangedListener
    private var autoPlayListener: VIVideoStreamAutoPlayTextureView.OnAutoPlayListener? = null
    private var videoFullScreenListener: OnVideoFullScreenListener? = null

    private lateinit var mStatus: Status
    private lateinit var videoDuration: String
    private var currentPosition = 0
    private lateinit var currentContentText: SpannableStringBuilder
    private lateinit var currentItemState: VideoItemState
    private var weiboContext: WeiboContext? = null

    /**
     * Latch that lets one gesture trigger at most one super-topic jump. onScroll sets it and
     * onTouch clears it on ACTION_UP or ACTION_CANCEL.
     */
    private var isSuperTopicJumping = false
    /**
     * True when the bound post has a non-empty spScheme. It is recomputed on every update and
     * selects both the profile route and whether the super-topic name shows.
     */
    private var isExistSP = false

    private lateinit var mGestureDetector: GestureDetector
    private lateinit var mBigScreenGestureDetector: GestureDetector

    private var videoPlayManager: VideoPlayManager = VideoPlayManager.getInstance()
    private var mLikeLottieView: AnimatorManager.LikeLottieView? = null

    init {
        initState()
    }

    /**
     * Plays the like animation over the centre of the item. It does nothing while a previous
     * animation view is still attached, so repeated double taps cannot stack views. The view comes
     * from AnimatorManager's cache, keyed by the post id. mLikeAnimatorListener removes it again
     * when the animation ends or is cancelled.
     */
    private fun exeLikeAnimator() {
        if (mLikeLottieView != null) {
            return
        }
        val animatorManager = AnimatorManager.getInstance()
        val view = animatorManager.getViewFromCache(AnimatorManager.LikeLottieView::class.java, mStatus.id)
        if (view != null && view is AnimatorManager.LikeLottieView) {
            mLikeLottieView = view
            view.addAnimatorListener(mLikeAnimatorListener)
            // The view must be added before its layoutParams are cast to
            // RelativeLayout.LayoutParams, because addView gives it params of this layout's type.
            this.addView(view)
            val layoutParams = view.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(CENTER_IN_PARENT)
            view.progress = 0f
            view.playAnimation()
            ClipChildUitls.setParentClipChildren(view, 5, false)
        }
    }

    /**
     * With a super topic, the profile opens with the status and its topicId. Otherwise only the
     * user id is used.
     */
    private fun goProfile() {
        if (isExistSP) {
            LaunchUtils.goProfile(context, mStatus, true, mStatus.topicId)
        } else {
            LaunchUtils.goProfileWithId(context, mStatus.userId, false)
        }
    }

    /**
     * Opens the post's super-topic scheme only when the post has one and the host activity does
     * not report isFromSP. When the context is not a VideoImmersionStreamActivity, isFromSP falls
     * back to false, so the jump is allowed.
     */
    private fun goSuperTopic() {
        val videoImmersionStreamActivity = context as? VideoImmersionStreamActivity
        val isFromSP = videoImmersionStreamActivity?.isFromSP
            ?: false
        if (isExistSP && !isFromSP) {
            val spScheme = mStatus.spScheme
            SchemeUtils.openSchemeWithContext(context, spScheme)
        }
    }

    /**
     * Restores the fold bar and duration label from the saved state, so a view rebound to another
     * position shows that position's fold choice rather than the previous one.
     */
    private fun initDefaultContentFoldState() {
        val showContentFold = currentItemState.showContentFold
        findViewById<LinearLayout>(R.id.ll_content_fold).visibility =
            if (showContentFold) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tv_video_time).apply {
            text = videoDuration
            visibility = if (videoDuration.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun initGestureEvent() {
        mGestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {

                // A double tap on a post with attitudes_status 0 goes through the buttons view's
                // like action. On any other status it only replays the animation, so a second
                // double tap never undoes a like.
                override fun onDoubleTap(e: MotionEvent?): Boolean {
                    if (mStatus.attitudes_status == 0) {
                        val view = findViewById<VIVideoStreamButtonsView>(R.id.video_btns)
                        view.exeDoLike()
                    } else {
                        exeLikeAnimator()
                    }
                    return super.onDoubleTap(e)
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    // e1 is the down event, so a positive e1.x - e2.x means the finger moved left.
                    // For example, a down at x=500 and a move at x=380 gives 120 > 100, which
                    // jumps once.
                    if (e1 != null && e2 != null && !isSuperTopicJumping) {
                        if ((e1.x - e2.x) > FLING_MIN_DISTANCE) {
                            isSuperTopicJumping = true
                            goSuperTopic()
                        }
                    }
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }

                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {

                    //单击事件
                    val mediaPlayer = videoPlayManager.mMediaPlayer()
                    // isPlaying is read before pause or start runs, so a playing video shows the
                    // play icon and the highlighted seek bar as it pauses. A paused video hides
                    // the icon and returns to the normal bar as it resumes.
                    if (mediaPlayer != null) {
                        updatePlayIconState(mediaPlayer.isPlaying)
                        setSeekBarStyle(!mediaPlayer.isPlaying)
                        if (mediaPlayer.isPlaying) {
                            mediaPlayer.pause()
                        } else {
                            mediaPlayer.start()
                        }
                    }
                    return super.onSingleTapConfirmed(e)
                }

                override fun onLongPress(e: MotionEvent?) {
                    // Holding only raises the speed. The normal speed comes back in onTouch when
                    // the finger lifts or the gesture is cancelled.
                    setDoubleSpeed(true)
                }
            }
        )
        // Both overlays share this view's onTouch, which picks the detector by comparing the
        // touched view.
        findViewById<View>(R.id.video_gesture).setOnTouchListener(this)

        mBigScreenGestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // In the big-screen mode a single tap only reveals the progress bar's content and
                // does not toggle playback.
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).showContent()
                    return super.onSingleTapConfirmed(e)
                }

                override fun onLongPress(e: MotionEvent?) {
                    setDoubleSpeed(true)
                }
            }
        )
        findViewById<View>(R.id.big_screen_video_gesture).setOnTouchListener(this)
    }

    /**
     * Checks the shown text for the "... " plus unfold_all suffix. Callers use it to tell whether
     * the text is cut short and can still be expanded.
     */
    private fun isContainsMoreText(): Boolean {
        val textViewMoreStr = "... " + context.getString(R.string.unfold_all)
        val view = findViewById<VIVideoMaxLineTextView>(R.id.content)
        return view.text.contains(textViewMoreStr)
    }

    private fun openCommentDetail() {
        val intent = Intent(mContext, VICommentActivity::class.java)
        intent.putExtra("KEY_MBLOG", mStatus)
        Router.getInstance().build(intent).navigation(mContext as WeiboContext?)
    }

    /**
     * Detaches the current like animation view and clears mLikeLottieView so exeLikeAnimator can
     * run again. With dealViewCache true, the view's tag must be an AnimatorManager.ViewInfo, or
     * the cast throws. Its rect is cleared before the view goes back without a position.
     */
    private fun removeLottieView(dealViewCache: Boolean) {
        val lottieView = mLikeLottieView
        if (lottieView != null) {
            if (dealViewCache) {
                val viewInfo = lottieView.tag as AnimatorManager.ViewInfo
                viewInfo.rect = null
                mLikeLottieView?.tag = viewInfo
            }
            lottieView.removeAnimatorListener(mLikeAnimatorListener)
            // Reverses the setParentClipChildren(view, 5, false) call made in exeLikeAnimator,
            // using the same argument.
            ClipChildUitls.setParentClipChildren(mLikeLottieView, 5, true)
            removeView(mLikeLottieView)
            mLikeLottieView = null
        }
    }

    /**
     * Hiding the tip comes before the player checks, so the tip disappears even when there is no
     * player or it cannot change speed. 2x is applied, and the tip shown, only while the player is
     * playing. Releasing always resets the speed to 1.0 when the player supports fast speed.
     */
    private fun setDoubleSpeed(isDoubleSpeed: Boolean) {
        if (!isDoubleSpeed) {
            val view = findViewById<SpeedTipsView>(R.id.speed_tips_view)
            if (view != null) {
                view.isVisible = false
            }
        }

        if (videoPlayManager.mMediaPlayer() == null) {
            return
        }

        if (!videoPlayManager.mMediaPlayer().supportFastSpeed()) {
            return
        }

        if (isDoubleSpeed) {
            if (videoPlayManager.mMediaPlayer().isPlaying) {
                videoPlayManager.mMediaPlayer().setSpeed(2.0f)
                val view = findViewById<SpeedTipsView>(R.id.speed_tips_view)
                if (view != null) {
                    view.isVisible = true
                }
            }
        } else {
            videoPlayManager.mMediaPlayer().setSpeed(1.0f)
        }
    }

    /**
     * Moves and rotates the speed tip for each mode. Landscape puts it 30 dp from the left, turned
     * -90°. Portrait puts it 150 dp from the top, centred horizontally. Reverse landscape puts it
     * 30 dp from the right, turned 90°. Any other value leaves its layout params unchanged.
     */
    private fun setSpeedTipsLayout(displayMode: Int) {
        val speedTipsView = findViewById<SpeedTipsView>(R.id.speed_tips_view)
        if (speedTipsView != null) {
            val tipsLayoutParams = speedTipsView.layoutParams as RelativeLayout.LayoutParams
            //0：竖屏 1：横屏 -1：反向横屏
            when (displayMode) {
                1 -> {
                    tipsLayoutParams.removeRule(CENTER_HORIZONTAL)
                    tipsLayoutParams.removeRule(ALIGN_PARENT_RIGHT)
                    tipsLayoutParams.addRule(CENTER_VERTICAL)
                    tipsLayoutParams.setMargins(30.dp2px, 0, 0, 0)
                    speedTipsView.rotation = -90f
                }
                0 -> {
                    tipsLayoutParams.removeRule(CENTER_VERTICAL)
                    tipsLayoutParams.removeRule(ALIGN_PARENT_RIGHT)
                    tipsLayoutParams.addRule(CENTER_HORIZONTAL)
                    tipsLayoutParams.setMargins(0, 150.dp2px, 0, 0)
                    speedTipsView.rotation = 0f
                }
                -1 -> {
                    tipsLayoutParams.removeRule(CENTER_HORIZONTAL)
                    tipsLayoutParams.addRule(ALIGN_PARENT_RIGHT)
                    tipsLayoutParams.addRule(CENTER_VERTICAL)
                    tipsLayoutParams.setMargins(0, 0, 30.dp2px, 0)
                    speedTipsView.rotation = 90f
                }
            }
        }
    }

    private fun showBigScreenMediaContral(isShowContral: Boolean) {
        if (isShowContral) {
            findViewById<RelativeLayout>(R.id.big_screen_container).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.big_screen_container).visibility = View.GONE
        }
    }

    /**
     * The fold bar is shown only while the text is in the UNFOLD state and still carries the
     * more-text suffix. The result is stored in the shared VideoItemState and reported to
     * stateListener. That listener is lateinit, so setOnStateChangedListener must be called before
     * any fold interaction.
     */
    private fun updateContentFoldState() {
        val isShowFold =
            currentItemState.contentState == VIVideoMaxLineTextView.STATE.UNFOLD && isContainsMoreText()
        findViewById<LinearLayout>(R.id.ll_content_fold).visibility =
            if (isShowFold) View.VISIBLE else View.GONE
        currentItemState.showContentFold = isShowFold
        stateListener.onChanged(currentItemState, currentPosition)
    }

    /**
     * Opens the comment composer for the bound post. Each failed check returns early: not logged
     * in (goes to login), an empty user id (toast), or comments forbidden (shows the prompt only
     * if it is non-empty). mContext must be a ContextDelegate for the composer call.
     */
    fun doComment() {
        if (!StaticInfo.isLoginUser()) { //检查登陆状态
            StaticInfo.gotoLoginActivity(mContext)
            return
        }
        if (mStatus == null) {
            return
        }
        val userId = mStatus.userId
        if (TextUtils.isEmpty(userId)) {
            ToastUtils.showShortToast("uid is null")
            return
        }
        if (mStatus.isCommentForbidden) {
            val commentDisablePrompt = mStatus.commentDisablePrompt
            if (!TextUtils.isEmpty(commentDisablePrompt)) {
                ToastUtils.showLongToast(mStatus.commentDisablePrompt)
            }
            return
        }

        VICommentEvent.postEvent("oninit")
        ComposerLauncherUtil.startComposerForComment(mContext as ContextDelegate, mStatus, null)
    }

    fun initState() {
        // attachToRoot is true, so the inflated children become children of this view. Every
        // findViewById below depends on this running first.
        LayoutInflater.from(context).inflate(R.layout.vivideostreamitemview, this, true)

        // Assigned here because the lateinit property is declared at the end of the class, and the
        // handler must exist before anything pauses or polls.
        mUpdateProgressHandler = UpdateProgressHandler()
        findViewById<VIProgressBar>(R.id.vi_progressbar).progressBarListener = object : ProgressBarListener {
            override fun changeVideoProgress(type: Int) {
                val mediaPlayer = videoPlayManager.mMediaPlayer()
                if (mediaPlayer != null) {
                    // type is a per-mille position. For example, a duration of 60000 with type 250
                    // seeks to 60000 * 250 / 1000 = 15000. Converting to Long first keeps duration
                    // * type from overflowing Int when the duration passes about 2,147,483.
                    mediaPlayer.seekTo(videoPlayManager.mMediaPlayer().duration.toLong() * type / 1000)
                }
            }

            override fun showContent(isShowContent: Boolean) {
                // When the surrounding info is shown, a paused player gets the highlighted seek
                // bar. A playing player, or no player at all, gets the normal bar. When the info
                // is hidden, the highlighted bar is always used.
                if (isShowContent) {
                    findViewById<LinearLayout>(R.id.user_info).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.content_root).visibility = View.VISIBLE
                    val mediaPlayer = videoPlayManager.mMediaPlayer()
                    if (mediaPlayer != null && !mediaPlayer.isPlaying) {
                        findViewById<VIProgressBar>(R.id.vi_progressbar).setHightSeekBar()
                    } else {
                        findViewById<VIProgressBar>(R.id.vi_progressbar).setNormalSeekBar()
                    }
                } else {
                    findViewById<LinearLayout>(R.id.user_info).visibility = View.INVISIBLE
                    findViewById<RelativeLayout>(R.id.content_root).visibility = View.INVISIBLE
                    findViewById<VIProgressBar>(R.id.vi_progressbar).setHightSeekBar()
                }
            }

            override fun getDuration(): Long {
                // Returns 0 when there is no player, so the bars can ask for the duration at any
                // time.
                return videoPlayManager.mMediaPlayer()?.duration?.toLong() ?: 0
            }

        }

        findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).progressBarListener = object : ProgressBarListener {
            override fun changeVideoProgress(type: Int) {
                val mediaPlayer = videoPlayManager.mMediaPlayer()
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(videoPlayManager.mMediaPlayer().duration.toLong() * type / 1000)
                }
                // After a seek in the big-screen bar, its play icon state is set to false.
                findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).changePlayIconState(
                    false
                )
            }

            override fun getDuration(): Long {
                return videoPlayManager.mMediaPlayer()?.duration?.toLong() ?: 0
            }

            override fun showContent(isShowContent: Boolean) {}
        }

        // updateContentFoldState runs before changeTextState, so the fold bar's visibility is
        // worked out from the state as it was before the click. The stored contentState gets
        // changeTextState's result, while the view is forced to UNFOLD.
        findViewById<LinearLayout>(R.id.ll_content_fold).setOnClickListener {
            updateContentFoldState()
            currentItemState.contentState =
                findViewById<VIVideoMaxLineTextView>(R.id.content).changeTextState()
            findViewById<VIVideoMaxLineTextView>(R.id.content).setState(VIVideoMaxLineTextView.STATE.UNFOLD)
        }

        findViewById<ScrollView>(R.id.sv_content).setOnTouchListener(object : OnTouchListener {
            // Lets canLooping(true) be sent once per drag instead of on every move event. It
            // resets when the gesture ends.
            private var initLoopState = false
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event != null) {
                    if (mContext is VideoImmersionStreamActivity) {
                        // The raw action codes 2, 1 and 3 are MotionEvent.ACTION_MOVE, ACTION_UP
                        // and ACTION_CANCEL. Returning false leaves the ScrollView to scroll as
                        // normal.
                        if (!initLoopState && 2 == event.action) {
                            initLoopState = true
                            (mContext as VideoImmersionStreamActivity).canLooping(true)
                        } else if (1 == event.action || 3 == event.action) {
                            initLoopState = false
                            (mContext as VideoImmersionStreamActivity).canLooping(false)
                        }
                    }
                }
                return false
            }
        })
        // Tapping the duration label asks the listener for full screen. Without a listener the tap
        // does nothing.
        findViewById<TextView>(R.id.tv_video_time).setOnClickListener {
            if (videoFullScreenListener != null) {
                videoFullScreenListener!!.onFullScreen()
            }
        }

        //点击“写评论”
        findViewById<TextView>(R.id.bottom_bar_comment).setOnClickListener { doComment() }
        // The comment field stretches up to 18 dp before the left edge of the buttons. The width
        // is set in a post call, so it is applied after the current layout pass rather than inside
        // it.
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setOnLocationChangedListener(object :
            VIVideoStreamButtonsView.OnLocationChangedListener {
            override fun onLocationChange(leftButtonMarginStart: Int) {
                val bottomBarComment = findViewById<TextView>(R.id.bottom_bar_comment)
                bottomBarComment.post {
                    val layoutParams = bottomBarComment.layoutParams
                    layoutParams.width = leftButtonMarginStart - 18.dp2px
                    bottomBarComment.layoutParams = layoutParams
                }
            }
        })
        // The play icon only resumes a paused player, then switches to the normal seek bar and
        // hides itself. Tapping it while the video is playing does nothing.
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            val mediaPlayer = videoPlayManager.mMediaPlayer()
            if (mediaPlayer != null && !mediaPlayer.isPlaying) {
                mediaPlayer.start()
                setSeekBarStyle(true)
                updatePlayIconState(false)
            }
        }

        initGestureEvent()
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        //抬起或取消时恢复正常倍速
        if (event != null) {
            // Ending any gesture on either overlay restores normal speed and re-arms the
            // swipe-to-super-topic latch, whichever detector handled it.
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                setDoubleSpeed(false)
                isSuperTopicJumping = false
            }
        }
        if (v == findViewById<View>(R.id.big_screen_video_gesture)) {
            return mBigScreenGestureDetector.onTouchEvent(event)
        }
        return mGestureDetector.onTouchEvent(event)
    }

    fun setOnStateChangedListener(listener: OnStateChangedListener) {
        stateListener = listener
    }

    /**
     * The same listener is handed on to the content text view, so full-screen requests from the
     * text reach the same callback.
     */
    fun setOnVideoFullScreenListener(listener: OnVideoFullScreenListener?) {
        videoFullScreenListener = listener
        findViewById<VIVideoMaxLineTextView>(R.id.content).setOnVideoFullScreenListener(
            videoFullScreenListener
        )
    }

    fun setSeekBarStyle(isPlaying: Boolean) {
        if (isPlaying) {
            if (findViewById<VIProgressBar>(R.id.vi_progressbar) != null) {
                findViewById<VIProgressBar>(R.id.vi_progressbar).setNormalSeekBar()
            }
        } else {
            if (findViewById<VIProgressBar>(R.id.vi_progressbar) != null) {
                findViewById<VIProgressBar>(R.id.vi_progressbar).setHightSeekBar()
            }
        }
    }

    /**
     * Held in a field so that exeLikeAnimator and removeLottieView add and remove the same
     * listener instance on the cached view.
     */
    private val mLikeAnimatorListener: Animator.AnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            removeLottieView(true)
        }

        override fun onAnimationCancel(animation: Animator) {
            removeLottieView(true)
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * displayMode 0 fades the controls in and leaves them VISIBLE. Any other mode fades them out
     * and sets them GONE when the animation ends. Any double speed is cancelled first.
     */
    fun showContent(displayMode: Int) {
        setDoubleSpeed(false)
        setSpeedTipsLayout(displayMode)
        // The animators take the values as (alphaTo, alphaFrom). Mode 0 swaps them to 1 and 0, so
        // alpha runs 0→1. Other modes keep 0 and 1, so alpha runs 1→0.
        var alphaFrom = 0f
        var alphaTo = 1f
        if (displayMode != 0) {
            updatePlayIconState(false)
        } else {
            // In portrait the play icon shows only when the shared player is not playing. Other
            // modes always hide it.
            updatePlayIconState(!VideoPlayManager.getInstance().isPlaying())
            alphaFrom = 1f
            alphaTo = 0f
        }
        val title: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.user_info), "alpha", alphaTo, alphaFrom)
        val content: ObjectAnimator =
            ObjectAnimator.ofFloat(
                findViewById<RelativeLayout>(R.id.content_root),
                "alpha",
                alphaTo,
                alphaFrom
            )
        val progress: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<VIProgressBar>(R.id.vi_progressbar), "alpha", alphaTo, alphaFrom)
        val likeAndComment: ObjectAnimator =
            ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.button_container), "alpha", alphaTo, alphaFrom)
        val videoTopView: RelativeLayout = findViewById(R.id.video_top_view)
        var topView: ObjectAnimator = ObjectAnimator.ofFloat(videoTopView, "alpha", alphaTo, alphaFrom)
        val animatorSet = AnimatorSet()
        animatorSet.duration = 300
        animatorSet.interpolator = AccelerateInterpolator()
        animatorSet.playTogether(title, content, progress, likeAndComment, topView)
        // Visibility is set only in the single-argument onAnimationEnd, so the fade ends with the
        // views GONE or VISIBLE instead of merely transparent.
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                super.onAnimationEnd(animation, isReverse)
            }

            override fun onAnimationEnd(animation: Animator?) {
                val visibility =
                    if (displayMode == 0) VISIBLE else GONE
                findViewById<LinearLayout>(R.id.user_info).visibility = visibility
                findViewById<RelativeLayout>(R.id.content_root).visibility = visibility
                findViewById<VIProgressBar>(R.id.vi_progressbar).visibility = visibility
                findViewById<FrameLayout>(R.id.button_container).visibility = visibility
                findViewById<RelativeLayout>(R.id.video_top_view).visibility = visibility
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorSet.start()
    }

    fun showCover(isNeadShow: Boolean) {
        if (isNeadShow) {
            findViewById<View>(R.id.video_cover).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.video_cover).visibility = View.GONE
        }
    }

    /**
     * Binds one post. state[currentPosition] throws if the position is outside the list. The
     * VideoItemState taken from it is shared by reference, so every fold change writes back into
     * the caller's list. addAutoPlayListener has to be called before this, because the current
     * listener is passed to the video container only here.
     */
    fun update(
        state: List<VideoItemState>,
        status: Status,
        currentPosition: Int,
        weiboContext: WeiboContext
    ) {
        val itemState = state[currentPosition]
        this.currentPosition = currentPosition
        this.weiboContext = weiboContext
        currentItemState = itemState
        mStatus = status
        isExistSP = !mStatus.spScheme.isNullOrEmpty()
        // Reset for each post, so a post without media or duration shows no duration label instead
        // of the previous post's one.
        videoDuration = ""
        val mediaData = VideoSourceUtils.parseMediaInfo(status) //获取视频资源
        if (mediaData != null) {
            val duration = mediaData.duration
            if (duration != null && duration.length > 0) {
                // The media duration is a string of seconds that is turned into milliseconds. For
                // example, "12.5" gives 12500 for generateTime. A non-numeric string makes toFloat
                // throw out of update.
                videoDuration = DateTimeUtils.generateTime((duration.toFloat() * 1000).toLong())
            }
            findViewById<VIVideoStreamAutoPlayTextureView>(R.id.video_container).setMediaData(
                mediaData
            )
            findViewById<VIVideoStreamAutoPlayTextureView>(R.id.video_container).setAutoListener(
                autoPlayListener
            )
        }

        val tvVideoTime = findViewById<TextView>(R.id.tv_video_time)
        tvVideoTime.text = videoDuration
        tvVideoTime.visibility = if (videoDuration.isEmpty()) GONE else VISIBLE

        findViewById<VIProgressBar>(R.id.vi_progressbar).onDataChanged(
            mStatus
        )
        findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).onDataChanged(
            mStatus
        )

        findViewById<CommonButton>(R.id.follow_button).update(status.followUserButton)
        findViewById<TextView>(R.id.sgname).text = status.spName
        findViewById<TextView>(R.id.sgname).visibility =
            if (isExistSP) View.VISIBLE else View.GONE
        val info = status.cardInfo
        if (info != null) {
            val picInfo = info.pic_info
            // The cover is loaded and shown only when the post has a big picture. Otherwise its
            // visibility is left as it was.
            if (picInfo != null) {
                val picBig = picInfo.pic_big
                if (picBig != null) {
                    ImageLoader.with(context)
                        .url(picBig.url)
                        .into(findViewById<View>(R.id.video_cover) as ImageView)
                    findViewById<View>(R.id.video_cover).visibility = View.VISIBLE
                }
            }
        }
        val user = status.user
        if (user != null) {
            findViewById<TextView>(R.id.username).text = user.screenName
            findViewById<AvatarView>(R.id.usericon).update(
                user.avatarLarge,
                AvatarUtils.getLevelFromJsonUserInfo(user)
            )
        }

        //下面为转发评论赞的数目
        val likeButtonsViewData = MBlogListItemView.MBlogListItemData()
        likeButtonsViewData.mblog = status
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setData(
            MBlogListItemButtonsView.MblogButtonsViewData(likeButtonsViewData)
        )
        // The same size values are applied to button indexes 0, 1 and 2.
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setButtonSize(
            0,
            20.dp2px, 10
        )
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setButtonSize(
            1,
            20.dp2px, 10
        )
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setButtonSize(
            2,
            20.dp2px, 10
        )
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setClickCommentListener {
            if (mContext == null) {
                return@setClickCommentListener
            }
            // With no comments, the tap opens the composer: a reply composer if the post is itself
            // a comment, otherwise a new-comment composer, with login and forbidden checks first.
            // With any comments, it opens the comment list page instead.
            if (mStatus.comments_count <= 0) {
                //检查登录状态
                if (StaticInfo.isLoginUser()) {
                    if (mStatus.isCommentForbidden) {
                        if (!TextUtils.isEmpty(mStatus.commentDisablePrompt)) {
                            ToastUtils.showLongToast(mStatus.commentDisablePrompt)
                        }
                        return@setClickCommentListener
                    }

                    //发送评论事件
                    VICommentEvent.postEvent("oninit")
                    if (mStatus.isComment()) {
                        ComposerLauncherUtil.startComposerForCommentReply(
                            mContext as ContextDelegate, mStatus
                        )
                    } else {
                        ComposerLauncherUtil.startComposerForComment(
                            mContext as ContextDelegate, mStatus, null
                        )
                    }
                } else {
                    StaticInfo.gotoLoginActivity(mContext)
                }
            } else {
                VICommentEvent.postEvent("oninit")
                openCommentDetail()
            }
        }
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).setOnLikeClickListener(object :
            MBlogListItemButtonsView.OnLikeClickListener {
            override fun clickLike(isLike: Boolean) {
                // Only a new like plays the animation. Removing a like plays nothing.
                if (isLike) {
                    exeLikeAnimator()
                }
            }
        })
        // Has to run after mStatus and videoDuration are set, since it builds the text from both.
        updateMaxLineView()
        findViewById<RelativeLayout>(R.id.rl_content).setOnClickListener(object :
            OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the expanded text is ignored when nothing is cut off, so a short post
                // cannot be collapsed. Otherwise it follows the same order as the fold bar: update
                // the fold bar, then toggle and store the state.
                if (currentItemState.contentState == VIVideoMaxLineTextView.STATE.UNFOLD && !isContainsMoreText()) return
                updateContentFoldState()
                currentItemState.contentState =
                    findViewById<VIVideoMaxLineTextView>(R.id.content).changeTextState()
                findViewById<VIVideoMaxLineTextView>(R.id.content).setState(
                    currentItemState.contentState
                )
            }
        })
        findViewById<AvatarView>(R.id.usericon).setOnClickListener { goProfile() }
        findViewById<TextView>(R.id.username).setOnClickListener { goProfile() }
        findViewById<TextView>(R.id.sgname).setOnClickListener { goSuperTopic() }
        // Runs last so the fold bar and duration label match the bound state after the text has
        // been rebuilt.
        initDefaultContentFoldState()
    }

    fun updateBottomButtonListener(
        shareDismissListener: ShareBuilder.OnDialogDismissListener?,
        onShareShowListener: VIVideoStreamButtonsView.OnShareShowListener?
    ) {
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).shareDismissListener = shareDismissListener
        findViewById<VIVideoStreamButtonsView>(R.id.video_btns).onShareShow = onShareShowListener
    }

    /**
     * The update and refresh methods below change the bound Status in place before refreshing the
     * buttons. Any other holder of that same Status object sees the new counts.
     */
    fun updateCommentCount(count: Int) {
        val buttonsView = findViewById<VIVideoStreamButtonsView>(R.id.video_btns)
        if (buttonsView != null) {
            mStatus.comments_count = count
            buttonsView.setData(mStatus)
        }
    }

    fun updateLikeCount(count: Int, status: Int, type: Int) {
        val buttonsView = findViewById<VIVideoStreamButtonsView>(R.id.video_btns)
        if (buttonsView != null) {
            mStatus.attitudes_count = count
            mStatus.attitudes_status = status
            mStatus.likeAttitudeType = type
            buttonsView.setData(mStatus)
        }
    }

    fun updateMaxLineView() {
        // Clearing the cached content makes getContentSpannable rebuild the text for this view,
        // instead of reusing text built for another layout.
        if (mStatus.cacheHolder != null) {
            mStatus.cacheHolder.mblogContent = null
        }
        currentContentText =
            MblogContentHolder.getContentSpannable(
                mStatus,
                findViewById<VIVideoMaxLineTextView>(R.id.content),
                context,
                contentDelegate
            )
        findViewById<VIVideoMaxLineTextView>(R.id.content).setWholeContent(
            videoDuration,
            contentDelegate,
            currentContentText
        )
        findViewById<VIVideoMaxLineTextView>(R.id.content).text = currentContentText
        // The fold state is applied in a post call, after the new text has been set and laid out,
        // so the line measurement uses the current text.
        findViewById<VIVideoMaxLineTextView>(R.id.content).post {
            findViewById<VIVideoMaxLineTextView>(
                R.id.content
            ).setState(currentItemState.contentState)
        }
    }

    /**
     * Stores the preview frames on the post's media info, when it has one. Both progress bars are
     * then refreshed either way.
     */
    fun updateSeekBarData(up: MediaDataObject.ScrubberPreview?) {
        val info = mStatus.cardInfo
        if (info != null) {
            val mediaInfo = info.media_info
            if (mediaInfo != null) {
                mediaInfo.scrubber_preview = up
            }
        }
        findViewById<VIProgressBar>(R.id.vi_progressbar).onDataChanged(
            mStatus
        )
        findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).onDataChanged(
            mStatus
        )
    }

    fun updateShareCount(count: Int) {
        val buttonsView = findViewById<VIVideoStreamButtonsView>(R.id.video_btns)
        if (buttonsView != null) {
            mStatus.reposts_count = count
            buttonsView.setData(mStatus)
        }
    }

    fun updateUserFollewButton(b: CommonButtonJson?) {
        mStatus.followUserButton = b
        findViewById<CommonButton>(R.id.follow_button).update(b)
    }

    fun showBigScreenMediaContral(isShowContral: Boolean, progress: Int) {
        showBigScreenMediaContral(isShowContral)
        findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).showPosition(progress)
    }

    interface OnStateChangedListener {
        fun onChanged(state: VideoItemState, position: Int)
    }

    fun addAutoPlayListener(listener: VIVideoStreamAutoPlayTextureView.OnAutoPlayListener?) {
        autoPlayListener = listener
    }


    fun addVideoFullScreenBackListener(listener: VIBigScreenProgressBar.OnVideoFullScreenBackListener?) {
        findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).onVideoFullScreenBackListener = listener
    }

    /**
     * Content callbacks for MblogContentHolder. isPlaceHolderBlog lays out the current text at the
     * full screen width with the content view's paint and returns true for 10 lines or fewer. For
     * example, a 12-line text returns false.
     */
    inner class BlackStreamDelegate : MblogContentHolder.MblogItemDelegate {
        override fun isPlaceHolderBlog(blog: Status?): Boolean {
            val layout = DynamicLayout(
                currentContentText, findViewById<VIVideoMaxLineTextView>(R.id.content).paint,
                DisplayUtils.getScreenWidth(context), Layout.Alignment.ALIGN_NORMAL, 1.0f,
                0f, false
            )
            val lineCount = layout.lineCount
            return lineCount <= 10
        }

        override fun startToSrcDetailWeibo() {
            //do nothing
        }

        override fun getSourceType(): String {
            return "feed"
        }

        /**
         * Tapping "read more" in the text follows the same sequence as a tap on the content area.
         */
        override fun readMore() {
            updateContentFoldState()
            currentItemState.contentState =
                findViewById<VIVideoMaxLineTextView>(R.id.content).changeTextState()
            findViewById<VIVideoMaxLineTextView>(R.id.content).setState(currentItemState.contentState)
        }

        override fun getGid(): String {
            return ""
        }

        override fun getMBlog(): Status {
            return mStatus
        }

        override fun getReadMode(): Int {
            return 0
        }

        override fun needJumpToDetail(): Boolean {
            return false
        }

        override fun getReadmoreColor(): Int {
            return findViewById<VIVideoMaxLineTextView>(R.id.content).configColor
        }
    }

    /**
     * Per-position view state kept in the caller's list and mutated in place. It starts UNFOLD
     * with the fold bar hidden.
     */
    class VideoItemState {
        var showContentFold = false
        var contentState: VIVideoMaxLineTextView.STATE = VIVideoMaxLineTextView.STATE.UNFOLD
    }

    /**
     * The icon is visible when the argument is true. Callers pass true to show the play affordance
     * for a paused video.
     */
    fun updatePlayIconState(isPlaying: Boolean) {
        val playImageView = findViewById<ImageView>(R.id.iv_play)
        playImageView?.isVisible = isPlaying
    }

    fun updatePreview() {
        findViewById<VIProgressBar>(R.id.vi_progressbar).updatePreview()
    }

    override fun enableAuto(): Boolean {
        return true
    }

    override fun getVideoView(): View {
        return findViewById<VIVideoStreamAutoPlayTextureView>(R.id.video_container)
    }

    /**
     * Drives the progress bars by polling. handleDisplayUpdate posts itself again through
     * postUpdateDisplay every 20 ms until the activity is finishing or the player is gone.
     * sendPauseDisplayMessage saves the position and removes every pending callback on mHandler,
     * which stops the loop.
     */
    inner class UpdateProgressHandler {
        private val PROGRESS_END = 1f
        private val PROGRESS_UPDATE_INTERVAL = 20
        var playPosition: Long = 0 //暂停时的播放位置

        private var progress = 0f //播放进度
        private var duration: Long = 0 //视频总时长

        /**
         * Returns 0 with no player, the stored duration once playback is complete, and otherwise
         * the player's current position.
         */
        private val currentPlayDuration: Int
            get() = if (videoPlayManager.mMediaPlayer() == null) {
                0
            } else {
                if (videoPlayManager.mMediaPlayer().isComplete) {
                    mUpdateProgressHandler.duration.toInt()
                } else {
                    videoPlayManager.mMediaPlayer().currentPosition
                }
            }

        fun handleDisplayUpdate() {
            // context is cast to BaseActivity, so this polling loop works only when the view is
            // hosted in one.
            if ((context as BaseActivity).isFinishing) return
            if (videoPlayManager.mMediaPlayer() == null) return
            // Progress is the fraction played. For example, a position of 15000 out of a duration
            // of 60000 gives 0.25, and a completed video gives 1.
            progress =
                if (videoPlayManager.mMediaPlayer().isComplete) PROGRESS_END else videoPlayManager.mMediaPlayer().currentPosition.toFloat() / videoPlayManager.mMediaPlayer().duration
            findViewById<VIProgressBar>(R.id.vi_progressbar).onOperation(
                ActionConstant.ID_UPDATE_PROGRESS,
                progress
            )
            findViewById<VIBigScreenProgressBar>(R.id.vi_big_screen_progressbar).onOperation(
                ActionConstant.ID_UPDATE_PROGRESS,
                progress
            )
            postUpdateDisplay()
        }

        fun postUpdateDisplay() {
            mHandler.postDelayed({ handleDisplayUpdate() }, PROGRESS_UPDATE_INTERVAL.toLong())
        }

        fun sendPauseDisplayMessage() {
            mUpdateProgressHandler.playPosition = mUpdateProgressHandler.currentPlayDuration.toLong()
            mHandler.removeCallbacksAndMessages(null)
        }

    }

    /**
     * Set in initState, which the init block runs. It is reachable from any method once
     * construction finishes.
     */
    lateinit var mUpdateProgressHandler: UpdateProgressHandler

    interface OnVideoFullScreenListener { //全屏按钮监听
        fun onFullScreen()
    }
}
