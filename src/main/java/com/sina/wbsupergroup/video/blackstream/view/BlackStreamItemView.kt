/*
 * Shows one item of a dark, full-screen video stream. It binds a Status to a video player, a cover
 * image, an author row, action buttons and text that can fold, and it sizes the video area to fit
 * the screen. update() is the entry point for each bind: it stores the Status, context, position
 * and the VideoItemState for that position, then calls calculateLayout and caluContentCardCover to
 * size the overlay views. The VideoItemState object comes from the caller's list, so fold toggles
 * and play taps change it in place, and the caller is told through OnStateChangedListener. A like
 * tap borrows an animation view from AnimatorManager's cache, and onLayout keeps it centred until
 * the animator listener removes it.
 */
package com.sina.wbsupergroup.video.blackstream.view

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.text.DynamicLayout
import android.text.Layout
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil
import com.sina.wbsupergroup.feed.utils.AnimatorManager
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.feed.view.MblogContentHolder
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.utils.ClipChildUitls
import com.sina.wbsupergroup.sdk.utils.LaunchUtils
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils
import com.sina.wbsupergroup.video.interfaces.IVideoAction
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface
import com.sina.weibo.wcff.image.glide.GlideApp

/**
 * Implements IVideoAction so the autoplay code can call enableAuto and getVideoView. All three
 * constructors pass to init, which inflates the item layout into this view.
 */
class BlackStreamItemView : RelativeLayout, IVideoAction {
    /**
     * Set by setOnStateChangedListener and called on content taps and in readMore, so it must be
     * set before the user taps the text.
     */
    private lateinit var stateListener: OnStateChangedListener
    private lateinit var content: VideoMaxlineTextView
    private lateinit var videoContainer: BlackStreamAutoPlayTextureView
    private lateinit var avatar: WBAvatarView
    private lateinit var cover: ImageView
    private lateinit var cardCover: View
    private lateinit var cardCover2: View
    private lateinit var playBtn: ImageView
    private lateinit var nameTv: TextView
    private lateinit var userNameTv: TextView
    private lateinit var operationbuttons: BlackStreamButtonsView
    private lateinit var status: Status
    private lateinit var operaFl: FrameLayout
    private lateinit var contentFl: FrameLayout
    private lateinit var playFl: FrameLayout
    /**
     * This is the same object as stateList[position] from update, so changes made here are seen by
     * whoever owns that list.
     */
    private lateinit var currentItemState: VideoItemState
    /**
     * Built in update; isPlaceHolderBlog lays this text out to count its lines, so it must exist
     * before the delegate is asked.
     */
    private lateinit var currentContentText: SpannableStringBuilder
    private lateinit var weiboContext: WeiboContext
    private var currentPosition: Int = 0
    /**
     * Holds a value only while a like animation is attached as a child; clickLike starts a new one
     * only when this is null.
     */
    private var mLikeLottieView: AnimatorManager.LikeLottieView? = null
    /**
     * A reused buffer that onLayout fills with getLocalVisibleRect on every pass.
     */
    private val mItemViewLocalRect = Rect()

    private lateinit var autoPlayListener: BlackStreamAutoPlayTextureView.OnAutoPlayListener

    /**
     * An inner-class delegate that reads status and currentItemState when called, so it always
     * sees the latest bind.
     */
    private val contentDelegate: BlackStreamDelegate = BlackStreamDelegate()

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Every item opts in to autoplay.
     */
    override fun enableAuto(): Boolean {
        return true
    }

