/*
 * Header row of a feed card that shows the author's avatar, nickname, verification badge, title
 * icons, time, flag picture, new-follower tip, favorite toggle, hide icon, more-menu and follow
 * button. The layout is inflated into this ConstraintLayout on construction, and the child views
 * are looked up in onFinishInflate, so every setter depends on that lookup having run. Each setter
 * binds one part of a status and may attach a click handler. Every handler reports to the single
 * OnItemHeaderClickListener, which is read at click time, so the listener may be registered after
 * binding.
 */
package com.sina.wbsupergroup.feed.view.blog

import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.sdk.base_component.commonavartar.AvatarVImageView
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcff.account.model.IVipInterface
import com.sina.weibo.wcff.account.model.Icon
import com.sina.weibo.wcff.image.ImageConfig
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.PriorityMode
import kotlin.math.roundToInt

class BlogItemHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    private lateinit var mAvatar: RoundedImageView
    private lateinit var mNickName: TextView
    private lateinit var mAvatarV: AvatarVImageView
    private lateinit var mTitleIcons: LinearLayout
    private lateinit var mDateTime: TextView
    private lateinit var mMoreMenu: ImageView
    private lateinit var mFlagPic: ImageView
    private lateinit var mFavorite: ImageView
    private lateinit var mNewFollowerTip: TextView
    private lateinit var mCommonButton: CommonButton
    private lateinit var mHideIcon:ImageView

    private var itemClickListener: OnItemHeaderClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.card_blog_item_header, this, true)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mAvatar = findViewById(R.id.iv_avatar)
        mAvatarV = findViewById(R.id.iv_avatar_v)
        mNickName = findViewById(R.id.tv_nick_name)
        mDateTime = findViewById(R.id.tv_time)
        mTitleIcons = findViewById(R.id.ll_title_icons)
        mMoreMenu = findViewById(R.id.iv_more_menu)
        mFlagPic = findViewById(R.id.iv_flag_pic)
        mFavorite = findViewById(R.id.iv_favorited)
        mNewFollowerTip = findViewById(R.id.tv_new_follower_tip)
        mCommonButton = findViewById(R.id.cb_common)
        mHideIcon = findViewById(R.id.iv_hide)
    }

    /**
     * Forwarded content uses a 32dp avatar with a corner radius of 20, and the normal case uses a
     * 38dp avatar with a 38dp radius. The image is loaded at the same pixel size as the view.
     */
    fun setAvatar(isRorwardOrForward:Boolean = false,url:String) {
        val size = if (isRorwardOrForward)
            32.dp2px
        else 38.dp2px
        val corner = if (isRorwardOrForward) 20 else 38.dp2px
        mAvatar.setCornerRadius(corner.toFloat())
        val layoutParams = mAvatar.layoutParams as LayoutParams
        layoutParams.width = size
        layoutParams.height = size
        mAvatar.layoutParams = layoutParams

        ImageLoader.with(context)
            .url(url).override(size, size)
            .into(mAvatar)

        mAvatar.setOnClickListener {
            itemClickListener?.onAvatar()
        }
    }

    fun setFlagPic(flagPicUrl: String?) {
        if (flagPicUrl.isNullOrEmpty()) {
            mFlagPic.visibility = View.GONE
        } else {
            mFlagPic.visibility = View.VISIBLE
            // Hides the view for a null or empty URL; otherwise it loads the bitmap asynchronously
            // and sizes the view only once the bitmap arrives.
            ImageLoader.with(context).url(flagPicUrl)
                .loadBitmapAsync(object : ImageConfig.BitmapListener {
                    override fun onSuccess(url: String?, bitmap: Bitmap?) {
                        bitmap?.run {
                            if (!bitmap.isRecycled) {
                                mFlagPic.layoutParams.let { lp: ViewGroup.LayoutParams ->
                                    lp.height = 20.dp2px
                                    // 图片加载后 应计算宽度 以保证不会变形
                                    val bitMapRate = bitmap.width.toFloat() / bitmap.height
                                    // Fixes the height at 20dp and scales the width by the aspect
                                    // ratio. For example, a 60x30 bitmap gives a rate of 2, so the
                                    // width is 40dp.
                                    lp.width = (lp.height * bitMapRate).toInt()
                                    mFlagPic.layoutParams = lp
                                }
                                mFlagPic.setImageBitmap(bitmap)
                            }
                        }
                    }

                    // A failed load leaves the view visible with its previous size and image.
                    override fun onFail() {
                    }

                    override fun onStart(url: String?) {
                    }
                })
        }
    }

    fun setNewFollowerTip(newFollowerTip: Status.NewFollowerTip?) {
        if (newFollowerTip == null || newFollowerTip.des.isNullOrEmpty()) {
            mNewFollowerTip.visibility = View.GONE
        } else {
            mNewFollowerTip.visibility = View.VISIBLE
            val iconNewMember = ContextCompat.getDrawable(context, R.drawable.icon_new_member)
            iconNewMember?.setBounds(0, 0, 12.dp2px, 12.dp2px)
            val iconNewMemberSpan = iconNewMember?.run { ImageSpan(this) }

            val iconArrowRight = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)

            iconArrowRight?.setBounds(2.dp2px, 1.dp2px, 7.dp2px, 9.dp2px)
            val iconArrowRightSpan =
                iconArrowRight?.run { ImageSpan(this, ImageSpan.ALIGN_BASELINE) }

            // The placeholder characters at each end exist only to carry the image spans. For
            // example, des "abc" gives "wabcb" (length 5), with the member icon on 0..1 and the
            // arrow on 4..5.
            val text = SpannableStringBuilder("w${newFollowerTip.des}b")
            text.setSpan(
                iconNewMemberSpan, 0, 1,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            text.setSpan(
                iconArrowRightSpan, text.length - 1, text.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )

            mNewFollowerTip.text = text

            // The tap is forwarded only when the tip has a non-empty scheme.
            mNewFollowerTip.setOnClickListener {
                newFollowerTip.scheme?.run {
                    if (length > 0) {
                        itemClickListener?.onNewFollowerTip(this)
                    }
                }
            }
        }
    }

    fun setNickName(isRorwardOrForward: Boolean, nickname: String) {
        // Only forwarded content changes the text size and the constraint. The normal case leaves
        // whatever size and margin the view already has.
        if (isRorwardOrForward) {
            mNickName.textSize = 13f
            (mNickName.layoutParams as LayoutParams).run {
                startToEnd = R.id.iv_avatar
                marginStart = 6.dp2px
                mNickName.layoutParams = this
            }
        }
        mNickName.text = nickname
    }

    fun setTitleIcons(titleIcons: List<Icon>?) {
        // Old icons are cleared first, so binding again replaces the row instead of appending to
        // it.
        mTitleIcons.removeAllViews()
        if (titleIcons.isNullOrEmpty()) {
            mTitleIcons.visibility = View.GONE
        } else {
            mTitleIcons.visibility = View.VISIBLE
            val iconHeight = 14.dp2px
            // Null entries are dropped before indexing, so index 0 is the first real icon and only
            // later icons get the 2dp gap.
            titleIcons.filterNotNull().forEachIndexed { index, icon ->
                val iconRes = ImageView(context)
                iconRes.setOnClickListener {
                    icon.scheme?.run {
                        if (length > 0) {
                            itemClickListener?.onTitleIcon(this)
                        }
                    }
                }
                // width follows the icon's length ratio at a fixed height
                val layoutParams = LinearLayout.LayoutParams(
                    (iconHeight * icon.length).toFloat().roundToInt(),
                    iconHeight
                )
                if (index > 0) {
                    layoutParams.marginStart = 2.dp2px
                }
                mTitleIcons.addView(iconRes, layoutParams)
                ImageLoader.with(context)
                    .priority(PriorityMode.IMMEDIATE)
                    .url(icon.url)
                    .into(iconRes)
            }
        }
    }

    fun showFavoriteState(favorited: Boolean) {
        mFavorite.visibility = View.VISIBLE

        mFavorite.setOnClickListener {
            if (itemClickListener != null) {
                // The tag holds the state that is currently shown, so the listener receives the
                // requested opposite state. The tap does not change the icon itself; the state
                // shown changes only when this method is called again.
                val tag = it.tag as Boolean
                itemClickListener?.onFavorite(!tag)
            }

        }
        if (favorited)
            mFavorite.setImageResource(R.drawable.favorited)
        else
            mFavorite.setImageResource(R.drawable.unfavorited)
        // Set after the listener is attached, but read only on click, so the click always sees the
        // latest state.
        mFavorite.tag = favorited
    }

    fun showHide(show: Boolean) {
        mHideIcon.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showMoreMenu(shouldShow: Boolean) {
        if (shouldShow) {
            mMoreMenu.visibility = View.VISIBLE
            // The click handler is attached only when the menu is shown; hiding it leaves any
            // earlier handler on the view.
            mMoreMenu.setOnClickListener {
                itemClickListener?.onMoreMenu()
            }
        } else {
            mMoreMenu.visibility = View.GONE
        }
    }

    fun setAvatarV(ivi: IVipInterface?) {
        mAvatarV.showAvatarV(ivi)
    }

    fun setDateTime(createAt: String) {
        mDateTime.text = createAt
    }

    fun setFollowBtn(commonButtonJson: CommonButtonJson?) {
        mCommonButton.update(commonButtonJson)
    }

    fun setOnItemHeaderClickListener(l: OnItemHeaderClickListener) {
        itemClickListener = l
    }

    /**
     * Receives every tap in the header. The scheme callbacks are only ever called with non-empty
     * strings.
     */
    interface OnItemHeaderClickListener {
        fun onAvatar()
        fun onNewFollowerTip(scheme: String)
        fun onFavorite(isFavorited: Boolean)
        fun onMoreMenu()
        fun onTitleIcon(scheme: String)
    }
}
