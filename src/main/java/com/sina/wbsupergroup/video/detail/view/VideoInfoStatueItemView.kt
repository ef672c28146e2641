/*
 * Shows one post on a video detail page: an author header with avatar, badge, nickname, time and
 * source; the post text, which folds and unfolds; and an optional extra-button row. Every
 * constructor inflates the layout once and caches the child views in lateinit fields.
 * update(initData) stores the post, then fills the header, the text and the extra-button row, in
 * that order. It must run before any click handler fires, because those handlers dereference
 * status with !!. The inner VideoDetailDelegate shares contentState and currentContentText with
 * the view, so a read-more tap inside the text and a tap on the content frame toggle the same fold
 * state. When the extra button reports a finished action, the new button is written into the post
 * and saved to the local status database on a background thread.
 */
package com.sina.wbsupergroup.video.detail.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.DynamicLayout
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.utils.BlogEditUtils
import com.sina.wbsupergroup.feed.view.MblogContentHolder
import com.sina.wbsupergroup.feed.view.MblogItemHeader
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView
import com.sina.wbsupergroup.sdk.db.HomeStatusDBManager
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.models.WeiboSource
import com.sina.wbsupergroup.sdk.utils.LaunchUtils
import com.sina.wbsupergroup.sdk.utils.MemberUtils
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.wbsupergroup.sdk.video.VideoDetailInitDatas
import com.sina.wbsupergroup.video.blackstream.view.VideoMaxlineTextView
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.DisplayUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.setMarginLR
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.User
import com.sina.weibo.wcff.toWeiboContext
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.DeviceInfo
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.StaticInfo
import com.sina.weibo.wcff.utils.UrlUtils

class VideoInfoStatueItemView : RelativeLayout {

    /**
     * Null until update() runs; most methods below use status!!, so calling them earlier throws a
     * NullPointerException.
     */
    private var status: Status? = null
    private lateinit var contentFl: FrameLayout
    private lateinit var content: VideoMaxlineTextView
    private lateinit var focusBtn: CommonButton
    private lateinit var header: MblogItemHeader
    private lateinit var headerV: AvatarVImageView
    private var onContentClickListener: OnContentClickListener? = null

    /**
     * Only changeTextState changes this, from the frame click or from the delegate's readMore.
     * update() never resets it, so a rebind keeps the previous fold state.
     */
    var contentState = VideoMaxlineTextView.STATE.FOLD
    /**
     * One delegate instance is shared by the spannable builder and by every setState and
     * changeTextState call, so they all see the same view state.
     */
    var contentDelegate = VideoDetailDelegate()
    /**
     * Assigned in updateContent; isPlaceHolderBlog reads it, so reading it before the first
     * update() throws UninitializedPropertyAccessException.
     */
    private lateinit var currentContentText: SpannableStringBuilder