    /**
     * Fits the picture to the screen and applies the same size to the video, cover and card cover
     * views so they overlap exactly. Example with fullHeight 1500 and screen width 1080: a
     * 1920x1080 picture is not taller than 1500, so its height scales to 1080*1080/1920 = 607 at
     * width 1080. A 720x1600 picture is taller, so its height becomes 1500 and its width
     * 720/1600*1500 = 675. Nothing changes when cardInfo, pic_info or pic_big is null.
     */
    private fun calculateLayout() {
        val cardInfo = status.cardInfo
        cardInfo?.let {
            val picInfo = it.pic_info
            picInfo?.let {
                val picBig = it.pic_big
                picBig?.let {
                    val videoContainer: FrameLayout = videoContainer
                    var videoLL: ViewGroup.LayoutParams? = videoContainer.getLayoutParams()
                    var scaleWidth: Int
                    var scaleHeight: Int
                    // The space left for video is the screen height minus three fixed bands (44,
                    // 32 and 129 dp), the status bar and the smart bar. The 129 dp band matches
                    // the fallback height used in caluContentCardCover.
                    val fullHeight = DisplayUtils.getScreenHeight(this.context) - getDp2px(44.0f) - getDp2px(32.0f) - getDp2px(129f) -
                            DisplayUtils.getStatusBarHeight(this.context) - DisplayUtils.getSmartBarHeight(this.context)
                    scaleWidth = DisplayUtils.getScreenWidth(this.context)
                    scaleHeight = picBig.height
                    // This test uses the picture's raw pixel height, not its height after scaling
                    // to the screen width.
                    if (scaleHeight > fullHeight) { //设置高度
                        val tmp = picBig.width * 1.0f / scaleHeight * 1.0f * fullHeight
                        scaleWidth = tmp.toInt()
                        scaleHeight = fullHeight
                    } else {
                        // Scales the height by screen width / picture width, so the video fills
                        // the full width.
                        val tmp: Int = (scaleHeight * scaleWidth * 1.0f / picBig.width).toInt()
                        if (tmp <= fullHeight) {    //设置高度比例
                            scaleHeight = tmp
                        } else {
                            scaleHeight = fullHeight
                            // a is how far the scaled height exceeds fullHeight, so the width
                            // shrinks by the same factor and keeps the aspect ratio.
                            val a = tmp * 1.0f / fullHeight
                            val tmp = scaleWidth * 1.0f / a
                            scaleWidth = tmp.toInt()
                        }
                    }

                    // New RelativeLayout params are made only when the view has none. Otherwise
                    // the existing params are changed, which keeps any rules set in the layout
                    // XML.
                    if (videoLL == null) {
                        videoLL = RelativeLayout.LayoutParams(scaleWidth, scaleHeight)
                    } else {
                        videoLL.width = scaleWidth
                        videoLL.height = scaleHeight
                    }
                    videoContainer.layoutParams = videoLL

                    // cover
                    var coverLL: ViewGroup.LayoutParams? = cover.getLayoutParams()
                    if (coverLL == null) {
                        coverLL = RelativeLayout.LayoutParams(scaleWidth, scaleHeight)
                    } else {
                        coverLL.width = scaleWidth
                        coverLL.height = scaleHeight
                    }
                    cover.layoutParams = coverLL

                    var cardCoverLL: ViewGroup.LayoutParams? = cardCover.getLayoutParams()
                    if (cardCoverLL == null) {
                        cardCoverLL = RelativeLayout.LayoutParams(scaleWidth, scaleHeight)
                    } else {
                        cardCoverLL.width = scaleWidth
                        cardCoverLL.height = scaleHeight
                    }
                    cardCover.layoutParams = cardCoverLL
                }
            }
        }
    }

    /**
     * Sizes cardCover2 to the screen width and the operation area's height. Before operaFl is laid
     * out its height is 0, so 129 dp is used instead. cardCover2 must already have layout params,
     * or the !! throws.
     */
    fun caluContentCardCover() {
        // 调整cardCover2尺寸
        val cardCover2LL: ViewGroup.LayoutParams? = cardCover2.getLayoutParams()
        cardCover2LL!!.width = DisplayUtils.getScreenWidth(this.context)
        cardCover2LL.height = if (operaFl.getHeight() != 0) operaFl.getHeight() else getDp2px(129.0f)
        cardCover2.layoutParams = cardCover2LL
    }

