package com.sina.wbsupergroup.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.feed.view.MBlogListItemView
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.TimeUtils
import com.sina.wbsupergroup.sdk.video.VideoUtils
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcfc.utils.getScreenSize
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy

/**
 * Card view for one video post: a cover image sized from the post's picture, the author's avatar
 * and name, a play count, a duration, a one-line title and a like button, all filled in by update.
 */
class VideoItemView : FrameLayout {

    private lateinit var mPhotoItemBG: RoundedImageView
    private lateinit var mUserPicIV: AvatarView
    private lateinit var mUserNameTV: TextView
    private lateinit var mBottomBgView: View
    private lateinit var mLikeNumberBTN: MBlogListItemButtonsView
    private lateinit var mPlayNumberTV: TextView
    private lateinit var mPlayTimeTV: TextView
    private lateinit var mVideoContentTV : TextView
    /**
     * Set only by update; the ratio getter reads it, so setItemSize must not run before update has
     * stored a post.
     */
    private lateinit var status : Status

    /**
     * Together with hRatio, this halves the cover's width and height relative to screenWidth.
     */
    private val wRatio = 2
    private val hRatio = 2
    private var screenWidth = 0

    private val ratio: Double
        get() {
            // Returns 0.0 when the card info, picture info or middle picture is missing, or when
            // the height is 0, so no division by zero happens; setItemSize treats 0.0 as "leave
            // the size as is".
            val info = status.cardInfo?.pic_info?.pic_middle ?: return 0.0
            return if (info.height == 0) 0.0 else info.width.toDouble() / info.height.toDouble()
        }

    /**
     * Initialized only by the WeiboContext constructor, which is why the image load checks
     * isInitialized before using its activity.
     */
    private lateinit var mContext: WeiboContext

    constructor(context: WeiboContext) : super(context.activity) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.vr_video_item_layout, this, true)
        mPhotoItemBG = findViewById(R.id.video_bg_iv)
        mUserPicIV = findViewById(R.id.video_user_pic_iv)
        mUserNameTV = findViewById(R.id.video_user_name_tv)
        mBottomBgView = findViewById(R.id.video_bottom_bg)
        mLikeNumberBTN = findViewById(R.id.video_like_num_btn)
        mPlayNumberTV = findViewById(R.id.video_play_num_tv)
        mPlayTimeTV = findViewById(R.id.video_time_tv)
        mVideoContentTV = findViewById(R.id.video_content_tv)

        mUserPicIV.setOnClickListener { onClickUserListener() }
        mUserNameTV.setOnClickListener { onClickUserListener() }

        // Usable width is the screen width less 34dp, measured once at inflation.
        screenWidth = context.getScreenSize().first - 34.getDp2px()
    }

    private fun setItemSize() {
        var ratio = ratio
        if (ratio <= 0) {
            return
        }
        // The aspect ratio is clamped to between 9:16 and 16:9, e.g. a 1000x2000 picture gives
        // 0.5, raised to 0.5625; with screenWidth 1000 the cover becomes 500 wide and
        // 1000/(0.5625*2) = 888 high.
        if (ratio < 9.0 / 16.0) {
            ratio = 9.0 / 16.0
        } else if (ratio > 16.0 / 9.0) {
            ratio = 16.0 / 9.0
        }
        val params = mPhotoItemBG.layoutParams
        params.width = screenWidth / wRatio
        params.height = (screenWidth / (ratio * hRatio)).toInt()
        mPhotoItemBG.layoutParams = params
    }

    fun update(mStatus: Status) {
        // Stored first because setItemSize and the title fallback both read this field.
        status = mStatus
        mLikeNumberBTN.visibility = View.VISIBLE
        mUserNameTV.visibility = View.VISIBLE
        mUserPicIV.visibility = View.VISIBLE
        mBottomBgView.visibility = View.VISIBLE
        mPhotoItemBG.scaleType = ImageView.ScaleType.CENTER_CROP
        setItemSize()

        if (status.cardInfo != null) {
            ImageLoader.with(if (::mContext.isInitialized) mContext.activity else context).url(status.cardInfo.pagePic)
                    .diskCacheStrategy(CacheStrategy.ALL).into(mPhotoItemBG)

            status.cardInfo.media?.apply {
                // Counts of 10000 or more are shown in units of 万 with integer division, so 25300
                // shows as "2万" and 9999 shows unchanged.
                if (onlineUsersNumber > 9999) {
                    mPlayNumberTV.text = "${onlineUsersNumber / 10000}万"
                } else {
                    mPlayNumberTV.text = "$onlineUsersNumber"
                }
                if (!duration.isNullOrEmpty()) {
                    // The duration string is parsed as seconds and converted to milliseconds, e.g.
                    // "12.5" becomes 12500 before formatting.
                    mPlayTimeTV.text = TimeUtils.time2String((duration.toFloat()*1000).toInt())
                }
                // Title choice runs in order: video title, then nextName, with newlines turned
                // into spaces and the result trimmed; if nothing is left, the post's own text is
                // shown.
                val videoTitle = VideoUtils.getVideoTitle(this@VideoItemView.status)
                val title =  if (!videoTitle.isNullOrEmpty()) {
                    videoTitle
                } else {
                    nextName
                }
                var content = if (!title.isNullOrEmpty()) {
                    title.replace(Regex("\\n")," ")
                } else {
                    ""
                }
                content = content.trim()
                if (content.isEmpty()) content = this@VideoItemView.status.text
                mVideoContentTV.text = content
            }


        }


        //load User PIC
        mUserPicIV.update(status.user.avatarLarge, AvatarUtils.getLevelFromJsonUserInfo(status.user))
        //update User Name
        mUserNameTV.text = status.user.screenName
        //load Like Number

        val data = MBlogListItemView.MBlogListItemData().apply { mblog = this@VideoItemView.status }
        // The buttons view gets the post wrapped in list-item data so it can read the like state;
        // share and comment buttons are then hidden, leaving the like count.
        mLikeNumberBTN.setData(MBlogListItemButtonsView.MblogButtonsViewData(data))
        mLikeNumberBTN.setShowShare(false)
        mLikeNumberBTN.setShowComment(false)
        mLikeNumberBTN.setButtonSize(2,17.getDp2px(),12)
    }

    private fun onClickUserListener() {

    }
}