    private lateinit var nextTv: TextView
    /**
     * Container of the extra-button row; its pre-title, common button and text children are looked
     * up inside it rather than in the whole layout.
     */
    private lateinit var fromTv: LinearLayout
    private lateinit var extraPreBtnTv: TextView
    private lateinit var extraBtnTv: TextView
    private lateinit var fromButton: CommonButton

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init(context)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init(context)
    }

    /**
     * With attachToRoot set to true, inflate returns this view itself, so every lookup searches
     * the whole inflated tree.
     */
    private fun init(context: Context) {
        val layoutInflater = LayoutInflater.from(context).inflate(R.layout.video_info_item_status, this, true)
        header = layoutInflater.findViewById(R.id.detail_item_header)
        headerV = layoutInflater.findViewById(R.id.detail_item_header_v)
        content = layoutInflater.findViewById(R.id.content)
        focusBtn = layoutInflater.findViewById(R.id.focus_button)
        nextTv = layoutInflater.findViewById(R.id.next_title)
        fromTv = layoutInflater.findViewById(R.id.stub_extra_button_struct)
        extraPreBtnTv = fromTv.findViewById(R.id.pre_title)
        fromButton = fromTv.findViewById(R.id.ly_common_button)
        extraBtnTv = fromTv.findViewById(R.id.extra_button_text)
        contentFl = layoutInflater.findViewById(R.id.content_fl)
    }

    /**
     * Rebuilds the text for the current status. First it drops any content held in the status'
     * cache holder, then builds the spannable with this view's delegate.
     */
    private fun updateContent(showAll: Boolean) {
        if (status?.cacheHolder != null) {
            status?.cacheHolder?.mblogContent = null
        }

        currentContentText = MblogContentHolder.getContentSpannable(status, content, context, contentDelegate)

        content.apply {
            setWholeContent(currentContentText)
            setCutType(intArrayOf(4, Int.MAX_VALUE, Int.MAX_VALUE))
            text = currentContentText
            // Posted so that setState runs on a later main-thread pass, after the new text is set
            // and the view has had a chance to lay out.
            post {
                setState(status, contentState, contentDelegate)
            }
        }

        // A tap anywhere in the content frame flips the fold state, applies it, and then passes
        // the current status to the registered listener, if there is one.
        contentFl.setOnClickListener {
            contentState = content.changeTextState(contentDelegate)
            content.setState(status, contentState, contentDelegate)
            onContentClickListener?.onClick(status!!)
        }
    }

    /**
     * Fills the extra-button row from status.extraButton. With no extra button the row becomes
     * INVISIBLE, not GONE, so it still takes up its space.
     */
    private fun updateFocus() {
        if (status!!.extraButton == null) {
            fromTv.visibility = View.INVISIBLE
            return
        }
        fromTv.visibility = View.VISIBLE
        if (fromTv != null && extraBtnTv != null && fromButton != null) {
            extraBtnTv.setTextColor(ColorUtils.getMainColor())
        }
        // Gives the row an 18dp margin on both the left and the right.
        setMarginLR(
                fromTv, intArrayOf(
                getDp2px(18),
                getDp2px(18)
        )
        )
        // An empty pre-title is cleared and set to GONE, so a reused view shows no stale text and
        // leaves no gap.
        if (!TextUtils.isEmpty(status!!.extraButton.preTitle)) {
            val preTitle: String = status!!.extraButton.preTitle
            extraPreBtnTv.text = preTitle
            extraPreBtnTv.visibility = View.VISIBLE
        } else {
            extraPreBtnTv.text = ""
            extraPreBtnTv.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(status!!.extraButton.title)) {
            val title: String = status!!.extraButton.title
            extraBtnTv.text = title
            extraBtnTv.isClickable = true
            // Opens the button's scheme only when it is non-empty; the log call runs on every tap
            // either way.
            extraBtnTv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val scheme: String = status!!.extraButton.scheme
                    if (!TextUtils.isEmpty(scheme)) {
                        SchemeUtils.openSchemeWithContext(context, scheme)
                    }
                    LogHelper.log(context, "2878")
                }

            })
        } else {
            // With no title, the old listener is removed and clicks are turned off, so a handler
            // from an earlier post cannot fire.
            extraBtnTv.text = ""
            extraBtnTv.setOnClickListener(null)
            extraBtnTv.isClickable = false
        }

        if (status!!.extraButton.button != null) {
            fromButton.setOperationListener(
                    object : CommonAction.SimpleOperationListener() {
                        // refObject is parsed into a button. When parsing gives null, nothing
                        // changes. Otherwise the post keeps the new button, and it is saved only
                        // when a user is logged in.
                        override fun onActionDone(model: ActionModel, finish: Boolean, refObject: Any?, error: Throwable?) {
                            val button: CommonButtonJson? = CommonButtonUtils.getCommonButtonFromJson(refObject)
                            if (button != null) {
                                status!!.extraButton.setButton(button)
                                val user: User? = StaticInfo.getLoginUser()
                                user?.let {
                                    // persist the updated button state off the main thread
                                    ConcurrentManager.getInsance().execute {
                                        HomeStatusDBManager.getInstance(user).update(status!!)
                                    }
                                }

                            }
                        }
                    }
            )
            fromButton.update(status!!.extraButton.button)
        } else {
            fromButton.visibility = View.GONE
        }
    }

    /**
     * Fills the header. The default portrait is set first, so an earlier avatar does not show
     * while the new one loads.
     */
    private fun updateUserinfo() {
        header.setPortrait(Utils.getDefaultPortrait(context))
        ImageLoader.with(context).url(getImageUrl()).loadBitmapAsync(object : ImageConfig.BitmapListener {
            override fun onStart(key: String) {}

            override fun onSuccess(bitmapUrl: String, bmp: Bitmap) {
                val url = getImageUrl()
                // The URL is checked again on success, so a bitmap that finishes after the view
                // was rebound to another post is dropped. An empty current URL never matches.
                if (!TextUtils.isEmpty(url) && url == bitmapUrl) {
                    if (bmp != null && !bmp.isRecycled) {
                        header.setPortrait(bmp)
                    }
                }
            }

            override fun onFail() {}
        })
        header.setHeaderViewClickListener(object : MblogItemHeader.IMblogItemHeaderClickListener {
            override fun onPortraitClicked() {
                // A tap on the portrait or on the nickname opens the same profile, passing the
                // post's topicId.
                LaunchUtils.goProfile(context, status, true, status!!.topicId)
            }

            override fun onNickNameClicked() {
                LaunchUtils.goProfile(context, status, true, status!!.topicId)
            }

            override fun onFromClicked(source: WeiboSource?) {
                if (status == null) {
                    return
                }
                // The source opens only when sourceAllowClick is 1; a null source opens an empty
                // URL.
                if (status!!.sourceAllowClick == 1) {
                    var rawUrl = ""
                    if (source != null) {
                        rawUrl = source.url
                    }
                    SchemeUtils.openScheme(context as WeiboContext, rawUrl)
                }
            }

            override fun onTitleIcon(scheme: String?) {
                SchemeUtils.openScheme(context.toWeiboContext, scheme)
            }

            // picBgType 2 with a non-empty scheme opens that scheme. Otherwise a member background
            // with an image and no text opens a preview page, with the image URL and browser
            // options passed as query parameters.
            override fun onSelectBgTouchAreaClicked() {
                val picBgType = status!!.picBgType
                val pic_bg_scheme: String = status!!.pic_bg_scheme
                if (picBgType == 2 && !TextUtils.isEmpty(pic_bg_scheme)) {
                    SchemeUtils.openScheme(context as WeiboContext, pic_bg_scheme)
                } else if (TextUtils.isEmpty(status!!.pic_bg_text) && !TextUtils.isEmpty(status!!.picBg)) {
                    if (status!!.isMemBg) {
                        val bundle = Bundle()
                        bundle.putString("bg_url", status!!.picBg)
                        bundle.putString("sinainternalbrowser", "topnav")
                        bundle.putString("toolbar_hidden", "1")
                        bundle.putString("source", "feed")
                        val bgUrl = UrlUtils.getCompleteUrl("http://members.example/cardbackground/preview", bundle)
                        UrlUtils.openUrl(context, bgUrl, null, null, true, false)
                    }
                }
            }
        })

        // Uses the header's own left margin when its params are FrameLayout params, and 0
        // otherwise.
        var leftMargin = 0
        if (header.layoutParams is FrameLayout.LayoutParams) {
            val headerLayoutParams = header.layoutParams as FrameLayout.LayoutParams
            leftMargin = headerLayoutParams.leftMargin
        }

        headerV.showAvatarV(status!!.user)
        val portrayReact = header.getPortraitReac()
        val layoutParams = headerV.layoutParams as FrameLayout.LayoutParams
        // Sets the badge to overlap the portrait's bottom-right corner. For example, right 120,
        // mask width 12, 1dp = 3px and header margin 30 gives 120 - 12 + 3 + 30 = 141px.
        layoutParams.leftMargin = (portrayReact.right
                - context.resources.getDimensionPixelSize(R.dimen.feed_portrait_mask_width)
                + DeviceInfo.convertDpToPx(1) + leftMargin).toInt()
        layoutParams.topMargin =
                (portrayReact.bottom - context.resources.getDimensionPixelSize(R.dimen.feed_portrait_mask_width)
                        + DeviceInfo.convertDpToPx(1)).toInt()
        headerV.layoutParams = layoutParams

        val weiboUser = status!!.user
        var name = ""
        var memberType = 0
        var memberSurfix = 0
        // Uses the screen name when the user exists and has a non-empty one, and falls back to the
        // post's userId otherwise.
        if (weiboUser != null && !TextUtils.isEmpty(weiboUser.screenName)) {
            name = weiboUser.screenName
        } else {
            name = status!!.userId
        }

        if (weiboUser != null) {
            memberType = weiboUser.member_type
            memberSurfix = weiboUser.member_rank
        }

        // Members get the membership name colour; member_rank is passed on as the nickname suffix
        // value.
        val isMember = MemberUtils.isMember(memberType)
        var textColor = context.resources.getColor(R.color.main_content_text_color)
        if (isMember) {
            textColor = context.resources.getColor(R.color.membership_name_text_color)
        }
        header.setStatus(status)
        header.setNickName(name, status!!.screenNameSurfix, textColor, memberSurfix, isMember)

        // With no creation date, the header gets an empty time string.
        val time: String = if (status!!.createDate != null) {
            Utils.formatDateWeiboDetail(context, status!!.createDate)
        } else {
            ""
        }
        val timeColor = context.resources.getColor(R.color.main_content_subtitle_text_color)
        var weiboSource: List<WeiboSource>? = status!!.formatSourceDetail
        // Prefers the detail source list, and falls back to formatSource when that list is null or
        // empty.
        if (weiboSource == null || weiboSource.size <= 0) {
            weiboSource = status!!.formatSource
        }

        val fromColor = context.resources.getColor(R.color.main_content_subtitle_text_color)
        header.setTimeAndFrom(time, timeColor, weiboSource, fromColor, false, false, BlogEditUtils.getStatusEditText(status, null))

    }

    /**
     * setStatus must come first, because all three fill methods read the stored status.
     */
    fun update(initData: VideoDetailInitDatas) {
        val status: Status = initData.blog
        setStatus(status)
        updateUserinfo()
        updateContent(initData.showAll)
        updateFocus()
    }

    /**
     * Returns "" when there is no post or no user; the loaded bitmap is then never applied,
     * because of the empty check in onSuccess.
     */
    private fun getImageUrl(): String {
        if (status == null || status!!.user == null) {
            return ""
        }
        return status!!.user.avatarLarge
    }

    private fun setStatus(mblogItem: Status) {
        status = mblogItem
    }

    public fun setClickListener(listener: OnContentClickListener) {
        this.onContentClickListener = listener
    }

    public interface OnContentClickListener {
        fun onClick(status: Status)
    }

    /**
     * Only this method gives focusBtn data; update() leaves it unchanged.
     */
    public fun updateFocusButton(commonButton: CommonButtonJson) {
        focusBtn.update(commonButton)
    }

    /**
     * Inner class so it can read and change the enclosing view's status, content text view and
     * contentState.
     */
    inner class VideoDetailDelegate : MblogContentHolder.MblogItemDelegate {
        override fun needJumpToDetail(): Boolean {
            return false
        }

        override fun getSourceType(): String {
            return "feed"
        }

        /**
         * Toggles only from FOLD or UNFOLD; in any other state a read-more tap does nothing.
         */
        override fun readMore() {
            if (contentState == VideoMaxlineTextView.STATE.FOLD || contentState == VideoMaxlineTextView.STATE.UNFOLD) {
                contentState = content.changeTextState(contentDelegate);
                content.setState(status, contentState, contentDelegate);
            }
        }

        override fun getMBlog(): Status {
            return status!!
        }

        override fun getReadMode(): Int {
            return 0
        }

        override fun getReadmoreColor(): Int {
            return Color.parseColor("#FF6C84D9")
        }

        override fun getGid(): String {
            return ""
        }

        /**
         * Lays out the current text at the full screen width with the content view's paint, and
         * returns true when it fits in 10 lines or fewer; the blog argument is not used. For
         * example, text that wraps to 12 lines returns false.
         */
        override fun isPlaceHolderBlog(blog: Status?): Boolean {
            val layout = DynamicLayout(currentContentText, content.paint, DisplayUtils.getScreenWidth(context), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
            return layout.lineCount <= 10
        }

        override fun startToSrcDetailWeibo() {

        }
    }

}