    /**
     * Undoes what clickLike set up: removes the listener, turns parent clipping back on across the
     * same 5 levels, removes the child and clears the field. When removeVisibility is true, the
     * rect saved in the ViewInfo tag is cleared so a reused view is placed again. The tag must be
     * an AnimatorManager.ViewInfo, or the cast throws.
     */
    internal fun removeLottieView(removeVisibility: Boolean) {
        if (mLikeLottieView != null) {
            if (removeVisibility) {
                val tag: AnimatorManager.ViewInfo = mLikeLottieView!!.tag as AnimatorManager.ViewInfo
                tag.rect = null
                mLikeLottieView!!.tag = tag
            }
            mLikeLottieView!!.removeAnimatorListener(mLikeAnimatorListener)
            ClipChildUitls.setParentClipChildren(mLikeLottieView, 5, true)
            removeView(mLikeLottieView)
            mLikeLottieView = null
        }
    }

    /**
     * Inflates with attachToRoot true, so the children are found under this view. Every
     * constructor calls this before any bind.
     */
    fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.blackstreamitemview, this, true).apply {
            videoContainer = findViewById(R.id.video_container)
            nameTv = findViewById(R.id.video_title)
            userNameTv = findViewById(R.id.username)
            operationbuttons = findViewById(R.id.buttons)
            content = findViewById(R.id.content)
            videoContainer = findViewById(R.id.video_container)
            avatar = findViewById(R.id.usericon)
            cover = findViewById(R.id.video_cover)
            cardCover = findViewById(R.id.card_cover)
            playBtn = findViewById(R.id.bt_play)
            cardCover2 = findViewById(R.id.card_cover2)
            operaFl = findViewById(R.id.opera_fl)
            contentFl = findViewById(R.id.content_ll)
            playFl = findViewById(R.id.play_layout)
        }
    }

    /**
     * Positions the like animation, which RelativeLayout's own layout does not place. A rect saved
     * in the tag is reused so the animation stays still across later layout passes. Otherwise it
     * is centred horizontally on the visible part of the item and vertically on the full item.
     * Example: visible width 0..1080, measuredHeight 1800 and a 400x400 animation give the rect
     * (340, 700, 740, 1100).
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (this.mLikeLottieView != null && this.mLikeLottieView!!.visibility != View.GONE) {
            val viewInfo: AnimatorManager.ViewInfo = mLikeLottieView!!.tag as AnimatorManager.ViewInfo
            if (viewInfo.rect != null) {
                this.mLikeLottieView!!.layout(viewInfo.rect.left, viewInfo.rect.top, viewInfo.rect.right, viewInfo.rect.bottom)
                return
            }
            getLocalVisibleRect(mItemViewLocalRect)
            // When the item starts above its parent and is no taller than the animation, the
            // animation is collapsed and removed instead of placed.
            if (top < 0 && measuredHeight <= mLikeLottieView!!.measuredHeight) {
                viewInfo.rect = null
                this.mLikeLottieView!!.layout(0, 0, 0, 0)
                removeLottieView(true)
            } else {
                val centerX: Int = mItemViewLocalRect.centerX()
                val centerY: Int = measuredHeight / 2
                val halfWidth: Int = mLikeLottieView!!.measuredWidth / 2
                val halfHeight: Int = mLikeLottieView!!.measuredHeight / 2
                viewInfo.rect = Rect()
                viewInfo.rect.left = centerX - halfWidth
                viewInfo.rect.top = centerY - halfHeight
                viewInfo.rect.right = centerX + halfWidth
                viewInfo.rect.bottom = centerY + halfHeight
                mLikeLottieView!!.layout(viewInfo.rect.left, viewInfo.rect.top, viewInfo.rect.right, viewInfo.rect.bottom)
                mLikeLottieView!!.tag = viewInfo
            }
        }
    }

    /**
     * Keeps the height from super but resolves the width to the size in the width spec. For
     * example, an EXACTLY 1080 spec gives 1080.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height = measuredHeight
        val measureWidth = resolveSize(size, widthMeasureSpec)
        val measuredHeight = resolveSize(height, heightMeasureSpec)
        setMeasuredDimension(measureWidth, measuredHeight)
    }

    fun setOnStateChangedListener(listener: OnStateChangedListener) {
        this.stateListener = listener
    }

    fun setOnVideoPlayListener(autoPlayListener: BlackStreamAutoPlayTextureView.OnAutoPlayListener) {
        this.autoPlayListener = autoPlayListener
    }

    /**
     * position must be a valid index into stateList. The state read here is captured by the click
     * listeners below, so later taps update this same object. setOnVideoPlayListener must be
     * called first, because autoPlayListener is lateinit and is used here.
     */
    fun update(stateList: MutableList<VideoItemState>, status: Status, position: Int, weiboContext: WeiboContext) {
        val state = stateList[position]
        this.currentPosition = position
        this.status = status
        this.weiboContext = weiboContext
        this.currentItemState = state
        // When parseMediaInfo returns null, the player's media data and autoplay listener are left
        // unchanged.
        VideoSourceUtils.parseMediaInfo(status)?.let {
            videoContainer.setMediaData(it)
            videoContainer.setAutoListener(autoPlayListener)
        }
        status.cardInfo?.let {
            nameTv.text = it.getPageTitle()
            // video cover
            it.pic_info?.let {
                    it.pic_big?.let {
                        GlideApp.with(this.context)
                                .asBitmap()
                                .load(it.getUrl())
                                .into(cover)
                    }
            }
        }
        status.user?.apply {
            userNameTv.text = screenName
            avatar.displayAvatarImage(getAvatarUrl(IAvatarUrlInterface.AvatarUrlType.DEFAULT))
            // Tapping the name or the avatar opens the same profile, passing the status and its
            // topicId.
            userNameTv.setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) { LaunchUtils.goProfile(this@BlackStreamItemView.context, status, true, status.topicId)
            }
            })
            avatar.setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) {
                LaunchUtils.goProfile(this@BlackStreamItemView.context, status, true, status.topicId)
            } })
        }
        operationbuttons.setWeiboContext(weiboContext)
        operationbuttons.setData(status)
        // Starts the like animation only for a like, not an unlike, and only when none is already
        // running. The view is taken from AnimatorManager's cache using the status id. Clipping is
        // turned off on 5 parent levels, and removeLottieView turns it back on.
        operationbuttons.setOnLikeClickListener(object : MBlogListItemButtonsView.OnLikeClickListener {
            override fun clickLike(like: Boolean) {
                if (like && mLikeLottieView == null) {
                    val view: View? = AnimatorManager.getInstance().getViewFromCache(AnimatorManager.LikeLottieView::class.java, status.id)
                    if (view != null && view is AnimatorManager.LikeLottieView) {
                        mLikeLottieView = view
                        mLikeLottieView?.let {
                            it.addAnimatorListener(mLikeAnimatorListener)
                            this@BlackStreamItemView.addView(mLikeLottieView)
                            it.progress = 0f
                            it.playAnimation()
                            ClipChildUitls.setParentClipChildren(mLikeLottieView, 5, false)
                        }
                    }
                }
            }
        })

        // content
        currentContentText = MblogContentHolder.getContentSpannable(status, content, this.getContext(),
                contentDelegate)
        content.setWholeContent(currentContentText)
        content.setText(currentContentText)
        // setState is posted to the content view's queue instead of being run inside this bind.
        content.post(object : Runnable { override fun run() {
            content.setState(status, state.contentState, contentDelegate)
        } })
        // The sizing steps run after the data is bound, and caluContentCardCover reads operaFl's
        // height as it is at this moment.
        calculateLayout()
        caluContentCardCover()

        // A tap on the text block flips the fold state, stores the result in the shared state and
        // tells the listener which position changed.
        contentFl.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                currentItemState.contentState = content.changeTextState(contentDelegate)
                content.setState(status, currentItemState.contentState, contentDelegate)
                stateListener.onChanged(currentItemState, currentPosition);
            }

        })

        // The flags work as follows: a true cardState hides the card cover, a true coverState
        // shows the cover image, and a true playState hides the play button.
        if (state.cardState) {
            cardCover.visibility = View.GONE
        } else {
            cardCover.visibility = View.VISIBLE
        }

        if (state.coverState) {
            cover.visibility = View.VISIBLE
        } else {
            cover.visibility = View.GONE
        }

        if (state.playState) {
            playBtn.visibility = View.GONE
        } else {
            playBtn.visibility = View.VISIBLE
        }
        // playState is set before the listener is told, so binding this position again keeps the
        // play button hidden. The play button and the play area do the same thing.
        playBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                state.playState = true
                autoPlayListener.onVideoClick(position)
            }
        })

        playFl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                state.playState = true
                autoPlayListener.onVideoClick(position)
            }
        })
    }

    interface OnStateChangedListener {
        fun onChanged(state: VideoItemState, position: Int)
    }

    /**
     * Per-position view state that outlives a bind. The defaults are: text unfolded, cover shown,
     * card cover shown and play button shown.
     */
    class VideoItemState {
        var contentState: VideoMaxlineTextView.STATE = VideoMaxlineTextView.STATE.UNFOLD
        var isVideo: Boolean = false
        var cardState: Boolean = false
        var coverState: Boolean = true
        var playState: Boolean = false
        var cardCover2State: Boolean = true
    }

    inner class BlackStreamDelegate : MblogContentHolder.MblogItemDelegate {
        override fun getMBlog(): Status {
            return this@BlackStreamItemView.status
        }

        /**
         * Lays out the current text at full screen width with the content view's paint. It returns
         * true for 10 lines or fewer and false for more; for example, 12 lines gives false.
         */
        override fun isPlaceHolderBlog(blog: Status?): Boolean {
            val dynamicLayout = DynamicLayout(currentContentText,
                    content.paint, DisplayUtils.getScreenWidth(getContext()), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
            if (dynamicLayout.lineCount > 10) {
                return false
            } else {
                return true
            }
        }

        override fun getReadMode(): Int {
            return 0
        }

        /**
         * In the FOLD or UNFOLD state the text is toggled in place. In any other state it opens
         * the video detail page for this status id. The state listener is told in both cases.
         */
        override fun readMore() {
            if (currentItemState.contentState == VideoMaxlineTextView.STATE.FOLD || currentItemState.contentState == VideoMaxlineTextView.STATE.UNFOLD) {
                currentItemState.contentState = content.changeTextState(contentDelegate)
                content.setState(status, currentItemState.contentState, contentDelegate)
            } else {
                val uri = DetailSchemeUtil.DetailSchemeBuidler()
                        .goToVideoDetail(true)
                        .setBlogId(status.id)
                        .setBulletinType(status.getIsShowBulletin())
                        .build()
                Router.getInstance().build(uri).navigation(weiboContext)
            }
            stateListener.onChanged(currentItemState, currentPosition);
        }

        override fun needJumpToDetail(): Boolean {
            return false
        }

        override fun getSourceType(): String {
            return "feed"
        }

        override fun startToSrcDetailWeibo() {
        }

        override fun getGid(): String {
            return ""
        }

        /**
         * The colour of the read-more link follows the current fold state.
         */
        override fun getReadmoreColor(): Int {
            return content.getConfigColor(currentItemState.contentState)
        }
    }

    /**
     * getVideoView and getVideoContainerView return the same player view.
     */
    override fun getVideoView(): View {
        return videoContainer
    }

    fun getVideoContainerView(): BlackStreamAutoPlayTextureView {
        return videoContainer
    }

    /**
     * Whether the animation ends or is cancelled, the view is removed and its saved rect is
     * cleared.
     */
    private val mLikeAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            removeLottieView(true)
        }

        override fun onAnimationCancel(animation: Animator?) {
            removeLottieView(true)
        }

        override fun onAnimationStart(animation: Animator?) {

        }

    }
}
